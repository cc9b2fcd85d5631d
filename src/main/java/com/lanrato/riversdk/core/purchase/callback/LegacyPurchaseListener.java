/*
 * Forwards purchase results to the wrapped listener unchanged, skipping the unified code mapping
 * of BasePurchaseListener. Cancel reaches the listener as onCancel rather than as an onError with
 * -1, and success is forwarded without calling notifyPurchaseEnd. Its only constructor leaves
 * purchaseAction unset, so notifyPurchaseEnd cancels nothing unless a subclass sets it.
 */
package com.lanrato.riversdk.core.purchase.callback;

import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;

import java.util.Map;

/**
 * 老的支付错误码
 *
 * <B>文件名称：</B>LegacyPurchaseListener<br>
 */
@Deprecated
public class LegacyPurchaseListener extends BasePurchaseListener {
    public LegacyPurchaseListener(ActionChain actionChain, PurchaseListener listener) {
        super(actionChain, listener);
    }

    @Override
    public void onCancel() {
        notifyPurchaseEnd(-1, "取消", null);
        //取消的话不做统一码转换
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onError(int code, String msg, Map extInfo) {
        notifyPurchaseEnd(code, msg, extInfo);
        if (listener != null) {
            listener.onError(code, msg, extInfo);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        notifyPurchaseEnd(code, msg, null);
        if (listener != null) {
            listener.onFailure(code, msg);
        }
    }

    @Override
    public void onSuccess(Object data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }
}
