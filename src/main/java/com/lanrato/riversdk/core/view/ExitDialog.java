/*
 * Asks the player to confirm leaving the game in an AlertDialogBuilder dialog. Confirm reports
 * status 1 and cancel reports 0 to the SDKCallback, each after closing the dialog. Every label and
 * the message text are looked up by resource name.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.HashMap;

/**
 * 退出游戏确认框：确认回调 1，取消回调 0
 */
public class ExitDialog {

    private static final String TAG = "ExitDialog";

    public static void show(Activity activity, final SDKCallback callback) {
        final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage(ResourceUtils.getString(activity, "r1_sdk_exit_message"))
                .setPositiveButton(ResourceUtils.getString(activity, "r1_sdk_confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The builder does not close itself on click, so each button dismisses it
                        // before reporting.
                        builder.dismiss();
                        notifyResult(callback, 1);
                    }
                })
                .setNegativeButton(ResourceUtils.getString(activity, "r1_sdk_cancel"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        notifyResult(callback, 0);
                    }
                })
                .show();
    }

    /**
     * callback may be null; the result is then only logged.
     */
    private static void notifyResult(SDKCallback callback, int status) {
        LogHelper.i(TAG, "exit game result=" + status);
        if (callback != null) {
            // The result carries no data, so an empty map is passed.
            callback.onResult(status, new HashMap<String, String>());
        }
    }
}
