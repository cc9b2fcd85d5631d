/*
 * Abstract resource strategy that says whether the privacy dialog is enabled and builds it for an
 * Activity with a callback.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * 隐私协议弹窗提供者
 */
public abstract  class PrivayDialogProvider extends ResourceStraegy {
    public abstract BaseDialog createDialog(Activity activity, DialogCallback dialogCallback);
    public abstract boolean isEnabled();
}
