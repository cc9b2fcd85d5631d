/*
 * Adapts a game window to notched screens and hides the navigation bar. Each step is gated by a
 * boolean in the SDK user bundle that defaults to true when the key is absent. The padding variant
 * works only on API 28 and later. It switches the window to the cutout mode, paints the content
 * root with the given color, and installs an insets listener on the decor view. That listener pads
 * the target view by the cutout's safe insets each time insets are dispatched.
 */
package com.lanrato.riversdk.core.support;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.core.model.SdkInformation;

/**
 * 让游戏支持显示刘海屏
 */
public class DisplayCutoutHelper {

    /**
     * 让游戏支持刘海屏
     * 配置对应的属性 <em>RiverSDK.AdaptCutout</em> 用于控制是否启用，默认值是 true
     */
    public static void adaptCutout(Window window) {
        boolean enable = SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.AdaptCutout", true);
        if (enable) {
            DisPlayUtil.adaptDisplayCutoutMode(window);
        }
    }

    /**
     * 隐藏导航栏
     * 配置对应的属性 <em>RiverSDK.HideNavigationBar</em> 用于控制是否启用，默认值是 true
     */
    public static void hideNavigationBar(final Window window) {
        boolean enable = SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.HideNavigationBar", true);
        if (enable) {
            DisPlayUtil.hideNavigationBar(window);
        }
    }

    /**
     * 让游戏适配刘海屏，并按安全区域给View设置padding
     * 配置对应的属性 <em>RiverSDK.AdaptCutout</em> 用于控制是否启用，默认值是 true
     *
     * @param targetView 适配时需要设置padding的View
     */
    public static void applyCutoutPaddingWithColor(Activity activity, final View targetView, int backgroundColor) {
        boolean enable = SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.AdaptCutout", true);
        if (!enable) {
            return;
        }
        // Below API 28 this method does nothing, because DisplayCutout and
        // WindowInsets.getDisplayCutout exist only from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            Window window = activity.getWindow();
            DisPlayUtil.adaptDisplayCutoutMode(window);
            FrameLayout parentView = activity.findViewById(android.R.id.content);
            // 设置背景色，设置成跟游戏相一致，至少提供一个bg
            parentView.setBackgroundColor(backgroundColor);
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Runs on every insets dispatch, so the padding is recomputed each time; when
                    // the display has no cutout, the view keeps whatever padding it had.
                    if (null != insets) {
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (null != cutout) {
                            targetView.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                                    cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                        }
                    }
                    return insets.consumeSystemWindowInsets();
                }
            });
        }
    }

    /**
     * Same as the colored variant, with a white background showing behind the padded area.
     */
    public static void applyCutoutPadding(Activity activity, View targetView) {
        applyCutoutPaddingWithColor(activity, targetView, Color.WHITE);
    }
}
