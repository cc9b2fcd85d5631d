/*
 * Sends business requests for SDK config, role reporting, push click statistics and push token
 * upload. Each public method puts its own fields into a Bundle and calls request, which adds the
 * shared user and game fields and a signature. request then posts through NetworkClient and maps
 * the JSON reply onto the RequestCallback. The config and role calls are answered with the reply's
 * "data" object, the push calls with its "msg" text.
 */
package com.lanrato.riversdk.global.businesscall;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

import org.json.JSONObject;

/**
 * 业务接口请求：SDK配置、区服角色上报、推送统计与推送Token上报
 */
public class BusinessCallUtil {
    private static final String TAG = "BusinessCallUtil";

    /**
     * 获取SDK初始化配置（隐私弹窗规则、自定义弹窗规则）
     */
    public static void requestSdkConfig(Context context, RequestCallback<JSONObject> callback) {
        // Sends only the shared fields and signature; the callback receives the "data" object.
        request(context, ServerEndpoints.buildPassportUrl() + "sdk_config", new Bundle(), false, callback);
    }

    /**
     * 上报玩家进入的区服与角色信息
     */
    public static void reportServerCodeAndRoleInfo(Context context, RoleData roleData, RequestCallback<JSONObject> callback) {
        Bundle bundle = new Bundle();
        // Every RoleData value is sent as a string under the key the server expects.
        bundle.putString("gameServerId", roleData.getServerId());
        bundle.putString("roleId", roleData.getRoleId());
        bundle.putString("roleName", roleData.getRoleName());
        bundle.putString("roleLevel", roleData.getRoleLevel());
        bundle.putString("vipLevel", roleData.getVipLevel());
        request(context, ServerEndpoints.buildPassportUrl() + "report_server", bundle, false, callback);
    }

    /**
     * 统计推送消息的点击
     */
    public static void statisticNotificationClick(Context context, String sendId, RequestCallback<String> callback) {
        Bundle bundle = new Bundle();
        bundle.putString("sendId", sendId);
        // The push calls pass msgOnly true, so success delivers the "msg" string, matching
        // RequestCallback<String>.
        request(context, ServerEndpoints.buildEventsApiUrl() + "push/click", bundle, true, callback);
    }

    /**
     * 上报推送Token
     */
    public static void uploadFirebaseToken(Context context, String token, RequestCallback<String> callback) {
        Bundle bundle = new Bundle();
        bundle.putString("pushToken", token);
        request(context, ServerEndpoints.buildEventsApiUrl() + "push/token", bundle, true, callback);
    }

    /**
     * 带上用户与游戏的公共参数并签名后请求，result 为 1 时成功，回调 data（msgOnly 时回调 msg）
     */
    private static void request(Context context, final String url, Bundle bundle, final boolean msgOnly, final RequestCallback callback) {
        // Game id, game code and secret key come from the SDK config map; uid and login token come
        // from the signed-in user.
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String uid = UserInfo.getInstance().getUserId();
        String loginToken = UserInfo.getInstance().getLoginToken();
        // The same timestamp is sent and signed, so the field and the signature agree.
        String timeStamp = ActivityUtils.getTimeStamp();
        bundle.putString("uid", uid);
        bundle.putString("loginToken", loginToken);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        bundle.putString("timeStamp", timeStamp);
        // The signature input is uid, loginToken, gameCode, timeStamp and secretKey joined in that
        // order with no separators; the secret key itself is not sent as a field.
        bundle.putString("sign", EncryptUtils.encrypt(uid + loginToken + gameCode + timeStamp + secretKey));

        // Uses the application context so the request does not hold an Activity.
        NetworkClient.getInstance().request(context.getApplicationContext(), url, RequestEntity.obtain(bundle), new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.i(TAG, "request url=" + url + " result=" + response);
                // optInt returns 0 for a missing "result", so only an explicit 1 counts as
                // success.
                if (response != null && response.optInt("result") == 1) {
                    // {"result":1,"data":{...}} gives onSuccess(1, that object); optJSONObject
                    // yields null when "data" is missing or not an object.
                    callback.onSuccess(1, msgOnly ? response.optString("msg") : response.optJSONObject("data"));
                } else {
                    // {"result":0,"code":101,"msg":"x"} gives onFailure(101, "x"); a null reply
                    // gives onFailure(0, "").
                    callback.onFailure(response == null ? 0 : response.optInt("code"), response == null ? "" : response.optString("msg"));
                }
            }

            @Override
            public void callbackError(String msg) {
                // Transport errors always report code 10001 with the client's message.
                callback.onError(10001, msg);
            }
        });
    }
}
