/*
 * Looks up the store product details for the chain's product id, trying three sources in order. A
 * hit in the in-memory cache goes straight to the next step; otherwise the purchaseHandler is
 * queried. A failure or error is retried once, then the file cache is tried. A successful query is
 * saved to the file cache and passed on with proceed. A null result, a cancel, an exception, or a
 * failure with no cached copy finishes the chain. retryTimes lives on the action instance and is
 * shared by both queries.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.utils.PurchaseProductCache;

import java.util.Map;

public class QueryAction extends PurchaseAction<Object, PurchaseResult<PurchaseProductDetails>> {

    public static final String ACTION_NAME = "QueryAction";

    /**
     * Counts retries already made; only the value 0 allows another network query, and the count is
     * appended to failure messages.
     */
    protected int retryTimes;  // 默认0

    public QueryAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(Chain chain, Object params) {
        LogHelper.i(ACTION_NAME, "queryInventory params:" + StringUtils.toLogString(params));
        final ActionChain realChain = (ActionChain) chain;
        if (realChain.listener != null) {
            // purchaseInfo must be non-null here, since its product id is read before any check.
            realChain.listener.queryProductStart(realChain.purchaseInfo.getProductId());
        }
        final PurchaseProductDetails productDetails = PurchaseProductCache.getProductFromMemory(realChain.purchaseInfo.getProductId());
        // A memory hit skips both the network and the file-cache save, but the listener still gets
        // a SUCCESS end.
        if (productDetails != null) {
            if (realChain.listener != null) {
                realChain.listener.queryProductEnd(1, "SUCCESS", productDetails);
            }
            LogHelper.i(ACTION_NAME, "querySuccess get from memory productDetails="+ productDetails.toString());
            realChain.proceed(productDetails);
        } else {
            queryProduct(realChain);
        }
    }

    private void queryProduct(final ActionChain realChain) {
        try {
            realChain.purchaseHandler.queryProductDetails(realChain.getContext(), realChain.purchaseInfo.getProductId(), new PurchaseListener<PurchaseProductDetails>() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    // The message with the retry count is only logged; retryOrFail receives the
                    // original errorMsg.
                    String msg = errorMsg + " retryTimes=" + retryTimes;
                    LogHelper.w(ACTION_NAME, "queryInventory onFailure["
                            + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + msg);
                    retryOrFail(realChain, statusCode, errorMsg);
                }

                @Override
                public void onCancel() {
                    LogHelper.w(ACTION_NAME, "queryInventory onCancel["
                            + realChain.purchaseInfo.getProductId() + "]");
                    if (realChain.listener != null) {
                        realChain.listener.queryProductEnd(20010, "CANCEL", null);
                    }
                    // A cancel is neither retried nor served from the file cache.
                    realChain.finished(ACTION_NAME, CANCEL_CODE, CANCEL_CODE, "CANCEL", null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> errorParams) {
                    String msg = errorMsg + " retryTimes=" + retryTimes;
                    LogHelper.w(ACTION_NAME, "queryInventory onError["
                            + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + msg);
                    retryOrFail(realChain, statusCode, errorMsg);
                }

                @Override
                public void onSuccess(PurchaseProductDetails result) {
                    LogHelper.w(ACTION_NAME, "queryInventory onSuccess " + StringUtils.toLogString(result));
                    handleQueryResult(realChain, result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (realChain.listener != null) {
                realChain.listener.queryProductEnd(20010, e.toString(), null);
            }
            // An exception thrown by the handler call is not retried; it goes through
            // exceptionCallback with 20010.
            exceptionCallback(realChain.getContext(), realChain, ACTION_NAME, 20010, e);
        }
    }

    protected void handleQueryResult(ActionChain realChain, PurchaseProductDetails productDetails) {
        // A null result from a successful callback finishes at once with FAILURE_CODE, with no
        // retry and no file-cache fallback.
        if (productDetails == null) {
            LogHelper.w(ACTION_NAME, "query inventory error! productDetails is null");
            if (realChain.listener != null) {
                realChain.listener.queryProductEnd(20010, "query inventory error! productDetails is null", null);
            }
            realChain.finished(ACTION_NAME, FAILURE_CODE, 20010, "query inventory error! productDetails is null(" + retryTimes + ")", null);
        } else {
            if (realChain.listener != null) {
                realChain.listener.queryProductEnd(1, "SUCCESS", productDetails);
            }
            LogHelper.i(ACTION_NAME, "querySuccess retryTimes=" + retryTimes +
                    " productDetails="+ productDetails.toString());
            // Saving before proceed keeps a copy for the file-cache fallback in retryOrFail.
            PurchaseProductCache.saveProductToFile(realChain.getContext(), realChain.purchaseInfo.getProductId(), productDetails);
            realChain.proceed(productDetails);
        }
    }

    protected void  retryOrFail(final ActionChain realChain, int statusCode, String errorMsg) {
        // For example, the first failure finds retryTimes at 0, sets it to 1 and queries again. A
        // second failure finds 1 and goes to the file cache; if that is empty, the chain finishes
        // with the message plus (1).
        if (retryTimes == 0) { // 重试1次
            retryTimes++;
            LogHelper.i(ACTION_NAME, "queryFailure retry again!!");
            queryProduct(realChain);
        } else {
            PurchaseProductDetails productDetails = PurchaseProductCache
                    .getProductFromFile(realChain.getContext(), realChain.purchaseInfo.getProductId());
            if (productDetails != null) {
                LogHelper.i(ACTION_NAME, "queryFailure use file cache productDetails="+ productDetails.toString());
                if (realChain.listener != null) {
                    // A copy read from the file is reported to the listener as SUCCESS, just like
                    // a fresh query.
                    realChain.listener.queryProductEnd(1, "SUCCESS", productDetails);
                }
                realChain.proceed(productDetails);
            } else {
                String msg = "[ code = " + statusCode + " ] " + errorMsg;
                LogHelper.w(ACTION_NAME, "queryInventory onError msg = " + msg);
                if (realChain.listener != null) {
                    realChain.listener.queryProductEnd(20010, errorMsg, null);
                }
                // The chain gets the store's statusCode as its error code, while the listener gets
                // 20010.
                realChain.finished(ACTION_NAME, FAILURE_CODE, statusCode, errorMsg + "(" + retryTimes + ")", null);
            }
        }
    }
}
