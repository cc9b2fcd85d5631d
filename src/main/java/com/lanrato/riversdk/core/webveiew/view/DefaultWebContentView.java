/*
 * Builds the default web page screen: it inflates a layout holding a content frame and a progress
 * bar, takes a pooled SDKWebView, injects the JavaScript bridge, and optionally overlays an
 * extension view loaded by class name. Constructor order matters: the base constructor first sets
 * dataBundle and options, initView must find the frame and progress bar before createSDKWebView
 * uses them, and the extension view comes last because its constructor receives the web view.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.support.DisplayCutoutHelper;
import com.lanrato.riversdk.core.support.ReflectionBridge;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewPool;

public class DefaultWebContentView extends IContentView {
    protected FrameLayout contentView;
    protected ProgressBar progressBar;

    public DefaultWebContentView(Activity activity, DataBundle dataBundle) {
        super(activity, dataBundle);

        initView();
        createSDKWebView();

        // The extension view is built only when the options do not ask to hide the toolbar.
        if (!options.isHideToolbar()) {
            initExtendView();
        }
    }

    private void initView() {
        inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "r1_plat_core_view_webview_activity"), this);
        contentView = findViewById(ResourceUtils.getResourceId(getContext(), "fl_content"));
        progressBar = findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));

    }

    @Override
    public void addChild(View view) {
        if (view != null && contentView != null) {
            contentView.addView(view);
        }
    }

    @Override
    public void createSDKWebView() {
        // Without a bundle the empty tag is used for the pool lookup.
        String webViewTag = dataBundle == null ? "" : dataBundle.getStringData("WEBVIEW_TAG");
        sdkWebView = WebViewPool.getInstance().takeWebView(mActivity, webViewTag);
        sdkWebView.setProgressBar(progressBar);
        // 设置webview滚动回调
        sdkWebView.setWebviewScroolCallback(this);

        // Transparent mode clears the web view, its container and this view so the activity behind
        // shows through; otherwise cutout padding keeps content out of the display cutout.
        if (options.isTransparent()) {
            sdkWebView.setBackgroundColor(Color.TRANSPARENT);
            findViewById(ResourceUtils.getResourceId(getContext(), "webview_container")).setBackgroundColor(Color.TRANSPARENT);
            this.setBackgroundColor(Color.TRANSPARENT);
        } else {
            DisplayCutoutHelper.applyCutoutPadding(mActivity, this);
        }

        // The bridge is injected before the web view is attached to the frame.
        initJSData();

        if (contentView != null) {
            contentView.addView(sdkWebView);
        }
    }

    protected void initExtendView() {
        if (dataBundle == null) {
            return;
        }

        String extendClassPath = dataBundle.getStringData("EXTEND_VIEW_PATH");
        createExtendView(extendClassPath);

        if (sdkWebView != null && extendView != null) {
            sdkWebView.setExtendView(extendView);
        }
    }

    protected void createExtendView(String classPath) {
        if (StringUtils.isNotEmpty(classPath)) {
            // The class must have a constructor taking (Activity, SDKWebView); a null result
            // leaves extendView unset and nothing is added.
            Object object = ReflectionBridge.loadObjectWithArgs(classPath,
                    new Class[]{Activity.class, SDKWebView.class},
                    new Object[]{getActivity(), sdkWebView });
            if (object != null) {
                extendView = (IExtendView) object;
                if (contentView != null) {
                    // Added after the web view, so the FrameLayout draws it on top.
                    contentView.addView(extendView);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view history; at its start the activity finishes only when
        // backToFinish is set, otherwise the press does nothing.
        if (sdkWebView != null && sdkWebView.canGoBack()) {
            sdkWebView.goBack();
        } else if (ActivityUtils.isActivityAlive(getActivity())) {
            if (options.isBackToFinish()) {
                getActivity().finish();
            }
        }
    }
}
