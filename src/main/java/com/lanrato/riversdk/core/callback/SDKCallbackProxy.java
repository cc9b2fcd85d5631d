/*
 * Wraps a game SDKCallback. Every result whose status is not 1 first gets a debug alert built from
 * the status code, the result's msg entry and any hint from ErrorMessages. The result is then
 * passed on, unchanged, to the wrapped callback. The alert needs a valid activity, which
 * setActivity can replace, and it is built on the UI thread.
 */
package com.lanrato.riversdk.core.callback;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.constant.ErrorMessages;
import com.lanrato.riversdk.core.view.AlertDialogBuilder;

import java.util.Map;

/**
 * Debug模式下包装游戏回调：失败结果先以弹窗提示接入方，再回传给游戏
 */
public class SDKCallbackProxy extends SDKCallback {

    private static final String TAG = "SDKCallbackProxy";

    private final SDKCallback callback;
    /**
     * Not final, so it can follow the current screen; the alert is skipped if this activity is no
     * longer valid.
     */
    private Activity activity;

    public SDKCallbackProxy(SDKCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, Map<String, String> result) {
        LogHelper.d(TAG, "onResult status=" + status + " result=" + result);
        // Only status 1 counts as success; any other value, including 0 or a negative one, brings
        // up the alert.
        if (status != 1) {
            showErrorDialog(activity, status, result);
        }
        if (callback != null) {
            callback.onResult(status, result);
        }
    }

    /**
     * 弹出错误码、错误信息及排查提示
     */
    public void showErrorDialog(final Activity activity, int status, Map<String, String> result) {
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        String msg = result == null ? null : result.get("msg");
        String tip = ErrorMessages.MESSAGES_BY_CODE.get(status);
        // Example: status 5 with msg "timeout" and no hint gives "[5] timeout"; a null result or a
        // missing msg leaves "[5] " followed by any hint on a new line.
        final String message = "[" + status + "] " + (msg == null ? "" : msg) + (tip == null ? "" : "\n" + tip);
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                // The button only dismisses the dialog; nothing is reported back.
                builder.setTitle("Debug").setMessage(message).setPositiveButton(ResourceUtils.getString(activity, "r1_sdk_confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                }).show();
            }
        });
    }
}
