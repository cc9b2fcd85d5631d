/*
 * Full-screen web container that hosts a pooled SDK WebView under an optional toolbar with back,
 * close and logo controls. The constructor builds the layout, then takes and attaches the WebView,
 * then passes purchase info to the JS bridge; each step relies on views or state set by the one
 * before. Logo gestures give hidden log controls: a long press turns on debug logging, and five
 * taps upload pending logs, with a flag that blocks overlapping uploads. Destroying the view
 * reports cached web operation statistics.
 */
package com.lanrato.riversdk.global.webview.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.log.upload.LogStrategy;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.core.net.chunks.TaskListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.support.DisplayCutoutHelper;
import com.lanrato.riversdk.core.webveiew.WebViewPool;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.core.webveiew.view.IContentView;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.core.webveiew.SDKWebViewClient;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;

import java.io.Serializable;

public class GlobalWebContentView extends IContentView {

    public static final String TAG = "GlobalWebContentView";
    private RelativeLayout toolBar;
    private ImageView ivBack, ivClose, ivLogo;
    private FrameLayout flContentView;//Webview父布局
    private ProgressBar progressBar;

    public GlobalWebContentView(Activity activity, DataBundle dataBundle) {
        super(activity, dataBundle);

        // initView must run first, because createSDKWebView uses the progressBar and flContentView
        // found there.
        initView();
        createSDKWebView();
        initPurchaseInfo();
    }

    /**
     * Applies the PurchaseInfo stored under purchase_info to the JS bridge. It does nothing when
     * the bundle is null, the entry is missing or of another type, or the bridge is not a
     * GlobalJSMethod.
     */
    private void initPurchaseInfo() {
        if (dataBundle != null) {
            Serializable obj = dataBundle.getSerializableData("purchase_info");

            if (obj != null && (obj instanceof PurchaseInfo)) {
                PurchaseInfo purchaseInfo = (PurchaseInfo) obj;

                if (sdkJSMethod instanceof GlobalJSMethod) {
                    ((GlobalJSMethod) sdkJSMethod).setPurchaseInfo(purchaseInfo);
                }
            }
        }
    }

    private void initView() {

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);
        // An ARGB alpha of 0x80 gives a roughly half-transparent black backdrop behind the
        // content.
        this.setBackgroundColor(Color.parseColor("#80000000"));

        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_webview_content_layout"), this);

        toolBar = findViewById(ResourceUtils.getResourceId(getContext(), "rl_container"));
        ivBack = findViewById(ResourceUtils.getResourceId(getContext(), "iv_back"));
        ivClose = findViewById(ResourceUtils.getResourceId(getContext(), "iv_close"));
        ivLogo = findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));

        modifySDKRes();
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivLogo.setOnClickListener(this);
        ivLogo.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The log status is persisted through LoginDao as well as switched on for this
                // process. Returning true consumes the long press, so onClick does not also fire.
                LogHelper.setDebugable(true);
                new LoginDao().setLogStatus(mActivity, true);
                LogHelper.d(TAG, "成功开启log！");
                return true;
            }
        });
        if (SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.HideSDKLogo", false)) {
            // INVISIBLE rather than GONE keeps the logo's space in the toolbar layout.
            ivLogo.setVisibility(View.INVISIBLE);
        }

        toolBar.setTag("NavigationContainer");
        if (options.isHideNavigationBar()) {
            toolBar.setVisibility(GONE);
        }

        flContentView = findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
        progressBar = findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));

        //设置Tag
        this.setTag(TAG);
    }

    private void modifySDKRes() {
        if (ivLogo != null) {
            ivLogo.setImageResource(ResourceUtils.getDrawableId(getActivity(), "g1_sdk_icon"));
        }
    }

    @Override
    public void addChild(View view) {
        if (view != null && flContentView != null) {
            flContentView.addView(view);
        }
    }

    @Override
    public void createSDKWebView() {
        // Without a bundle, the pool is asked with an empty tag.
        String webviewTag = dataBundle == null ? "" : dataBundle.getStringData("WEBVIEW_TAG");
        sdkWebView = WebViewPool.getInstance().takeWebView(mActivity, webviewTag);
        sdkWebView.setProgressBar(progressBar);

        // Transparent mode clears the backgrounds of the WebView, its container and this view,
        // overriding the dimmed backdrop set in initView. Otherwise the view is padded for display
        // cutouts.
        if (options.isTransparent()) {
            sdkWebView.setBackgroundColor(Color.TRANSPARENT);
            findViewById(ResourceUtils.getResourceId(getContext(), "webview_container")).setBackgroundColor(Color.TRANSPARENT);
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            DisplayCutoutHelper.applyCutoutPadding(mActivity, this);
        }

        sdkWebView.setWebviewScroolCallback(this);
        // JS data is prepared before the WebView is attached and given its client.
        initJSData();
        if (flContentView != null) {
            flContentView.addView(sdkWebView);
        }
        sdkWebView.setWebViewClient(new SDKWebViewClient(mActivity));
        // The base URL is the bare domain; for example, SLD example and TLD com give example.com.
        // It reads the static fields that InitSDKParamsTask assigns.
        WebOperationTrackManager.getInstance().setSDKBaseUrl(ServerEndpoints.SLD + "." + ServerEndpoints.TLD);
    }

    /**
     * Counts logo taps with no time window, so five taps at any spacing trigger a log upload,
     * after which the count returns to 0.
     */
    private int clickLogoTime = 0;
    /**
     * True while an upload started by salavageLog is in flight. It is cleared on stop, finish or
     * error.
     */
    private boolean uploadFlag = false;

    @Override
    public void onClick(View view) {
        // Every click is tracked before it is dispatched.
        RiverDataMonitor.getInstance().trackViewClick(this, view);

        if (view.equals(ivBack)) {
            super.onBackPressed();
        } else if (view.equals(ivClose)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (view.equals(ivLogo)) {
            clickLogoTime++;
            // Taps one to four only count. The fifth calls salavageLog and resets, so the tenth
            // tap triggers again.
            if (clickLogoTime == 5) {
                salavageLog();
                clickLogoTime = 0;
            }

        }
    }

    private void salavageLog() {
        // A request made during an upload is refused with a log message instead of starting a
        // second upload.
        if (uploadFlag) {
            Log.e(TAG, "please wait a moment!!");
            return;
        }
        uploadFlag = true;
        LogStrategy.uploadPendingLog(new TaskListener() {
            @Override
            public void onStop(NetTask task) {
                uploadFlag = false;
                Log.e(TAG, "salvageLog onStop task=" + task.getName());
            }

            @Override
            public void onStart(NetTask task) {
                Log.e(TAG, "salvageLog onStart task=" + task.getName());
            }

            @Override
            public void onFinished(NetTask task) {
                Log.e(TAG, "salvageLog onFinished task=" + task.getName());
                uploadFlag = false;
                // On success, the uploaded file is deleted and the task's handler released.
                LogStrategy.deleteFile(task.getFilePath());
                task.getHandler().release();
            }

            @Override
            public void onError(int requestCode, NetTask task, Exception e) {
                // Errors clear the flag so a later fifth tap can retry; the file is kept, since
                // only onFinished deletes it.
                uploadFlag = false;
                Log.e(TAG, "salvageLog onError code=" + requestCode);
                Log.e(TAG, "salvageLog onError task=" + task.getName());
                Log.e(TAG, "salvageLog onError Exception=" + e.toString());
            }

            @Override
            public void onReady(NetTask task) {
                Log.e(TAG, "salvageLog onReady task=" + task.getName());
            }

            @Override
            public void onProgress(long completedSize, long totalSize) {
                Log.e(TAG, "salvageLog onProgress completedSize=" + completedSize + " totalSize=" + totalSize);
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        // Operation statistics are reported after the superclass teardown.
        super.onDestroy(activity);

        // 上传自定义运营统计
        WebOperationTrackManager.getInstance().reportOperations();
    }

}
