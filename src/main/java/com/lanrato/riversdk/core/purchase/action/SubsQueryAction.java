/*
 * Resolves the subscription product details for the chain's purchase and then either passes them
 * on with proceed or ends the chain with finished. It checks the in-memory product cache first and
 * only then queries the chain's purchase handler asynchronously, saving a successful answer to the
 * file cache. An error or failure callback triggers one re-query, after which the file cache is
 * tried before the chain is finished with the error. When the chain has a listener, it gets
 * queryProductStart and then queryProductEnd with code 1 on success or 20011 otherwise.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.utils.PurchaseProductCache;

import java.util.Map;

public class SubsQueryAction extends PurchaseAction<Object, PurchaseResult<PurchaseProductDetails>> {

    public static final String ACTION_NAME = "SubsQueryAction";

    /**
     * Counts re-queries made by this instance; onQueryError re-queries only while it is 0 and
     * nothing here lowers it, so at most one retry happens, and the count is appended to final
     * error messages, e.g. "timeout(1)".
     */
    protected int retryTimes;

    public SubsQueryAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, Object arg) {
        LogHelper.i(ACTION_NAME, "querySubsInventory params:" + StringUtils.toJson(arg));
        ActionChain realChain = (ActionChain) chain;
        PurchaseListener listener = realChain.listener;
        if (listener != null) {
            listener.queryProductStart(realChain.purchaseInfo.getProductId());
        }
        // A memory hit skips the query and the file-cache write, and the listener still sees code
        // 1.
        PurchaseProductDetails productFromMemory = PurchaseProductCache.getProductFromMemory(realChain.purchaseInfo.getProductId());
        if (productFromMemory != null) {
            if (realChain.listener != null) {
                realChain.listener.queryProductEnd(1, "SUCCESS", productFromMemory);
            }
            LogHelper.i(ACTION_NAME, "querySuccess get form memory productDetails=" + productFromMemory.toString());
            // 如果该商品已经查询过,直接返回结果
            realChain.proceed(productFromMemory);
            return;
        }
        // 商品未查询过 请求商品查询接口
        startQuery(realChain);
    }

    /**
     * Both onError and onFailure go to onQueryError, while onCancel ends the chain at once with
     * -1/-1 and no retry; an exception thrown synchronously by queryProductInfo is not retried
     * either but reported through exceptionCallback with 20011.
     */
    private void startQuery(final ActionChain realChain) {
        try {
            realChain.purchaseHandler.queryProductInfo(realChain.getContext(), realChain.purchaseInfo.getProductId(),
                    new PurchaseCallback<PurchaseProductDetails>() {

                        @Override
                        public void onSuccess(PurchaseProductDetails productDetails) {
                            LogHelper.w(ACTION_NAME, "subsQuery onSuccess!!productDetails=" + StringUtils.toJson(productDetails));
                            // 查询商品成功
                            onQuerySuccess(realChain, productDetails);
                        }

                        @Override
                        public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                            String logMsg = errorMsg + " retryTimes=" + retryTimes;
                            LogHelper.w(ACTION_NAME, "querySubsInventory onError[" + realChain.purchaseInfo.getProductId() + "]" + " statusCode = " + statusCode + " errorMsg = " + logMsg);
                            // 查询商品接口onError回调 考虑重试
                            onQueryError(realChain, statusCode, errorMsg);
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            String logMsg = errorMsg + " retryTimes=" + retryTimes;
                            LogHelper.w(ACTION_NAME, "querySubsInventory onFailure[" + realChain.purchaseInfo.getProductId() + "]" + " statusCode = " + statusCode + " errorMsg = " + logMsg);
                            // 查询商品接口onFailed回调 考虑重试
                            onQueryError(realChain, statusCode, errorMsg);
                        }

                        @Override
                        public void onCancel() {
                            LogHelper.w(ACTION_NAME, "subsQuery onCancel!!");
                            if (realChain.listener != null) {
                                realChain.listener.queryProductEnd(20011, "CANCEL", null);
                            }
                            realChain.finished(ACTION_NAME, -1, -1, "CANCEL", null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (realChain.listener != null) {
                realChain.listener.queryProductEnd(20011, e.toString(), null);
            }
            exceptionCallback(realChain.getContext(), realChain, ACTION_NAME,
                    20011,
                    e);
        }
    }

    /**
     * Fallback order is retry, then file cache, then error. Example: a first failure with
     * retryTimes 0 sets it to 1 and queries again; a second failure with status 3 and message "x"
     * and no cached file ends with finished(ACTION_NAME, 0, 3, "x(1)", null) while the listener
     * receives 20011.
     */
    protected void onQueryError(ActionChain realChain, int statusCode, String errorMsg) {
        // 重试一次
        if (retryTimes == 0) {
            ++retryTimes;
            LogHelper.i(ACTION_NAME, "subsQueryFailure retry again!!");
            startQuery(realChain);
            return;
        }
        // Details stored by an earlier successful query stand in for a fresh answer and are
        // reported to the listener as a success.
        PurchaseProductDetails productDetails = PurchaseProductCache.getProductFromFile(realChain.getContext(), realChain.purchaseInfo.getProductId());
        if (productDetails != null) {
            LogHelper.i(ACTION_NAME, "subsQueryFailure use cache productDetails=" + productDetails.toString());
            if (realChain.listener != null) {
                realChain.listener.queryProductEnd(1, "SUCCESS", productDetails);
            }
            realChain.proceed(productDetails);
            return;
        }
        String msg = "[ code = " + statusCode + " ] " + errorMsg;
        LogHelper.w(ACTION_NAME, "querySubsInventory onError msg = " + msg);
        if (realChain.listener != null) {
            realChain.listener.queryProductEnd(20011, errorMsg, null);
        }
        realChain.finished(ACTION_NAME, 0, statusCode, errorMsg + "(" + retryTimes + ")", null);
    }

    /**
     * A null answer ends the chain with 20011 and is not retried; a non-null one is saved to file
     * before proceeding so a later failing query can fall back to it in onQueryError.
     */
    private void onQuerySuccess(ActionChain realChain, PurchaseProductDetails productDetails) {
        if (productDetails == null) {
            if (realChain.listener != null) {
                realChain.listener.queryProductEnd(20011, "query subs inventory error! productDetails is null", null);
            }
            LogHelper.w(ACTION_NAME, "query subs inventory error! productDetails is null");
            realChain.finished(ACTION_NAME, 0, 20011, "query subs inventory error! productDetails is null" + "(" + retryTimes + ")", null);
            return;
        }
        if (realChain.listener != null) {
            realChain.listener.queryProductEnd(1, "SUCCESS", productDetails);
        }
        LogHelper.i(ACTION_NAME, "subsQuerySuccess retryTimes=" + retryTimes + " productDetails=" + productDetails.toString());
        PurchaseProductCache.saveProductToFile(realChain.getContext(), realChain.purchaseInfo.getProductId(), productDetails);
        realChain.proceed(productDetails);
    }
}
