/*
 * Base for a view shown alongside an SDKWebView; show and hide do nothing here, so subclasses
 * override them to react to the web view's scroll direction.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;

import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

public abstract class IExtendView extends IView {

    protected SDKWebView mSDKWebview;
    /**
     * Only stored and exposed here; nothing in this class reads it.
     */
    protected boolean isNeverShow = false;

    public IExtendView(Activity activity, SDKWebView webView) {
        super(activity);
        this.mSDKWebview = webView;
    }

    public boolean isNeverShow() {
        return isNeverShow;
    }

    public void setNeverShow(boolean neverShow) {
        isNeverShow = neverShow;
    }

    public void hide () {

    }

    public void show () {

    }
}
