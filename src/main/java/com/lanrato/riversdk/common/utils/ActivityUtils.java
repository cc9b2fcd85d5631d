/*
 * Holds small static helpers. The Activity liveness check unwraps ContextWrapper chains down to an
 * Activity, and dismissDialog and several alias methods reuse it. The other helpers cover a
 * double-click guard, clipboard copying, second-resolution timestamps, days counted since install,
 * a reflective game-id lookup, advertising ids, a storage directory and text rendering of maps and
 * bundles. The only mutable state is lastClickTime, which is guarded by the class lock through the
 * synchronized isFastClick.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

/**
 * Activity 状态判断、时间戳、广告Id等零散工具（多个名字是各处调用沿用的别名）。
 */
public class ActivityUtils {
    private static final String TAG = "ActivityUtils";
    /**
     * A call less than 1000 ms after the previous one counts as a repeat.
     */
    private static final long FAST_CLICK_INTERVAL_MS = 1000;
    /**
     * One value is shared by every caller, so a tap on one button can make a tap on another button
     * within a second count as fast.
     */
    private static long lastClickTime;

    /**
     * context（可为包装了 Activity 的 ContextWrapper）所属的 Activity 是否还在运行。
     */
    public static boolean isActivityAlive(Context context) {
        // The loop stops at the first Activity or at a context that is not a wrapper. An
        // Application context ends on a base that is not an Activity, so it yields false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isActivityAvailable(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValidActivity(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextAlive(Context context) {
        return isActivityAlive(context);
    }

    /** 所属 Activity 仍在运行且正在显示时关闭对话框 */
    public static void dismissDialog(Dialog dialog) {
        // A dialog whose context does not resolve to a live Activity is left showing.
        if (dialog != null && dialog.isShowing() && isActivityAlive(dialog.getContext())) {
            dialog.dismiss();
        }
    }

    /** 两次调用间隔不足1秒视为重复点击 */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // On the first call lastClickTime is 0, so the gap is huge and the result is false. The
        // time is updated even when the result is true, so taps every 500 ms keep reporting fast.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** 请求签名用的时间戳（秒） */
    public static String getTimeStamp() {
        // Integer division truncates the milliseconds; for example, 12345678 ms becomes "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getTimestamp() {
        return getTimeStamp();
    }

    /** 当前时间（毫秒） */
    public static String getCurrentTime() {
        return TimeUtils.getCurrentTime();
    }

    /** 从安装那天到今天经过的自然日数 */
    public static int getActiveDays(long firstInstallTime) {
        // Both times are moved to local midnight before subtracting, so an install at 23:59
        // checked at 00:01 the next day counts as 1. Rounding absorbs 23- or 25-hour days, for
        // example 25 h / 24 h = 1.04, which rounds to 1.
        return (int) Math.round((dayStart(System.currentTimeMillis()) - dayStart(firstInstallTime)) / 86400000.0);
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 游戏Id：SDK配置 PRODUCTID。配置由 core 层的 SdkInformation 持有，common 层经反射读取，不依赖上层 */
    public static String getGameId() {
        try {
            // Any failure along this reflective chain, such as a missing class or method, a null
            // result or a value that is not a String, logs a warning and returns "".
            Object info = Class.forName("com.lanrato.riversdk.core.model.SdkInformation").getMethod("getInstance").invoke(null);
            Object config = info.getClass().getMethod("getConfigDataMap").invoke(info);
            return (String) config.getClass().getMethod("getStringData", String.class).invoke(config, "PRODUCTID");
        } catch (Exception e) {
            LogHelper.w(TAG, "getGameId failed: " + e);
            return "";
        }
    }

    /** Google 广告Id（需在后台线程调用） */
    public static String getAdvertisingId(Context context) {
        return new AdvertisingIdHelper(context).getAdvertisingId().toString();
    }

    public static String getAdId(Context context) {
        return getAdvertisingId(context);
    }

    /** 华为广告标识（OAID）需要 HMS 广告标识服务，本工程不含该服务，取不到 */
    public static String getHuaweiAdId(Context context) {
        // Returns an empty string on every call.
        LogHelper.w(TAG, "getHuaweiAdId: HMS ads identifier service not available");
        return "";
    }

    /** 外部存储的应用目录下的子目录，不可用时放在应用内部目录下；创建失败返回 null */
    public static File getDirectory(Context context, String dirName) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used then.
        File dir = new File(base != null ? base : context.getFilesDir(), dirName);
        // An existing directory is reused, and mkdirs also creates missing parents. If the path is
        // an existing file or creation fails, the result is null.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    public static String getUniqueName() {
        // The result is 32 hex characters, the random UUID with its dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String mapToString(Map<?, ?> map) {
        return String.valueOf(map);
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            // A length above 1 means an entry already follows "{", so a separator goes before
            // every entry but the first, as in {a=1, b=2}.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
