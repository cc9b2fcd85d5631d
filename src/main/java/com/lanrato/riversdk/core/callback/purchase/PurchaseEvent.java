/*
 * Carries one payment result through the PurchaseHandler2 stages. It holds a fixed EventData
 * reference, which bundles the platform, order info, status code, callback params and final
 * callback. It also has a mutable code field that stages overwrite and that the last stage
 * returns.
 */
package com.lanrato.riversdk.core.callback.purchase;

import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;

/**
 * 一次支付结果在各处理阶段间传递的事件.
 */
public class PurchaseEvent {

    /**
     * 处理结果码(由处理阶段覆盖)
     */
    public int code;

    /**
     * The reference is final, but the EventData fields can still be set, so stages can change the
     * status or params before the last stage reads them.
     */
    private final EventData data;

    public PurchaseEvent(EventData data) {
        this.data = data;
    }

    public EventData getData() {
        return data;
    }

    /**
     * 支付结果：状态码、回调参数及最终要通知的回调
     */
    public static class EventData {
        private String platform;
        private PurchaseInfo purchaseInfo;
        /**
         * The last stage passes this to the callback's onResult, separately from
         * PurchaseEvent.code.
         */
        private int statusCode;
        private Map<String, String> params;
        private BaseCallback callback;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public PurchaseInfo getPurchaseInfo() {
            return purchaseInfo;
        }

        public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
            this.purchaseInfo = purchaseInfo;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public void setParams(Map<String, String> params) {
            this.params = params;
        }

        public BaseCallback getCallback() {
            return callback;
        }

        public void setCallback(BaseCallback callback) {
            this.callback = callback;
        }
    }
}
