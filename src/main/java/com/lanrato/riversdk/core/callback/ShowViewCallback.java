/*
 * Callback for SDK screens that makes BaseCallback's show and dismiss hooks abstract, so
 * implementers must handle both.
 */
package com.lanrato.riversdk.core.callback;

/**
 * SDK界面显示与关闭的回调
 */
public abstract class ShowViewCallback extends BaseCallback {

    @Override
    public abstract void onViewShow();

    @Override
    public abstract void onViewDismiss();
}
