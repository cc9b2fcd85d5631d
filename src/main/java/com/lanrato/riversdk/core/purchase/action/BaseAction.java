/*
 * Abstract base for actions whose subclasses implement run themselves; it only forwards the action
 * name to PurchaseAction.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.core.purchase.model.PurchaseResult;

/**
 * 由调用方直接实现 run 的 Action.
 */
public abstract class BaseAction<IN, OUT extends PurchaseResult> extends PurchaseAction<IN, OUT> {

    public BaseAction(String actionName) {
        super(actionName);
    }
}
