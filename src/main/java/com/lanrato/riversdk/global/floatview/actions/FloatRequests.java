/*
 * Builds and sends the floating menu's server requests. Each method gathers the game id from the
 * SDK config, the device id and login account, and role fields from the user singletons at call
 * time, packs them into a Bundle and posts it through the shared NetworkClient. Calls to the
 * events endpoint carry an "action" name and a JSON "params" string, while click reports go to a
 * separate collect endpoint with short keys. A response counts as success only when its "result"
 * field equals 1. Callers that pass a RequestCallback get onSuccess, onFailure or onError; the
 * other methods only log the outcome.
 */
package com.lanrato.riversdk.global.floatview.actions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

import org.json.JSONObject;

public class FloatRequests {
    /**
     * Log tag used by every LogHelper call in this class.
     */
    public static final String TAG = "a";

    /**
     * 获取功能列表
     */
    public static final String ACTION_GET_SDK_PARAM = "get_sdk_param";
    /**
     * 设置红点
     */
    public static final String ACTION_CLEAR_RED_POINT = "clear_red_point";
    /**
     * 分享
     */
    public static final String ACTION_FB_SHARE = "fb_share";
    public static final String ACTION_SHOW_WINDOW = "show_window";
    public static final String ACTION_OPEN_WINDOW = "open_window";
    public static final String ACTION_HIDE_WINDOW = "hide_window";
    public static final String ACTION_SUPPORT = "support";
    /**
     * 兑换码 功能
     */
    public static final String ACTION_SERIAL_EXCHANGE = "serial_exchange";
    /**
     * 跳转 用户中心页面
     */
    public static final String ACTION_USER_CENTER = "user_center";
    /**
     * 点击打开 用户政策界面
     */
    public static final String ACTION_USER_POLICY = "user_policy";
    /**
     * 登录绑定 领取奖励
     */
    public static final String ACTION_BIND_AWARD = "bind_award";
    public static final String ACTION_CUSTOM = "custom";

    /**
     * 获取功能列表
     */
    @Deprecated
    public static void requestSdkParam(Context context, final RequestCallback<JSONObject> callback) {
        // Every value here is read from the SDK config and UserInfo singletons when the method
        // runs, so the request reflects whatever role and config they hold at that moment.
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String roleId = UserInfo.getInstance().getRoleId();
        String serverId = UserInfo.getInstance().getServerId();
        String levels = UserInfo.getInstance().getRoleLevel();
        String roleName = UserInfo.getInstance().getRoleName();

        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);
        JSONObject p = new JSONObject();
        // If a put throws, the keys added before it are still sent, because params is written into
        // the bundle below either way.
        try {
            p.put("device", SdkInformation.getInstance().getDeviceId());
            p.put("user", UserInfo.getInstance().getLoginAccount());
            p.put("role_id", UserInfo.getInstance().getRoleId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server receives params as one JSON string field, for example
        // {"device":"...","user":"...","role_id":"..."}, next to the plain top-level role fields.
        bundle.putString("params", p.toString());
        bundle.putString("action", ACTION_GET_SDK_PARAM);
        bundle.putString("roleId", roleId);
        bundle.putString("roleLevel", levels);
        bundle.putString("serverId", serverId);
        bundle.putString("roleName", roleName);
        // All events-API requests in this class post to this same execute path; the "action" field
        // in the bundle is what tells them apart.
        String url = ServerEndpoints.buildEventsApiUrl() + "river_sdk/execute";
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] callbackError! msg = " + errorMsg);
                // Transport-level errors map to the fixed code 10001, kept apart from the server's
                // own codes, which arrive through onFailure.
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject resultMsg) {
                LogHelper.i(TAG, "getFunctionList[url = " + ACTION_GET_SDK_PARAM + "] result = " + StringUtils.jsonToString(resultMsg));
                // A null response falls through with no callback call, so the caller is not
                // notified at all in that case.
                if (resultMsg != null) {
                    // optInt returns 0 for a missing or non-numeric field, so a response without
                    // "result" takes the failure branch, and its code is 0 if "code" is missing as
                    // well.
                    int resultCode = resultMsg.optInt("result");
                    String errorMsg = resultMsg.optString("msg");
                    int errorCode = resultMsg.optInt("code");
                    if (resultCode == 1) {
                        LogHelper.i(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] callbackSuccess!");

                        // optJSONObject returns null when "data" is absent or is not an object, so
                        // onSuccess can be handed null.
                        JSONObject data = resultMsg.optJSONObject("data");
                        callback.onSuccess(1, data);
                    } else {
                        LogHelper.i(TAG, "getFunctionList[action = " + ACTION_GET_SDK_PARAM + "] fail! msg = " + errorMsg);
                        callback.onFailure(errorCode, errorMsg);
                    }
                }

            }
        };

        RequestEntity entity = RequestEntity.obtain(bundle);
        // getApplicationContext is called on the given context, so context must be non-null.
        NetworkClient.getInstance().request(context.getApplicationContext(), url, entity, dataCallback);
    }

    /**
     * Returns the shared part of an events request: the params JSON with device, user and role_id,
     * plus the four top-level role fields. Unlike requestSdkParam, it sets neither game_id nor
     * action.
     */
    public static Bundle buildCommonBundle() {
        String roleId = UserInfo.getInstance().getRoleId();
        String serverId = UserInfo.getInstance().getServerId();
        String levels = UserInfo.getInstance().getRoleLevel();
        String roleName = UserInfo.getInstance().getRoleName();

        Bundle bundle = new Bundle();
        JSONObject p = new JSONObject();
        try {
            p.put("device", SdkInformation.getInstance().getDeviceId());
            p.put("user", UserInfo.getInstance().getLoginAccount());
            p.put("role_id", UserInfo.getInstance().getRoleId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("params", p.toString());
        bundle.putString("roleId", roleId);
        bundle.putString("roleLevel", levels);
        bundle.putString("serverId", serverId);
        bundle.putString("roleName", roleName);
        return bundle;
    }

    /**
     * 点击按钮 日志上报
     */
    public static void reportClick(Context context, final String ext, String functionName, String functionType) {
        // This request skips the params JSON and uses its own keys: gid, la, id (always the
        // literal "1"), ext, e1 for functionType and e2 for functionName.
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");

        Bundle bundle = new Bundle();
        bundle.putString("gid", gameId);
        bundle.putString("la", UserInfo.getInstance().getLoginAccount());
        bundle.putString("id", "1");
        bundle.putString("ext", ext);
        bundle.putString("e1", functionType);
        bundle.putString("e2", functionName);
        // Declared final because the anonymous callback below reads it in its log lines.
        final String url = ServerEndpoints.buildCollectDataUrl() + "ps.gif";
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                // Errors and failures are only logged and nothing reaches the caller, so a click
                // report is fire-and-forget.
                LogHelper.e(TAG, "reportClick[url = " + url + "] callbackError! msg = " + errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject resultMsg) {
                LogHelper.i(TAG, "reportClick[url = " + url + "] result = " + StringUtils.jsonToString(resultMsg));
                if (resultMsg != null) {
                    int resultCode = resultMsg.optInt("result");
                    String errorMsg = resultMsg.optString("msg");
                    int errorCode = resultMsg.optInt("code");
                    if (resultCode == 1) {
                        LogHelper.i(TAG, "reportClick[url = " + url + "] callbackSuccess!");
                    } else {
                        LogHelper.i(TAG, "reportClick[url = " + url + "] fail! msg = " + errorMsg);
                    }
                }
            }
        };

        RequestEntity entity = RequestEntity.obtain(bundle);
        NetworkClient.getInstance().request(context.getApplicationContext(), url, entity, dataCallback);
    }

    /**
     * 设置红点状态 为已读
     */
    public static void clearRedPoint(Activity activity, final String configId) {
        // Unlike the other events requests, params here carries the caller's config_id and no
        // role_id, and no top-level role fields are added.
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);
        JSONObject p = new JSONObject();
        try {
            p.put("device", SdkInformation.getInstance().getDeviceId());
            p.put("user", UserInfo.getInstance().getLoginAccount());
            p.put("config_id", configId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("params", p.toString());
        bundle.putString("action", ACTION_CLEAR_RED_POINT);
        String path = ServerEndpoints.buildEventsApiUrl() + "river_sdk/execute";
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] callbackError! msg = " + errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject resultMsg) {
                LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] result = " + StringUtils.jsonToString(resultMsg));
                if (resultMsg != null) {
                    int resultCode = resultMsg.optInt("result");
                    String errorMsg = resultMsg.optString("msg");
                    int errorCode = resultMsg.optInt("code");
                    if (resultCode == 1) {
                        LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] callbackSuccess!");
                    } else {
                        LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] fail! msg = " + errorMsg + " code = " + errorCode);
                    }
                }
            }
        };

        RequestEntity entity = RequestEntity.obtain(bundle);

        // The Activity itself, not its application context, is handed to the network client here.
        NetworkClient.getInstance().request(activity, path, entity, dataCallback);
    }


    /**
     * 请求分享领取奖励
     */
    public static void requestShareReward(Context context, RoleData roleData, final RequestCallback<JSONObject> callback) {
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");

        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);
        JSONObject p = new JSONObject();
        try {
            p.put("device", SdkInformation.getInstance().getDeviceId());
            p.put("user", UserInfo.getInstance().getLoginAccount());
            // Each role field falls back to an empty string when roleData is null, so the request
            // is still sent, with blank role values.
            p.put("role_name", roleData == null ? "" : roleData.getRoleName());
            p.put("role_id", roleData == null ? "" : roleData.getRoleId());
            p.put("role_level", roleData == null ? "" : roleData.getRoleLevel());
            p.put("sid", roleData == null ? "" : roleData.getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("params", p.toString());
        bundle.putString("action", ACTION_FB_SHARE);
        String url = ServerEndpoints.buildEventsApiUrl() + "river_sdk/execute";
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "getShareReward callbackError! msg = " + errorMsg);
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject resultMsg) {
                LogHelper.i(TAG, "doRequest[url = " + ACTION_GET_SDK_PARAM + "] result = " + StringUtils.jsonToString(resultMsg));
                if (resultMsg != null) {
                    int resultCode = resultMsg.optInt("result");
                    String errorMsg = resultMsg.optString("msg");
                    int errorCode = resultMsg.optInt("code");
                    // Same outcome mapping as requestSdkParam: result 1 gives onSuccess(1, data),
                    // and any other value gives onFailure with the server's code and msg.
                    if (resultCode == 1) {
                        LogHelper.i(TAG, "getShareReward callbackSuccess!");
                        JSONObject data = resultMsg.optJSONObject("data");
                        callback.onSuccess(1, data);
                    } else {
                        LogHelper.i(TAG, "getShareReward fail! msg = " + errorMsg);
                        callback.onFailure(errorCode, errorMsg);
                    }
                }

            }
        };

        RequestEntity entity = RequestEntity.obtain(bundle);

        NetworkClient.getInstance().request(context.getApplicationContext(), url, entity, dataCallback);
    }
}
