/*
 * Base for purchase error handlers: process reports whether it handled an event, and
 * formatErrorMessage prefixes a bracketed code.
 */
package com.lanrato.riversdk.core.purchase.google.error;

import com.lanrato.riversdk.core.callback.purchase.PurchaseEvent;

import java.util.Map;

public abstract class BaseErrorHandler {

    public abstract boolean process(PurchaseEvent.EventData callbackParams);

    /**
     * 替换掉SDK在对应场景下的错误提示message
     */
    protected String formatErrorMessage(int code, String originalMsg, Map<String, String> params) {
        String msg = "[" + code + "]" + originalMsg;
        // params must be mutable, since the formatted message replaces its "msg" entry.
        params.put("msg", msg);
        return msg;
    }
}
