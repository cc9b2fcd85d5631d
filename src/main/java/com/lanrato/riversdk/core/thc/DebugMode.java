/*
 * Keeps a process-wide debug switch and, while the switch is on, shows a debug tip dialog shortly
 * after it is asked to.
 */
package com.lanrato.riversdk.core.thc;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.view.DebugTipDialog;

/**
 * Debug模式（调试）开关
 */
public class DebugMode {

    /**
     * volatile, so a value set on one thread is seen by readers on other threads; the switch
     * starts off.
     */
    private static volatile boolean sDebugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        sDebugEnabled = enabled;
    }

    /**
     * Debug 模式是否打开
     * @return true Debug模式打开; false Debug模式关闭
     */
    public static boolean isDebugEnabled() {
        return sDebugEnabled;
    }

    public static void showDebugTip(final Activity activity) {
        // The switch is checked only when this method is called, so the dialog is still built 400
        // ms later even if debug is turned off in the meantime.
        if (sDebugEnabled) {
            TaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new DebugTipDialog(activity).show();
                }
            }, 400);
        }
    }
}
