/*
 * A Dialog base used by the SDK's popups. Every instance is set up without a title bar and with a
 * transparent window background in its constructor. Each show() also reports the dialog to
 * RiverDataMonitor. Subclasses and builders can then call setContentView and the optional
 * fullScreen or setBackgroundAlpha helpers.
 */
package com.lanrato.riversdk.core.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

/**
 * SDK弹窗基类：无标题、透明背景，显示时上报界面展示
 */
public class BaseDialog extends Dialog {

    private static final String TAG = "BaseDialog";

    public BaseDialog(Context context) {
        super(context);
        initWindow();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    private void initWindow() {
        // requestWindowFeature must run before any content is added, so it runs in the
        // constructors, before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background lets the inflated layout's own shape and colour form the
        // visible dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 铺满屏幕并隐藏状态栏、导航栏
     */
    public void fullScreen() {
        Window window = getWindow();
        // MATCH_PARENT on both axes stretches the window, and the flags hide the status and
        // navigation bars; IMMERSIVE_STICKY lets a swipe show them briefly before they hide again.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 设置弹窗后面的背景暗度
     *
     * @param alpha 0 ~ 1
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = alpha;
        getWindow().setAttributes(params);
        // dimAmount only takes effect with FLAG_DIM_BEHIND set; 0 leaves the background undimmed
        // and 1 makes it fully dark.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void show() {
        super.show();
        // Reports the show only after super.show() returns, so a show() that throws is never
        // reported.
        RiverDataMonitor.getInstance().trackUIShow(this);
    }
}
