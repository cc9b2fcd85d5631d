/*
 * Prepares the store billing side as the first step of a purchase chain. It gives the platform
 * config and the chain's context to the purchaseHandler, and reports start and end to the optional
 * listener, always passing the chain's purchaseInfo. Success moves the chain on with the Integer
 * result. Null config, failure, cancel, error and exceptions finish the chain, and the listener is
 * told 20000 in each of those cases.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformConfig;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;

import java.util.Map;

public class InitAction extends PurchaseAction<PlatformConfig, PurchaseResult<Integer>> {

    public static final String ACTION_NAME = "InitAction";

    public InitAction(String actionName) {
        super(actionName);
    }

    @Override
    public void run(Chain chain, PlatformConfig config) {
        LogHelper.i(ACTION_NAME, "init config:" + StringUtils.toLogString(config));
        // The context is used as is here, with no Activity cast, unlike the order and purchase
        // steps.
        final ActionChain realChain = (ActionChain) chain;
        if (realChain.listener != null) {
            realChain.listener.initStart(realChain.purchaseInfo);
        }
        // A null config finishes with FAILURE_CODE and never reaches the handler.
        if (config == null) {
            LogHelper.w(ACTION_NAME, "can't not start purchase! the params is null!");
            if (realChain.listener != null) {
                realChain.listener.initEnd(20000, "can't not start purchase! the params is null!", realChain.purchaseInfo);
            }
            realChain.finished(ACTION_NAME, FAILURE_CODE,  20000, "can't not start purchase! the params is null!", null);
            return;
        }
        try {
            realChain.purchaseHandler.initConfig(realChain.getContext(), config, new PurchaseListener<Integer>() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(ACTION_NAME, "init onFailure statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    if (realChain.listener != null) {
                        realChain.listener.initEnd(20000, errorMsg, realChain.purchaseInfo);
                    }
                    // The chain's error code is the handler's statusCode; only the listener is
                    // given 20000.
                    realChain.finished(ACTION_NAME, FAILURE_CODE, statusCode, errorMsg, null);
                }

                @Override
                public void onCancel() {
                    LogHelper.w(ACTION_NAME, "init onCancel");
                    if (realChain.listener != null) {
                        realChain.listener.initEnd(20000, "CANCEL", realChain.purchaseInfo);
                    }
                    // Cancel uses CANCEL_CODE as both the result code and the error code.
                    realChain.finished(ACTION_NAME, CANCEL_CODE, CANCEL_CODE, "CANCEL", null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> errorParams) {
                    LogHelper.w(ACTION_NAME, "init onError statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    if (realChain.listener != null) {
                        realChain.listener.initEnd(20000, errorMsg, realChain.purchaseInfo);
                    }
                    // This is the only callback in this step that forwards the handler's
                    // errorParams to finished.
                    realChain.finished(ACTION_NAME, ERROR_CODE, statusCode, errorMsg, errorParams);
                }

                @Override
                public void onSuccess(Integer result) {
                    LogHelper.i(ACTION_NAME, "init onSuccess!!");
                    if (realChain.listener != null) {
                        realChain.listener.initEnd(1, "SUCCESS", realChain.purchaseInfo);
                    }
                    //必须设置.不然就不会执行下一步了
                    realChain.proceed(result);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (realChain.listener != null) {
                realChain.listener.initEnd(20000, ex.toString(), realChain.purchaseInfo);
            }
            // Reports 20000, the same value getErrorCodeByStep maps to InitAction.
            exceptionCallback(realChain.getContext(), realChain, ACTION_NAME, 20000, ex);
        }
    }
}
