package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;

public class SDKWebViewClient extends WebViewClient {
    public static final String LOG_TAG = "SDKWebViewClient";
    public static final String INTENT_SCHEME = "intent://";

    /**
     * May be an Activity or a MutableContextWrapper around one; getActivity unwraps it for
     * dialogs, and openIntentUrl uses it directly to resolve and start activities.
     */
    protected Context mContext;

    /**
     * Optional; when null, showProgress and dismissProgress do nothing.
     */
    protected Dialog progressDialog;

    protected SDKWebView webView;

    public SDKWebViewClient(Context context) {
        this(context, null);
    }

    @SuppressWarnings("deprecation")
    public SDKWebViewClient(Context context, Dialog progressDialog) {
        this.mContext = context;
        this.progressDialog = progressDialog;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A non-null response from the interceptor is served in place of the network load; null
        // lets the WebView fetch the resource itself.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        LogHelper.i(LOG_TAG, "shouldOverrideUrlLoading request=" + request.getUrl());
        String url = request.getUrl().toString();
        if (url.startsWith(INTENT_SCHEME)) {
            openIntentUrl(url);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Older string-based callback, sent to the same interceptor so caching behaves alike on every
     * API level.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogHelper.i(LOG_TAG, "shouldOverrideUrlLoading url=" + url);
        // Same branching as the request-based overload, for API levels that only call this
        // variant.
        if (url.startsWith(INTENT_SCHEME)) {
            openIntentUrl(url);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    private void openIntentUrl(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            // BROWSABLE limits matches to activities declaring that category, and clearing the
            // component and selector keeps the page from naming an exact target.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Strips any URI read or write grant flags encoded in the page's URL, so launching
            // does not hand out URI permissions.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage()));
            }

            mContext.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unwraps at most one MutableContextWrapper level; any other context, such as an application
     * context, yields null.
     */
    private Activity getActivity() {
        Context outerContext = this.mContext;
        if (outerContext instanceof Activity) {
            return (Activity) outerContext;
        }

        if (outerContext instanceof MutableContextWrapper) {
            outerContext = ((MutableContextWrapper) outerContext).getBaseContext();
        }

        if (outerContext instanceof Activity) {
            return (Activity) outerContext;
        }

        return null;
    }

    protected void showProgress() {
        // Checks that the dialog's own context is still alive, so a finishing or destroyed
        // Activity is never asked to show a window.
        if (progressDialog != null && ActivityUtils.isContextAlive(progressDialog.getContext())) {
            progressDialog.show();
        }
    }

    public void onPageFinished(WebView view, String url) {
        LogHelper.i(LOG_TAG, "SDKWebViewClient onPageFinished: " + url);
        dismissProgress();
    }

    /**
     * Runs on each page start, so the dialog is shown again for every new load or redirect.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogHelper.i(LOG_TAG, "SDKWebViewClient onPageStarted: " + url);
        showProgress();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // The null checks keep logging from throwing when the request is absent.
        LogHelper.e(LOG_TAG, "SDKWebViewClient onReceivedError url=" + (request == null ? "null" : StringUtils.toDisplayString(request.getUrl())));
        LogHelper.e(LOG_TAG, "SDKWebViewClient onReceivedError method=" + (request != null ? request.getMethod() : "null"));
        LogHelper.e(LOG_TAG, "SDKWebViewClient onReceivedError error=" + StringUtils.toDisplayString(error));

        // 上报页面加载的错误
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The version check is needed because WebResourceError's getDescription and
            // getErrorCode exist only from API 23.
            RiverDataMonitor.getInstance().trackWebLoadError(request.getUrl().toString(), error.getDescription().toString(), error.getErrorCode());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Legacy callback; reports the same URL, description and code triple to the monitor.
        LogHelper.e(LOG_TAG, "SDKWebViewClient onReceivedError url: " + failingUrl + " errorCode:" + errorCode + " description:" + description);

        // 上报页面加载的错误
        RiverDataMonitor.getInstance().trackWebLoadError(failingUrl, description, errorCode);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        LogHelper.e(LOG_TAG, "SDKWebViewClient onReceivedSslError error=" + StringUtils.toDisplayString(error));
        // The AlertDialog needs a live Activity window; without one the method returns without
        // showing anything.
        final Activity activity = getActivity();
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        String message = "SSL Certificate error.";
        if (error != null) {
            // Codes not listed keep the generic text; for example, SSL_EXPIRED yields "The
            // certificate has expired. The page is not loaded."
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
        }

        message += " The page is not loaded.";

        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Stored in a protected field for subclasses.
     */
    public void setSDKWebView(SDKWebView webView) {
        this.webView = webView;
    }

    protected void dismissProgress() {
        // Uses the same liveness guard as showProgress, since dismissing a dialog whose Activity
        // is gone can fail.
        if (progressDialog != null && ActivityUtils.isContextAlive(progressDialog.getContext())) {
            progressDialog.dismiss();
        }
    }

}
