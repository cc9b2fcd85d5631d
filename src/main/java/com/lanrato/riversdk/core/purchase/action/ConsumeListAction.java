/*
 * Consumes a batch of purchases in one handler call and splits the outcome into succeeded and
 * failed records. run tells the listener, rejects a null or empty list, then calls
 * consumePurchases. On success it reads two entries from the returned map, sets consume status 1
 * on each succeeded record, logs each failed one, and passes both to consumeEnd. The stored
 * PurchaseResult holds the input list, so status changes show through it when the handler's lists
 * contain the same objects. Every non-success path reports 20041 to the listener.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述: 同步消耗品列表
 **/
public class ConsumeListAction extends PurchaseAction<List<StorePurchaseData>, PurchaseResult<List<StorePurchaseData>>> {
    public static final String ACTION_NAME = "ConsumeListAction";

    public ConsumeListAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(final Chain chain, final List<StorePurchaseData> purchases) {
        LogHelper.i(actionName, "comsumeLisyAsyn purchaseList=" + StringUtils.objectToString((Object) purchases));
        final ActionChain actionChain = (ActionChain) chain;
        if(actionChain.listener != null) {
            // The listener gets the whole list, even when it is null or empty.
            actionChain.listener.consumeStart(purchases);
        }
        // Null and empty are treated alike: the listener gets 20041 with two null arguments,
        // finished gets status 0 and code 20040, and the handler is never called.
        if(purchases == null || purchases.size() == 0) {
            LogHelper.w(actionName, "comsumeLisyAsyn error! the purchases is empty!");
            if(actionChain.listener != null) {
                actionChain.listener.consumeEnd(20041,  "comsumeLisyAsyn error! the purchases is empty!",
                        null,null);
            }
            actionChain.finished(actionName, 0, 20040, "comsumeLisyAsyn error! the purchases is empty!", null);
            return;
        }
        try {
            // The success payload is a map, not a list, keyed by CONSUME_SUCCESS_LIST and
            // CONSUME_FAIL_MAP.
            actionChain.purchaseHandler.consumePurchases(actionChain.getContext(), purchases, new PurchaseListener<Map<String, Object>>() {

                @Override
                public void onCancel() {
                    LogHelper.w(actionName, "comsumeLisyAsyn cancel!");
                    if(actionChain.listener != null) {
                        actionChain.listener.consumeEnd(20041, "CANCEL", null, null);
                    }
                    // Cancel ends with status -1 and code -1; no result is stored and no record
                    // changes.
                    actionChain.finished(actionName, -1, -1, "CANCEL", null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                    LogHelper.w(actionName, "comsumeLisyAsyn error! code=" + statusCode + " errorMsg=" + errorMsg);
                    if(actionChain.listener != null) {
                        actionChain.listener.consumeEnd(20041, errorMsg, null,null);
                    }
                    // Error forwards the store's params map with status 2; failure below uses
                    // status 0 and no params.
                    actionChain.finished(actionName, 2, statusCode, errorMsg, params);
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(actionName, "comsumeLisyAsyn error! code=" + statusCode + " errorMsg=" + errorMsg);
                    if(actionChain.listener != null) {
                        actionChain.listener.consumeEnd(20041, errorMsg, null,null);
                    }
                    actionChain.finished(actionName, 0, statusCode, errorMsg, null);
                }

                @Override
                public void onSuccess(Map<String, Object> result) {
                    LogHelper.i(actionName, "comsumeLisyAsyn success!!");
                    LogHelper.i(actionName, result);

                    if(result != null) {
                        // Unchecked cast: a missing key gives null, which markConsumed accepts,
                        // and a value that is not a List throws ClassCastException here.
                        List<StorePurchaseData> successList = (List<StorePurchaseData>) result.get("CONSUME_SUCCESS_LIST");
                        // 这里标记消耗品成功
                        markConsumed(successList);
                        // Each key is a record whose consume failed and each value its
                        // PurchaseResult; a missing key gives null, which logFailedConsumes skips.
                        Map<StorePurchaseData, PurchaseResult> failMap = (Map<StorePurchaseData, PurchaseResult>) result.get("CONSUME_FAIL_MAP");
                        logFailedConsumes(failMap);
                        // consumeEnd on success is only reached when the handler returned a
                        // non-null map; with null the chain still finishes as success without that
                        // call.
                        if(actionChain.listener != null) {
                            actionChain.listener.consumeEnd(1, "SUCCESS", successList,failMap);
                        }
                    }

                    // Holds the input list, not successList, so a batch with failures still ends
                    // with status 1; for example, three sent and one failed still gives a result
                    // of three records.
                    setPurchaseResult(new PurchaseResult<>(1, 1,
                            "SUCCESS", true, purchases));
                    // Success finishes under the constant name, while the other paths use the
                    // instance's actionName.
                    actionChain.finished(ACTION_NAME, 1, 1, "SUCCESS", null);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(actionChain.listener != null) {
                actionChain.listener.consumeEnd(20041, e.toString(), null, null);
            }
            // exceptionCallback gets code 20040 while the listener was given 20041.
            exceptionCallback(actionChain.getContext(), actionChain, actionName, 20040, e);
        }
    }

    /**
     * Changes the records in place; returns at once on null or empty.
     */
    private void markConsumed(List<StorePurchaseData> succList) {
        //消分批成功
        LogHelper.i(ConsumeListAction.ACTION_NAME, "consumeSucc succList:" + StringUtils.objectToString((Object) succList));
        if(succList == null || succList.size() == 0) {
            return;
        }
        for (StorePurchaseData storePurchaseData : succList) {
            // A null element in the list would throw NullPointerException here, inside the success
            // callback.
            storePurchaseData.setConsumeStatus(1);
        }
    }

    /**
     * Only writes log lines; it changes no record and does not affect how the chain ends.
     */
    private void logFailedConsumes(Map<StorePurchaseData, PurchaseResult> failMap) {
        //消分批失败
        LogHelper.i(ConsumeListAction.ACTION_NAME, "consumeFailed failMap:" + StringUtils.objectToString(failMap));
        if(failMap != null && failMap.size() > 0) {
            Set<Map.Entry<StorePurchaseData, PurchaseResult>> entrySet = failMap.entrySet();
            // One block of three lines per failed entry, between start and end marker lines.
            Iterator<Map.Entry<StorePurchaseData, PurchaseResult>> iterator = entrySet.iterator();
            LogHelper.w(ConsumeListAction.ACTION_NAME, actionName + " consume Faild data start!");
            while (iterator.hasNext()) {
                Map.Entry<StorePurchaseData, PurchaseResult> entry = iterator.next();
                StorePurchaseData key = entry.getKey();
                PurchaseResult value = entry.getValue();

                LogHelper.w(ConsumeListAction.ACTION_NAME, "----------");
                LogHelper.w(ConsumeListAction.ACTION_NAME, "StorePurchaseData = " + StringUtils.objectToString(key));
                LogHelper.w(ConsumeListAction.ACTION_NAME, "purchaseResult = " + StringUtils.objectToString(value));
            }
            LogHelper.w(ConsumeListAction.ACTION_NAME, actionName + " consume Faild data end!");
        }
    }
}
