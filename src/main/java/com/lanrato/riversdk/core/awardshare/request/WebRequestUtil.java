/*
 * Helpers for signed calls to the game server. buildRequest fills a request with a timestamp,
 * account and game identifiers, then adds a sign over all of them. buildSign sorts the entries by
 * key and joins them as key=value pairs. It then appends the secret key and passes the string to
 * EncryptUtils.encrypt. parseResult treats a "result" of 1 as success and reports anything else as
 * a failure. requestServerTimestamp chains all three to fetch the server clock.
 */
package com.lanrato.riversdk.core.awardshare.request;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.net.NetworkClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class WebRequestUtil {

    public static final String TAG = "WebRequestUtil";

    /**
     * A transport error becomes onError(10001, msg). A response whose result is not 1 goes to
     * onFailure via parseResult. Only result 1 with a "data" object gives onSuccess(1, timestamp).
     */
    public void requestServerTimestamp(final Activity activity, final String url, final String secrectKey, final Bundle paramsBundle, final RequestCallback<Long> callback) {
        RequestEntity requestEntity = buildRequest(secrectKey, paramsBundle);
        NetworkClient.getInstance().request(activity, url, requestEntity, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerTimestamp callbackError msg=" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject paramObject) {

                LogHelper.i(TAG, "requestServerTimestamp callbackSuccess result=" + StringUtils.jsonToString(paramObject));
                boolean isSuccess = parseResult(paramObject,callback);
                JSONObject dataJson = paramObject.optJSONObject("data");
                if (isSuccess && dataJson != null) {
                    // optLong returns 0 when "timestamp" is absent, and that 0 would be passed on
                    // as the server time.
                    long serverTimestamp = dataJson.optLong("timestamp");
                    long currentTimeMillis = System.currentTimeMillis() / 1000;
                    callback.onSuccess(1, serverTimestamp);
                }
            }
        });
    }

    /**
     * Worked example: entries {b=2, a=1} with key K give "a=1b=2K" before encryption. The pairs
     * have no separator between them, and TreeMap orders the keys as strings.
     */
    protected String buildSign(HashMap<String, String> params, String secretKey) {
        Set<Map.Entry<String, String>> paramsSet = new TreeMap<String, String>(params).entrySet();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> paramStr : paramsSet) {
            sb.append(paramStr.getKey());
            sb.append("=");
            sb.append(paramStr.getValue().toString());
        }
        sb.append(secretKey);
        String signStr = EncryptUtils.encrypt(sb.toString());
        return signStr;
    }


    /**
     * A null response returns false without calling the callback. A missing "result" reads as 0
     * and counts as failure, reported as onFailure(0, msg).
     */
    protected boolean parseResult(JSONObject paramObject,RequestCallback callback){
        if(paramObject == null){
            return false;
        }

        if(1 == paramObject.optInt("result")){
            return true;
        }else{
            String msg = paramObject.optString("msg");

            LogHelper.w(TAG,"paraseJsonData message="+msg);
            if (callback != null) {
                callback.onFailure(0,msg);
            }
        }
        return false;
    }


    /**
     * On the first call the bundle has no "difference", so getLong returns 0 and the plain device
     * time is used. The account and game fields are added before signing, so they are covered by
     * the sign.
     */
    protected RequestEntity buildRequest(String secrectKey, Bundle paramsBundle) {
        RequestEntity requestEntity = RequestEntity.obtain(paramsBundle);
        long serverTime = System.currentTimeMillis() / 1000 + paramsBundle.getLong("difference");

        requestEntity.put("timestamp", String.valueOf(serverTime));
        requestEntity.put("loginAccount", UserInfo.getInstance().getLoginAccount());
        requestEntity.put("gameCode", SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE"));
        requestEntity.put("gameId", SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID"));
        String sign = buildSign(requestEntity, secrectKey);
        requestEntity.put("sign", sign);
        return requestEntity;
    }
}
