/*
 * Reports the billing connection outcome. The inherited params field is read as the setup
 * BillingResult. An OK result calls onSuccess(1); anything else calls onFailure with 10003 and a
 * "[code]:message" text.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;

/**
 * 初始化：连接建立后回报连接结果.
 */
class InitTask extends BillingManager.Task2 {
    private final BillingManager manager;
    private final PurchaseListener<Integer> initListener;

    InitTask(BillingManager manager, String tag, PurchaseListener<Integer> initListener) {
        manager.super(tag);
        this.manager = manager;
        this.initListener = initListener;
    }

    @Override
    public void run() {
        BillingResult result = (BillingResult) params;
        if (manager.isBillingResultOk(result)) {
            initListener.onSuccess(1);
            return;
        }
        // A null result uses -101, giving "[-101]:An internal error occurred."; a result code of 3
        // gives "[3]:Billing API version is not supported for the type requested.".
        int code = result == null ? BillingError.INTERNAL_ERROR.getCode() : result.getResponseCode();
        initListener.onFailure(10003, "[" + code + "]:" + BillingError.messageOf(code));
    }
}
