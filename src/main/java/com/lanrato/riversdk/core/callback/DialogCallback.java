/*
 * Dialog button callback; confirm and cancel must be implemented, while the never-show hook does
 * nothing unless overridden.
 */
package com.lanrato.riversdk.core.callback;

/**
 * 弹窗按钮点击回调
 */
public abstract class DialogCallback {

    public abstract void onConfirm();

    public abstract void onCancel();

    /**
     * 不再显示
     */
    public void onNeverShow() {
    }
}
