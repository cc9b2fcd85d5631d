/*
 * Shows short toasts from any thread by posting the work to the UI thread through TaskExecutor;
 * the resource-name variants look up a string resource first and fall back to showing the name
 * itself.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 在主线程弹出 Toast。
 */
public class ToastUtil {

    public static void toastByData(Context context, String msg) {
        toastByData(context, msg, Gravity.BOTTOM);
    }

    public static void toastByData(final Context context, final String msg, final int gravity) {
        // A null context or a null or empty text shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                // Toast already sits at the bottom by default, so gravity is applied only for
                // other values, with zero offsets.
                if (gravity != Gravity.BOTTOM) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        });
    }

    public static void toastByResName(Context context, String resName) {
        toastByResName(context, resName, Gravity.BOTTOM);
    }

    /** 按字符串资源名弹出；没有该资源时把传入的文字直接弹出 */
    public static void toastByResName(Context context, String resName, int gravity) {
        if (context == null) {
            return;
        }
        String text = ResourceUtils.getString(context, resName);
        // If the lookup returns null or empty, resName itself becomes the text.
        toastByData(context, TextUtils.isEmpty(text) ? resName : text, gravity);
    }
}
