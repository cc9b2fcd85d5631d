/*
 * Places, updates and removes overlay views drawn above other apps through the system
 * WindowManager, and handles the overlay permission: checking it, requesting it through
 * PermissionUtils, or showing an explanatory dialog. The WindowManager is fetched once in the
 * constructor and shared by addView, updateView and removeView. Params built by createLayoutParams
 * go to addView; updateView falls back to adding the view when an update fails, and removeView
 * detaches it synchronously. Most failures are logged rather than thrown.
 */
package com.lanrato.riversdk.core.floatmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.floatview.view.ApplyPermissionDialog;
import overlay.permission.compat.rom.util.helper.PermissionUtils;

/**
 * des: 系统级View管理器，弹窗权限，以及全局窗口的维护
 */
@Deprecated
public class OverlayWindowManager {

    /**
     * log print tag
     */
    public final static String TAG = "b";

    /**
     * Set once in the constructor; addView and removeView skip work while it is null, but
     * updateView uses it directly.
     */
    private WindowManager windowManager;

    public OverlayWindowManager(Context context){
        // Uses the application context, so the cached WindowManager is not tied to the calling
        // Activity's lifetime.
        getWindowManager(context.getApplicationContext());
    }


    /**
     * 初始化窗口管理器
     * @param context
     * @return
     */
    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


    /**
     * 创建 layoutParam
     * 默认， gravity = LEFT | TOP;
     *
     * @param width
     * @param height
     * @return
     */
    public WindowManager.LayoutParams createLayoutParams(int width, int height) {
        // Example: createLayoutParams(200, 100) anchors a 200x100 window at the top-left corner,
        // with x and y as offsets from that corner.
        return createLayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
    }


    /**
     * 检查是否有浮窗权限
     *
     * @param context
     *
     * @return
     */
    public boolean hasOverlayPermission(Context context){
        // Below API 25 (N_MR1) no check is made and true is returned; from 25 on PermissionUtils
        // decides, and any exception it throws is logged and treated as no permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                return PermissionUtils.hasPermission(context, context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "hasPermission error:" + e);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 创建 layoutParams
     *
     * @param width
     * @param height
     * @param gravity
     * @return
     */
    public WindowManager.LayoutParams createLayoutParams(int width, int height, int gravity) {
        WindowManager.LayoutParams LP = new WindowManager.LayoutParams();
        // Window type by API level: 26 and above use TYPE_APPLICATION_OVERLAY, exactly 25 uses
        // TYPE_PHONE, 18 to 24 use TYPE_TOAST, below 18 TYPE_PHONE; for example API 23 gets
        // TYPE_TOAST.
        LP.type = Build.VERSION.SDK_INT >= 18 ? (
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :(
                        Build.VERSION.SDK_INT ==25 ? WindowManager.LayoutParams.TYPE_PHONE : (
                                WindowManager.LayoutParams.TYPE_TOAST
                        )
                )) : WindowManager.LayoutParams.TYPE_PHONE;
        LP.format = 1;// PixelFormat.RGBA_8888
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath; FLAG_LAYOUT_NO_LIMITS lets
        // x and y move the window past the screen edges.
        LP.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        LP.alpha = 1.0f;
        LP.gravity = gravity;
        LP.width = width;
        LP.height = height;
        LP.x = 0;
        LP.y = 0;
        LP.setTitle(String.valueOf(android.R.attr.type));
        return LP;
    }

    /**
     * 更新布局
     *
     * @param view
     * @param params
     */
    public void updateView(View view, WindowManager.LayoutParams params) {
        if (view == null || params == null){
            return;
        }
        try {
            // If updating throws, for example because the view is not attached yet, the view is
            // added and then updated; exceptions from that fallback are not caught and reach the
            // caller.
            windowManager.updateViewLayout(view, params);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "updateLayout error : " + e.getMessage());
            windowManager.addView(view, params);
            windowManager.updateViewLayout(view, params);
        }
    }

    /**
     * 添加 View
     *
     * @param view   需要添加的对象
     * @param params
     */
    public void addView(View view, WindowManager.LayoutParams params) {
        // WindowManager errors such as adding the same view twice are only logged, so the caller
        // cannot tell whether the view was added.
        if (view == null || params == null){
            return;
        }
        try {
            if (windowManager != null) {
                windowManager.addView(view, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "addView error : " + e.getMessage());
        }
    }

    public void showPermissionDialog(final Activity act, String content, String cancel,
                                     String comfirm, DialogCallback listener) {
         // Texts and listener are passed to the dialog builder unchanged; the dialog is built
         // against the given Activity and shown immediately.
         ApplyPermissionDialog.Builder  builder = new ApplyPermissionDialog.Builder()
                .setCancelText(cancel)
                .setComfirmText(comfirm)
                .setContent(content)
                 .setOnBtnClickListener(listener);

            builder.build(act).show();

    }


    public void requestOverlayPermission(Context context) {
        try {
            // Failures are only printed, so callers learn the outcome only by calling
            // hasOverlayPermission again.
            PermissionUtils.applyPermission(context, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 移除窗口
     *
     * @param view
     */
    public void removeView(View view) {
        if (view == null){
            return;
        }
        try {
            if (windowManager != null) {
                // removeViewImmediate detaches the view before returning; removing a view that was
                // never added throws and is only logged.
                windowManager.removeViewImmediate(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "removeView error : " + e.getMessage());
        }
    }

}
