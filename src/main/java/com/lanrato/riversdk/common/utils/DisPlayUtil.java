/*
 * Offers static helpers for a Context, Activity or Window: dp-to-pixel conversion, orientation,
 * screen and real-screen sizes, density, refresh rate and system-bar heights. It also detects and
 * hides the navigation bar and lets content extend into the display cutout. Sizes read through
 * getRealMetrics include the system bars, while getDeviceWidth and getDeviceHeight report only the
 * area the app gets. Bar heights come from framework dimension resources and read as 0 when the
 * resource is missing.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕尺寸、状态栏/导航栏与刘海屏适配
 */
public class DisPlayUtil {

    /**
     * dp 转 px
     */
    public static int toDp(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For 10 dp at density 2.75:
        // 27.5 + 0.5 = 28.0, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getScreenResolution(Context context) {
        int[] size = getRealScreenSize(context);
        // The resolution is width then height of the real screen, for example "1080x2400", and the
        // order follows the current rotation.
        return size[0] + "x" + size[1];
    }

    public static int getScreenDensityDpi() {
        // Resources.getSystem reflects the system display metrics, not any per-app override.
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static float getScreenRefreshRate(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRefreshRate();
    }

    /**
     * @return 含状态栏、导航栏的屏幕宽高 {width, height}
     */
    public static int[] getRealScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the status and navigation bars, unlike getMetrics used in
        // isSupportNavBar.
        display.getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getStatusHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        // The dimension name is picked by the current orientation. The value is the framework size
        // whether or not a bar is shown, so pair it with isSupportNavBar.
        return getSystemDimen(context, isScreenPortrait(context) ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    public static boolean isStatusBarVisible(Activity activity) {
        // The status bar counts as visible whenever FLAG_FULLSCREEN is absent from the window
        // flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    /**
     * 设备是否有虚拟导航栏：真实屏幕尺寸大于应用可用尺寸
     */
    public static boolean isSupportNavBar(Activity activity) {
        int[] real = getRealScreenSize(activity);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A bar is assumed when the real screen is larger in either direction. For example, real
        // 1080x2400 against app 1080x2274 gives true.
        return real[0] > metrics.widthPixels || real[1] > metrics.heightPixels;
    }

    public static boolean isNavBarVisible(Activity activity) {
        int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        // This reads only the HIDE_NAVIGATION bit of the decor view's system UI flags.
        return (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static void hideNavigationBar(Activity activity) {
        hideNavigationBar(activity.getWindow());
    }

    /**
     * 沉浸式隐藏导航栏，滑动边缘临时显示
     */
    public static void hideNavigationBar(Window window) {
        // The value replaces all existing system UI flags rather than adding to them, so flags set
        // earlier are cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 允许内容延伸到刘海区域（Android P 及以上）
     */
    public static void adaptDisplayCutoutMode(Window window) {
        // layoutInDisplayCutoutMode exists from API 28. The attributes must be written back with
        // setAttributes for the change to apply.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, which maps to a height of 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
