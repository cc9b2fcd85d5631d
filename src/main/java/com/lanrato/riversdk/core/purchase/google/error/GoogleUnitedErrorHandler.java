/*
 * Rewrites purchase error events whose message parses as bracketed text. It prefixes the SDK
 * status code to the message and maps the event status to -1 or 0; unparsable messages are left
 * untouched and reported as unhandled.
 */
package com.lanrato.riversdk.core.purchase.google.error;

import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.purchase.PurchaseEvent;
import com.lanrato.riversdk.core.support.PurchaseDialogHelper;

import java.util.Map;

public class GoogleUnitedErrorHandler extends BaseErrorHandler {

    private static final String LOG_TAG = "GoogleUnitedHandler";

    @Override
    public boolean process(PurchaseEvent.EventData callbackParams) {
        int statusCode = callbackParams.getStatusCode();
        Map<String, String> params = callbackParams.getParams();
        String originalMsg = params.get("msg");
        LogHelper.e(LOG_TAG, "onProcess the originalMsg:" + originalMsg);
        Pair pair = PurchaseDialogHelper.splitBracketMessage(originalMsg);
        LogHelper.e(LOG_TAG, "onProcess the pattern match result:" + StringUtils.objectToString(pair));
        // A null pair means the message was not in bracket form; returning false leaves the event
        // unchanged.
        if (pair == null) {
            return false;
        }
        // A bracket value that is not an integer falls back to -100, which never equals 1 and so
        // always leads to status 0.
        int code = -100; //对于解析异常使用自定义code来兜底
        try {
            code = Integer.parseInt((String) pair.first);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchResult(statusCode, code, originalMsg, params, callbackParams);
        return true;
    }

    private void dispatchResult(int sdkStageCode, int errorCode, String msg, Map<String, String> params, PurchaseEvent.EventData callbackParams) {
        formatErrorMessage(sdkStageCode, msg, params);
        // Example: status 20010 with bracket code 1 gives status -1; status 19999 with code 1, or
        // 20010 with code 2, gives 0.
        if (sdkStageCode >= 20000 && errorCode == 1) {
            setCallbackResult(-1, params, callbackParams);
        } else {
            setCallbackResult(0, params, callbackParams);
        }
    }

    private void setCallbackResult(int cbStatusCode, Map<String, String> cbParams, PurchaseEvent.EventData callbackParams) {
        callbackParams.setStatusCode(cbStatusCode);
        callbackParams.setParams(cbParams);
    }

}
