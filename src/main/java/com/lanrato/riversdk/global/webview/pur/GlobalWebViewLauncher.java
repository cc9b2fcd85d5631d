/*
 * Turns a WebType and a Bundle into a full page URL, then starts WebViewActivity with an Intent.
 * The URL comes from WebUrlBuilder's parameter maps, which WebViewUtil.buildUrlWithParams flattens
 * into one string. The Intent names, as plain strings, the JS bridge class, the presenter class
 * and the content view class to use. Every open method except openWebPage ends in createWebIntent,
 * and the ForResult variants differ only in calling startActivityForResult with the caller's
 * requestCode. An empty URL writes a log line and stops the launch without raising an error.
 */
package com.lanrato.riversdk.global.webview.pur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

/**
 * 打开SDK内部WebView界面的工具类，页面所需的参数在这里统一添加。
 */

public class GlobalWebViewLauncher extends WebViewUtil {


    /**
     * Log tag written by createWebIntent when it rejects an empty URL.
     */
    public static final String TAG = "GlobalWebViewUtil";


    /**
     * The bundle here only feeds the URL parameters and is not attached to the Intent, unlike in
     * openPurchase.
     */
    public static void openWebView(Activity ctx, WebType type, Bundle bundle) {
        String url = buildWebUrl(ctx, type, bundle);
        openUrl(ctx, url);
    }

    /**
     * Builds the URL the same way as openWebView, but the result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void openWebViewForResult(Activity context, WebType type, Bundle bundle,int requestCode){
        String url = buildWebUrl(context, type, bundle);
        openUrlForResult(context,url,requestCode);
    }


    public static void openUrlForResult(Activity context, String url,int requestCode){
        startWebActivityForResult(context,url, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView",null,requestCode);
    }

    /**
     * Mirrors startWebActivity: when createWebIntent returns null, nothing is started, so no
     * result arrives for requestCode.
     */
    private static void startWebActivityForResult(Activity activity,String url,String contentViewPath, Bundle configBundle, int requestCode){
        Intent intent = null;
        intent = createWebIntent(activity,url,contentViewPath,configBundle);
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Unlike openWebView, this hands the URL to the inherited WebViewUtil.launchUrl instead of
     * building the Intent for WebViewActivity here.
     */
    public static void openWebPage(Activity ctx, WebType type, Bundle bundle) {
        String url = buildWebUrl(ctx, type, bundle);
        WebViewUtil.launchUrl(ctx, url);
    }

    /**
     * Each WebType picks a WebUrlBuilder map. A type without a case leaves the builder empty and
     * returns "", which createWebIntent then refuses. A null type throws NullPointerException at
     * the switch. The bundle is read only by the two recharge cases (purchase_info) and the
     * notification and float-menu cases (url).
     */
    public static String buildWebUrl(Context ctx, WebType type, Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        switch (type) {
            case FAQ:
                builder.append(WebViewUtil.buildUrlWithParams(WebUrlBuilder.getSupportParams()));
                break;
            case RECHARGE:
                builder.append(WebViewUtil.buildUrlWithParams(WebUrlBuilder.getRechargeParams(ctx, bundle)));
                break;
            case SELECT_RECHARGE:
                builder.append(WebViewUtil.buildUrlWithParams(WebUrlBuilder.getSelectRechargeParams(ctx, bundle)));
                break;
            case ACCOUNT:
                // The account page address is passed as the url entry, so every ACCOUNT build also
                // fires the user-center tracking event.
                builder.append(WebViewUtil.buildUrlWithParams(WebUrlBuilder.getUserCenterParams(ServerEndpoints.buildGabresUrl()+"platform/passport.html#/home")));
                break;
            case NOTIFICATION_FUNCTION:
                builder.append(WebViewUtil.buildUrlWithParams(WebUrlBuilder.getNotificationParams(ctx, bundle)));
                break;
            case FLOATVIEW_MENU:
                builder.append(WebViewUtil.buildUrlWithParams(WebUrlBuilder.getFloatMenuParams(ctx,bundle)));
                break;
            case WRITE_USER_INFO:
                builder.append(WebViewUtil.buildUrlWithParams(WebUrlBuilder.getWriteUserInfoParams(ctx)));
                break;
            default:
                break;
        }
        return builder.toString();
    }

    /**
     * The same bundle carries purchase_info both into the SELECT_RECHARGE URL and, as Intent
     * extras, to the opened page.
     */
    public static void openPurchase(Activity activity, PurchaseInfo purchaseInfo) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("purchase_info", purchaseInfo);
        String url = buildWebUrl(activity,WebType.SELECT_RECHARGE,bundle);
        startWebActivity(activity,url,"com.lanrato.riversdk.global.webview.view.GlobalWebContentView",bundle);
    }

    public static void openUrl(Activity ctx, String url) {
        startWebActivity(ctx,url,"com.lanrato.riversdk.global.webview.view.GlobalWebContentView",null);
    }

    public static void openUrlWithConfig(Activity activity, String url, Bundle configBundle){
        startWebActivity(activity,url, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView",configBundle);
    }

    /**
     * Returns quietly when createWebIntent yields null, so callers get no signal that nothing
     * opened.
     */
    private static void startWebActivity(Activity activity,String url,String contentViewPath, Bundle configBundle){
        Intent intent = null;
        intent = createWebIntent(activity,url,contentViewPath,configBundle);
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     *
     * @param activity
     * @param url
     * @param contentViewPath 这个是局部webview及相关环境构建完成后反射构建contentView用的
     * @param configBundle  附加到Intent的额外参数
     * @return
     */
    public static Intent createWebIntent(Activity activity,String url,String contentViewPath, Bundle configBundle){

        // This guard runs before any Intent is built; the callers rely on the null return to skip
        // starting an activity.
        if (StringUtils.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return null;
        }

        // The extras below name classes by string, so the compiler does not check a renamed or
        // moved GlobalJSMethod, WVActivityPresenter or content view class.
        Intent intent = new Intent(activity, WebViewActivity.class);

        // 注入SDKCtrl
        intent.putExtra("JS_METHOD_CLASS_PATH", "com.lanrato.riversdk.global.webview.model.GlobalJSMethod");
        intent.putExtra("INJECT_OBJECT_NAME", "sdkCtrl");

        // 指定构造的WebViewActivityPresenter
        intent.putExtra("ACTIVITY_PRESENTER_CLASS_PATH", "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter");

        // 带URL到Web
        intent.putExtra("CONTENT_VIEW_PATH", contentViewPath);
        intent.putExtra("URL", url);

        // putExtras runs last, so a config key such as "URL" or "CONTENT_VIEW_PATH" replaces the
        // value set above.
        if (configBundle!=null){
            intent.putExtras(configBundle);
        }
        return intent;
    }
}
