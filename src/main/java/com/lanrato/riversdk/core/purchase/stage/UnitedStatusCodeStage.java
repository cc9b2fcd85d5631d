/*
 * A purchase-result stage that normalizes status codes and fills errorCode, errorMsg and msg in
 * the params map before the chain continues. An empty msg is first replaced with a localized
 * default. Status 1 stays a success, and the event code is set to 10000. The cancel-like statuses
 * -1, 20070 and 10003 become status -1 with bracketed messages. Any other status goes to a
 * BaseErrorHandler chosen by platform; if that handler returns false, the status becomes 0 and the
 * message is wrapped with sub-code 10000.
 */
package com.lanrato.riversdk.core.purchase.stage;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.purchase.PurchaseEvent;
import com.lanrato.riversdk.core.callback.purchase.PurchaseHandler2;
import com.lanrato.riversdk.core.purchase.google.error.BaseErrorHandler;
import com.lanrato.riversdk.core.purchase.google.error.GoogleUnitedErrorHandler;
import com.lanrato.riversdk.core.purchase.google.error.GoogleUnitedRetryHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 统一状态码处理
 *
 */
public class UnitedStatusCodeStage extends PurchaseHandler2 {
    /**
     * Built once by getHandler2 and then cached, so the platform of the first event fixes the
     * handler for this stage.
     */
    private BaseErrorHandler handler;
    private static final String TAG = "UnitedStatusCodeStage";

    public UnitedStatusCodeStage(Context context, PurchaseHandler2 nextStage) {
        super(context, nextStage);
    }

    @Override
    protected int resolveResult(PurchaseEvent event) {
        // Only a success from processCallback overrides event.code; every failure leaves it as
        // received.
        if (processCallback(event.getData())) {
            //覆盖code
            event.code = 10000;
        }
        return super.resolveResult(event);
    }

    public boolean processCallback(PurchaseEvent.EventData eventData) {
        int statusCode = eventData.getStatusCode();
        Map<String, String> params = eventData.getParams();
        if (params == null) {
            //初始化防止NPE
            params = new HashMap<>(8);
        }
        String originalMsg = resolveMessage(statusCode, params);
        LogHelper.w(TAG, "onProcess originalCode:" + statusCode + " originalMsg:" + originalMsg);
        if (statusCode == 1) {
            applyCallbackParams(1, params, eventData);
            return true;
        } else if (isCanceledStatus(statusCode)) {
            originalMsg = resolveCancelMsg(statusCode, originalMsg);
            int errCode = statusCode, subCode = 10000;
            if (statusCode == 10003) {
                //处理错误码
                subCode = statusCode;
                errCode = -1;
            }
            String errorMsg = "[" + subCode + "]" + originalMsg;
            params.put("errorCode", String.valueOf(errCode));
            params.put("errorMsg", errorMsg);
            //整合消息
            putErrorMessage(errCode, errorMsg, params);
            applyCallbackParams(-1, params, eventData);
            return false;
        }
        params.put("errorCode", String.valueOf(statusCode));
        params.put("errorMsg", originalMsg);
        // errorCode and errorMsg are set before the handler runs, so it can read them; when it
        // returns true, this stage writes no status back.
        if (!getHandler2(eventData.getPlatform()).process(eventData)) {
            // Example: status 7 with msg "X" and a handler returning false ends as status 0, with
            // errorMsg "[10000]X" and msg "[7][10000]X".
            String errorMsg = "[" + 10000 + "]" + originalMsg;
            params.put("errorMsg", errorMsg);
            putErrorMessage(statusCode, errorMsg, params);
            applyCallbackParams(0, params, eventData);
        }
        return false;
    }

    /**
     * 解析消息，如果为空，给默认值
     *
     * @param statusCode 状态码
     * @param params pay回调内容
     * @return String
     */
    private String resolveMessage(int statusCode, Map<String, String> params) {
        // The default is also written back into params, so later readers of msg see the same text
        // that is returned here.
        String originalMsg = params.get("msg");
        if (StringUtils.isEmpty(originalMsg)) {
            if (statusCode == -1) {
                originalMsg = ResourceUtils.getString(context, "r1_gp_user_canceled");
            } else if (statusCode == 1) {
                originalMsg = "SUCCESS";
            } else {
                originalMsg = ResourceUtils.getString(context, "r1_gp_purchase_error");
            }
            params.put("msg", originalMsg);
        }
        return originalMsg;
    }

    /**
     * For -1 the localized cancel text replaces the message even when params held a non-empty one.
     */
    private String resolveCancelMsg(int statusCode, String originalMsg) {
        if (statusCode == -1) {
            return ResourceUtils.getString(context, "r1_gp_user_canceled");
        }
        return originalMsg;
    }

    public BaseErrorHandler getHandler2(String platform) {
        if (handler == null) {
            handler = new HandlerFactory().getHandler(platform);
        }
        return handler;
    }

    /**
     * 包装为[错误码]+原错误信息
     *
     * @param originalCode 状态码
     * @param originalMsg 原消息
     * @param params pay 参数
     */
    private void putErrorMessage(int originalCode, String originalMsg, Map<String, String> params) {
        params.put("msg", "[" + originalCode + "]" + originalMsg);
    }

    /**
     * 应用回调参数
     *
     * @param cbStatusCode 状态码
     * @param cbParams 回调参数
     * @param eventData CallbackParams
     */
    private void applyCallbackParams(int cbStatusCode, Map<String, String> cbParams,
                                     PurchaseEvent.EventData eventData) {
        eventData.setStatusCode(cbStatusCode);
        eventData.setParams(cbParams);
    }

    private boolean isCanceledStatus(int statusCode) {
        return statusCode == -1
                || statusCode == 20070
                || statusCode == 10003;
    }

    /**
     * "oneStore" gets GoogleUnitedRetryHandler; every other platform, including null, gets
     * GoogleUnitedErrorHandler.
     */
    private static class HandlerFactory {
        public BaseErrorHandler getHandler(String platform) {
            if ("oneStore".equals(platform)) {
                return new GoogleUnitedRetryHandler();
            }
            return new GoogleUnitedErrorHandler();
        }
    }
}
