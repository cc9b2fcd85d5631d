/*
 * Asks a server whether the game needs an update and, if so, shows a dialog whose confirm button
 * opens a download URL. checkUpdate sends a signed request through NetworkClient, and the response
 * callback unwraps the data object only when result is 1. showUpdateIfNeeded then decodes the
 * token fields and, when the URL is non-empty, schedules a background task that waits for a usable
 * activity. UpdateDialogTask builds the dialog on the main thread, and DialogClickListener calls
 * back into openUrl.
 */
package com.lanrato.riversdk.core.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.event.annotation.EventRecord;
import com.lanrato.riversdk.common.encrypt.Base64DecoderException;
import com.lanrato.riversdk.common.encrypt.CryptoUtils;
import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.AppInfoUtil;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.NetworkClient;

import org.json.JSONObject;

public class UpdateChecker {

    public static final String TAG = "UpdatePlugin";

    /**
     * 请求服务器，检测游戏是否需要更新
     * <p>
     * 将url及标题、描述等信息传进来
     *
     * @param applicationContext ApplicationContext
     * @param url                用于检测游戏是否需要更新，服务端地址
     * @param title              弹框标题
     * @param message            弹框内容
     * @param confirmText        弹框确定按钮文字，点击后打开游戏更新地址
     */
    public static void checkUpdate(final Context applicationContext, String url, final String title, final String message, final String confirmText) {
        LogHelper.d(TAG, "update applicationContext=" + applicationContext
                + " url=" + url + " title=" + title
                + " message=" + message
                + " confirmText=" + confirmText);

        // Without a URL no request is sent and no callback runs.
        if (StringUtils.isEmpty(url)) {
            LogHelper.e(TAG, "update url is empty!");
            return;
        }

        requestVersionStatus(applicationContext, url, new RequestCallback<JSONObject>() {
            @Override
            public void onError(int code, String error) {
                LogHelper.e(TAG, "update onError code=" + code + " error=" + error);
            }

            @Override
            public void onFailure(int responseCode, String msg) {
                LogHelper.w(TAG, "update onFailure statusCode = " + responseCode + " errorMsg = " + msg);
            }

            @Override
            public void onSuccess(int responseCode, JSONObject data) {
                showUpdateIfNeeded(applicationContext, data, title, message, confirmText);
            }
        });
    }

    /**
     * 需要更新时主动拉起更新提示弹框展示
     * 可能使用线程，可以在非主线程中调用
     */
    private static void showUpdateIfNeeded(Context applicationContext, JSONObject data, String title, String message, String confirmText) {
        // data is null when the response's data field is missing or not an object, because
        // optJSONObject returns null in that case.
        if (null == data) {
            // 数据异常
            return;
        }

        try {
            String updateStr = data.optString("token_u");
            // optString gives an empty string for a missing field; if decoding or integer parsing
            // fails, the matching catch below ends the method with no dialog.
            int token_u = Integer.parseInt(CryptoUtils.decodeBase64Text(updateStr));
            if (1 != token_u) {
                // 如果不需要更新或服务端返回了异常值，不处理
                return;
            }

            String version = CryptoUtils.decodeBase64Text(data.optString("token_v"));
            String url = CryptoUtils.decodeBase64Text(data.optString("token_d"));
            // Both the installed version code and the server's token_v must parse as integers, or
            // NumberFormatException ends the check before any dialog; past this point they are
            // used only for logging.
            int vcCode = Integer.parseInt(AppInfoUtil.getVersionCode(applicationContext));
            int updateVersion = Integer.parseInt(version);

            LogHelper.i(TAG, "getGameVersionUpdateStatus url=" + url);
            LogHelper.i(TAG, "getGameVersionUpdateStatus currVersionCode=" + vcCode);
            LogHelper.i(TAG, "getGameVersionUpdateStatus serverVersion=" + version);
            LogHelper.i(TAG, "getGameVersionUpdateStatus updateVersionCode=" + updateVersion);
            LogHelper.i(TAG, "getGameVersionUpdateStatus needUpdate=" + token_u);

            if (!StringUtils.isNotEmpty(url)) {
                // 参数不满足，不支持打开更新
                return;
            }
            scheduleUpdateDialog(title, message, confirmText, url);

        } catch (Base64DecoderException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private static void requestVersionStatus(Context applicationContext, String url, final RequestCallback<JSONObject> callback) {
        LogHelper.i(TAG, "getGameVersionUpdateStatus");

        //timeStamp gameId packageName packageVersion sign
        String packageName = applicationContext.getPackageName();
        // The game channel string is sent as packageVersion and is also part of the signature
        // input.
        String versionName = SdkInformation.getInstance().getGameChannel();
        String timeStamp = ActivityUtils.getTimestamp();
        String deviceId = SdkInformation.getInstance().getDeviceId();
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");

        //sign = packageName+deviceId+gameId+timeStamp+versionName+secretKey
        StringBuilder stringBuilder = new StringBuilder();
        // The secret key and device id are part of the digest input but are not put in this
        // bundle, so the server must already know them to verify sign.
        stringBuilder.append(packageName)
                .append(deviceId)
                .append(gameId)
                .append(timeStamp)
                .append(versionName)
                .append(secretKey);

        String sign = EncryptUtils.digest(stringBuilder.toString());

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameId", gameId);
        bundle.putString("packageName", packageName);
        bundle.putString("packageVersion", versionName);
        bundle.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(bundle);

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            @EventRecord(eventName = "custom_net_error", key = "check_version")
            public void callbackError(String msg) {
                // A transport error is reported to the data monitor and passed on as code 10001
                // along with the message.
                RiverDataMonitor.getInstance().trackNetErrorEvent("custom_net_error",
                        "check_version", "", msg);
                LogHelper.e(TAG, "getGameVersionUpdateStatus callbackError:" + msg);
                callback.onError(10001, msg);
            }

            @Override
            public void callbackSuccess(JSONObject data) {
                LogHelper.i(TAG, "getGameVersionUpdateStatus callbackSuccess result:" + StringUtils.jsonToString(data));
                // A null response body reaches none of the three callbacks, so checkUpdate then
                // does nothing further.
                if (null != data) {
                    int result = data.optInt("result");
                    String msg = data.optString("msg");
                    // Only result 1 counts as success, and onSuccess gets the inner data object
                    // rather than the whole response; any other result goes to onFailure with the
                    // server message.
                    if (result == 1) {
                        data = data.optJSONObject("data");
                        callback.onSuccess(1, data);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        };

        NetworkClient.getInstance().sendRequest(applicationContext, url, requestEntity, dataCallback);
    }

    private static void showUpdateDialog(final Activity activity, final String title, final String message, final String confirmText, final String url) {
        // Dialogs must be created on the main thread, so the task is posted there whichever thread
        // scheduled it.
        TaskExecutor.getInstance().runOnMainThread(new UpdateDialogTask(activity, title, message, confirmText, url));
    }

    /**
     * ACTION_VIEW lets whichever app handles the URI open it; startActivity throws
     * ActivityNotFoundException when no app can.
     */
    static void openUrl(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    private static void scheduleUpdateDialog(final String title, final String message, final String confirmText, final String url) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Example: with no usable activity, the loop sleeps up to three times for 500 ms,
                // about 1.5 s in all. It then proceeds with the last activity it read, which may
                // still be unusable; UpdateDialogTask rejects that case.
                Activity act = RiverSDKApplicationProxy.getCurrentActivity();
                // 尝试获取当前活动的Activity
                int time = 3; // 重试次数
                while (!ActivityUtils.isActivityAvailable(act) && time > 0) {
                    try {
                        Thread.sleep(500);
                        act = RiverSDKApplicationProxy.getCurrentActivity();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // An interrupt is only printed; the retry count still drops, so the loop
                    // always ends.
                    time--;
                }
                // 尝试显示弹框
                showUpdateDialog(act, title, message, confirmText, url);
            }
        };
        // The task is handed to TaskExecutor.execute rather than run inline, so the retry sleeps
        // happen there and not in the network callback.
        TaskExecutor.getInstance().execute(task);
    }
}
