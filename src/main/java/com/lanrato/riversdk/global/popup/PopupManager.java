/*
 * Opens and preloads popups as web pages for the global build, as a singleton over the core
 * PopupManager. Both methods derive the same load URL from a PopupConfig: the popup link goes
 * through WebUrlBuilder.getWebUrl and then getForwardPage.
 */
package com.lanrato.riversdk.global.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.core.popup.PopupConfig;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewPool;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;
import com.lanrato.riversdk.global.webview.pur.WebUrlBuilder;

public class PopupManager extends com.lanrato.riversdk.core.popup.PopupManager {
    private PopupManager() {
    }

    private static class Holder {
        public static final PopupManager INSTANCE = new PopupManager();
    }

    public static PopupManager getInstance() {
        return PopupManager.Holder.INSTANCE;
    }

    @Override
    public void showPopup(Activity activity, PopupConfig config) {
        String webUrl = WebUrlBuilder.getWebUrl(config.getPopupLink());
        String loadUrl = WebUrlBuilder.getForwardPage(webUrl);
        // The target view class is named by a string, so a rename of GlobalWebContentView still
        // compiles but no longer matches here.
        Intent intent = GlobalWebViewLauncher.createWebIntent(activity, loadUrl, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", null);
        openWebviewPopup(activity, intent, loadUrl);
    }

    @Override
    public void preloadPopup(Context context, PopupConfig config) {
        String webUrl = WebUrlBuilder.getWebUrl(config.getPopupLink());
        String loadUrl = WebUrlBuilder.getForwardPage(webUrl);
        WebViewPool webViewPool = WebViewPool.getInstance();
        // Takes a WebView from the shared pool under the popup tag instead of creating a new one.
        SDKWebView webView = webViewPool.acquireWebView(context, "TAG_POPUP_WBVIEW");
        SDKJSMethod jsMethod = new GlobalJSMethod();
        jsMethod.setWebView(webView);
        // The bridge is bound to the WebView and added before loadUrl, because Android exposes a
        // JavaScript interface only to pages loaded after it is added.
        webView.addJavascriptInterface(jsMethod, "sdkCtrl");
        webView.loadUrl(loadUrl);
    }
}
