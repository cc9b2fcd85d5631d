/*
 * Chain-of-responsibility base for payment results: each stage holds its successor, handle passes
 * the event down the chain, and the stage with no successor calls the event's callback and returns
 * the event code.
 */
package com.lanrato.riversdk.core.callback.purchase;

import android.content.Context;

import com.lanrato.riversdk.core.callback.BaseCallback;

/**
 * 支付结果的处理阶段：各阶段依次处理事件，最后一个阶段把结果回调出去.
 */
public abstract class PurchaseHandler2 {

    protected Context context;

    private final PurchaseHandler2 nextStage;

    public PurchaseHandler2(Context context, PurchaseHandler2 nextStage) {
        this.context = context;
        this.nextStage = nextStage;
    }

    public int handle(PurchaseEvent event) {
        return resolveResult(event);
    }

    /**
     * 处理后交给下一阶段，没有下一阶段时通知回调
     */
    protected int resolveResult(PurchaseEvent event) {
        // A subclass that overrides handle and returns without reaching resolveResult stops the
        // chain, and the callback is then never called.
        if (nextStage != null) {
            return nextStage.handle(event);
        }
        PurchaseEvent.EventData data = event.getData();
        BaseCallback callback = data.getCallback();
        if (callback != null) {
            // The callback receives the data's statusCode, while the caller receives event.code;
            // the two values can differ.
            callback.onResult(data.getStatusCode(), data.getParams());
        }
        return event.code;
    }
}
