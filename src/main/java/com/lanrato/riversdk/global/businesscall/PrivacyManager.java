/*
 * Runs the privacy-consent and age-check flows and stores the server-driven privacy rule that
 * selects which consent dialog appears. requestPrivacyConsent reads the stored rule and agreement;
 * when consent is still needed, it shows either the provider's native dialog or a web dialog.
 * Confirming stores the agreement and calls onAcceptPrivacy. Cancelling can lead to a refusal
 * dialog, whose confirm stores the refusal, reports it and ends the process after a short delay.
 * The privacyDialogShowing flag is shared across these steps so that repeated requests do not
 * stack dialogs. requestSdkInitInfo and applySdkInitInfo must run first for a rule to be stored.
 */
package com.lanrato.riversdk.global.businesscall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.customdialog.WebLinkOpener;
import com.lanrato.riversdk.core.log.upload.LogRequestUtils;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.callback.AgeCallback;
import com.lanrato.riversdk.global.callback.PrivacyCallback;
import com.lanrato.riversdk.global.floatview.actions.FloatRequests;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;
import com.lanrato.riversdk.global.popup.PopupManager;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.global.view.AgeClassificationDialog;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;
import com.lanrato.riversdk.global.webview.pur.WebUrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrivacyManager {

    public static final String TAG = "b";

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference before
     * construction has finished.
     */
    private static volatile PrivacyManager instance;

    /**
     * Set just before a consent dialog is shown and cleared in its confirm and cancel handlers;
     * while it is true, requestPrivacyConsent returns without calling the callback at all.
     */
    private boolean privacyDialogShowing;

    /**
     * Stored rule values: 0 accepts without any dialog, 1 shows the native dialog, 3 shows the web
     * dialog, and any other value, for example 2, falls back to the native dialog.
     */
    public static final int TYPE_ACCEPTED = 0;
    public static final int TYPE_PRIVACY_DIALOG = 1;
    public static final int TYPE_WEB_DIALOG = 3;



    private PrivacyManager() {
    }


    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps the PRODUCTID config value under the key gameId; a missing value is stored as whatever
     * getStringData returns.
     */
    public static Bundle buildGameIdBundle(){
        final String productId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        Bundle params = new Bundle();
        params.putString("gameId", productId);
        return params;
    }

    public void requestPrivacyConsent(final Activity activity,final PrivacyCallback callback){
        // With no callback nothing is shown, because there would be no way to report the result.
        if(callback == null){
            return;
        }
        int privacyRule = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
        // Rule 0 accepts straight away, even if a refusal was stored earlier.
        if (privacyRule == TYPE_ACCEPTED) {
            //直接同意
            callback.onAcceptPrivacy();
        } else {
            // An agreement stored from an earlier confirm skips the dialog for every other rule.
            if(GlobalLoginDao.getInstance().isAgreementState(activity)){
                callback.onAcceptPrivacy();
            }else{
                // A request made while a dialog is already up is dropped, not queued, so its
                // callback is never called.
                if(!privacyDialogShowing){
                    Map<String,Object> infoMap = new HashMap<String,Object>();
                    infoMap.put("privacyDialogType",privacyRule);
                    // The tracking event records the rule value before the dialog type is chosen.
                    RiverDataMonitor.getInstance().trackLoginStatus("show_privacy_dialog",infoMap);
                    if(privacyRule == TYPE_PRIVACY_DIALOG){
                        privacyDialogShowing = true;
                        showPrivacyDialog(activity,callback);
                    } else if(privacyRule == TYPE_WEB_DIALOG){
                        privacyDialogShowing = true;
                        showWebPrivacyDialog(activity,callback);
                    } else {
                        // Rules other than 1 and 3 reuse the native dialog.
                        privacyDialogShowing = true;
                        showPrivacyDialog(activity,callback);
                    }
                }
            }
        }
    }

    /**
     * 获取sdk初始化接口
     * @param context
     */
    @Deprecated
    public void requestSdkInitInfo(final Context context) {
        // On success this stores the same settings as applySdkInitInfo; errors and failures are
        // only logged, so the previously stored rule stays in force.
        BusinessCallUtil.requestSdkConfig(context, new RequestCallback<JSONObject>() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                // 获取SDK初始化接口失败
                LogHelper.d(TAG, "getSDKInitInfo onFailure statusCode=" + errorCode + ",errorMsg" + errorMessage);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // 获取SDK初始化接口失败
                LogHelper.d(TAG, "getSDKInitInfo onFailure statusCode=" + statusCode + ",errorMsg" + errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                //获取SDK初始化接口成功
                if (data != null) {
                    // optInt returns 0 for a missing or non-numeric key, so a response without
                    // RULE_STYLE stores TYPE_ACCEPTED and later requests skip the consent dialog.
                    int privacyRule = data.optInt("RULE_STYLE");
                    int customDialogRule = data.optInt("CUSTOM_DIALOG");
                    LogHelper.d(TAG, "getSDKInitInfo privacyRule=" + privacyRule + ", customDialogRule=" + customDialogRule);
                    GlobalLoginDao.getInstance().setShowPrivacyRule(context, privacyRule);
                    CustomDialogManager.saveDialogRule(context, customDialogRule);
                    CustomDialogManager.getInstance().setLinkOpener(new WebLinkOpener() {
                        @Override
                        public void openBrowser(Activity activity, String url, boolean needDelay, boolean needAppendGlobalWebUrl) {
                            if (needAppendGlobalWebUrl) {
                                url = WebUrlBuilder.getWebUrl(url);
                            }
                            WebViewUtil.openBrowser(activity, needDelay ? WebUrlBuilder.getForwardPage(url) : url);
                        }

                        @Override
                        public void openWebview(Activity activity, String url, boolean needDelay, boolean needAppendGlobalWebUrl, Bundle styleBundle) {
                            if (needAppendGlobalWebUrl) {
                                url = WebUrlBuilder.getWebUrl(url);
                            }
                            GlobalWebViewLauncher.openUrlWithConfig(activity, needDelay ? WebUrlBuilder.getForwardPage(url) : url, styleBundle);
                        }
                    });
                }
            }
        });
    }


    /**
     * 直接使用已经获取的相关配置
     * @param context
     */
    public void applySdkInitInfo(Context context, JSONObject data) {
        // Same handling as the success branch of requestSdkInitInfo, but for a config that has
        // already been fetched; a null data object changes nothing.
        LogHelper.d("GlobalSDKManager", "setSDKInitInfo context=" + context + " data=" + data);
        if (data != null) {
            int privacyRule = data.optInt("RULE_STYLE");
            int customDialogRule = data.optInt("CUSTOM_DIALOG");
            LogHelper.d(TAG, "setSDKInitInfo privacyRule=" + privacyRule + ", customDialogRule=" + customDialogRule);
            GlobalLoginDao.getInstance().setShowPrivacyRule(context, privacyRule);
            CustomDialogManager.saveDialogRule(context, customDialogRule);
            // Replaces the opener for every custom dialog. The URL is first rewritten with
            // WebUrlBuilder.getWebUrl when needAppendGlobalWebUrl is set, and the result is then
            // wrapped in the forward page when needDelay is set, so with both flags getForwardPage
            // receives the rewritten URL.
            CustomDialogManager.getInstance().setLinkOpener(new WebLinkOpener() {
                @Override
                public void openBrowser(Activity activity, String url, boolean needDelay, boolean needAppendGlobalWebUrl) {
                    if (needAppendGlobalWebUrl) {
                        url = WebUrlBuilder.getWebUrl(url);
                    }
                    WebViewUtil.openBrowser(activity, needDelay ? WebUrlBuilder.getForwardPage(url) : url);
                }

                @Override
                public void openWebview(Activity activity, String url, boolean needDelay, boolean needAppendGlobalWebUrl, Bundle styleBundle) {
                    if (needAppendGlobalWebUrl) {
                        url = WebUrlBuilder.getWebUrl(url);
                    }
                    GlobalWebViewLauncher.openUrlWithConfig(activity, needDelay ? WebUrlBuilder.getForwardPage(url) : url, styleBundle);
                }
            });
        }
    }

    /**
     * 显示网页隐私弹窗
     * @param activity
     * @param callback
     */
    private void showWebPrivacyDialog(final Activity activity,final PrivacyCallback callback){
        if(callback == null){
            return;
        }
        LogHelper.d(TAG, "showWebPrivacyDialog");
        GlobalWebPrivacyDialog webPrivacyDialog = new GlobalWebPrivacyDialog(activity, new DialogCallback() {
            @Override
            public void onCancel() {
				// The flag is cleared before the refusal dialog, which does not set it again.
				privacyDialogShowing = false;
                showRefusePrivacyDialog(activity, callback);
            }

            @Override
            public void onConfirm() {
				privacyDialogShowing = false;
                // Storing the agreement before the callback means later requests return through
                // the isAgreementState branch without a dialog.
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                callback.onAcceptPrivacy();
            }
        });
        webPrivacyDialog.show();
    }

    private void showRefusePrivacyDialog(final Activity activity,final PrivacyCallback callback){
        if(callback == null){
            return;
        }
        LogHelper.d(TAG, "showRefusePrivacyDialog");
        RefusePrivacyDialog refusePrivacyDialog = new RefusePrivacyDialog(activity, new DialogCallback() {
            @Override
            public void onConfirm() {
                //退出游戏
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), false);
                // The refusal is stored and reported before exitApp, which ends the process about
                // 1.5 seconds later.
                callback.onRefusePrivacy();
                exitApp();
            }

            @Override
            public void onCancel() {
                // Cancelling the refusal re-shows the native dialog, except under the web rule,
                // where nothing is shown again and the callback is not called.
                if(GlobalLoginDao.getInstance().getShowPrivacyRule(activity) != TYPE_WEB_DIALOG) {
                    showPrivacyDialog(activity, callback);
                }
            }
        });
        refusePrivacyDialog.show();
    }



    /**
     * Shows the age dialog only when the app language is exactly ko-KR, the g1_age_level integer
     * resource is at least 15, and the DAO says to show it; every other case reports the age as
     * satisfied at once. For example, ko-KR with level 12, or en-US with level 18, passes without
     * a dialog.
     */
    public void checkRequiredAge(Activity activity,final AgeCallback callback){
        if(callback == null){
            return;
        }
        String language = UserInfo.getInstance().getAppLanguage();
        int minAge = activity.getResources().getInteger(ResourceUtils.getIntegerId(activity, "g1_age_level"));
        if("ko-KR".equals(language)
                && minAge >= 15){
            // show age classify dialog
            if(GlobalLoginDao.getInstance().isShowAgeClassificationDialog(activity)){
                AgeClassificationDialog ageClassificationDialog = new AgeClassificationDialog(activity, new AgeCallback() {
                    @Override
                    public void satifyRequiredAge() {
                        callback.satifyRequiredAge();
                        // Only a passing answer is recorded, after the caller is notified; an
                        // under-age answer leaves the stored state unchanged.
                        GlobalLoginDao.getInstance().setShowAgeClassificationDialog(activity, 2);
                    }

                    @Override
                    public void underRequiredAge() {
                        callback.underRequiredAge();
                    }
                });
                ageClassificationDialog.show();
            } else {
                callback.satifyRequiredAge();
            }
        } else {
            callback.satifyRequiredAge();
        }
    }



    /**
     * Merges the log-upload parameters with the gameId bundle; Bundle.putAll overwrites, so a
     * gameId key from the upload bundle is replaced.
     */
    public Map<String,String> buildBaseRequestParams(){
        Bundle params = new Bundle();
        Bundle uploadParams = LogRequestUtils.buildUploadBundle("");
        params.putAll(uploadParams);
        params.putAll(buildGameIdBundle());
        return RequestEntity.obtain(params);
    }

    /**
     * Merges common, popup and review parameters in that order; on duplicate keys, later bundles
     * win.
     */
    public Map<String,String> buildReviewParams(){
        Bundle params = new Bundle();
        Bundle commonBundle = FloatRequests.buildCommonBundle();
        params.putAll(commonBundle);
        Bundle sdkConfigBundle = PopupManager.getInstance().getRequestParams();
        params.putAll(sdkConfigBundle);
        Bundle reviewConfigBundle = GameReviewManager.getInstance().getSDKReviewConfigParams();
        params.putAll(reviewConfigBundle);
        return RequestEntity.obtain(params);
    }


    private void showPrivacyDialog(final Activity activity,final PrivacyCallback callback){
        if(callback == null){
            return;
        }
        LogHelper.d(TAG, "showPrivacyDialog");
        // The provider is the router-registered override or the default, looked up again on each
        // showing.
        final PrivayDialogProvider provider = AdapterProvider.getPrivacyDialogProvider();
        provider.createDialog(activity, new DialogCallback() {
            @Override
            public void onConfirm() {
                privacyDialogShowing = false;
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                callback.onAcceptPrivacy();
            }

            @Override
            public void onCancel() {
                privacyDialogShowing = false;
                // If the provider reports itself disabled, cancelling only clears the flag: no
                // refusal dialog is shown and no callback is called.
                if(provider.isEnabled()){
                    showRefusePrivacyDialog(activity,callback);
                }
            }
        }).show();
    }

    public void exitApp() {

        // Runs on the shared executor so the 1.5 second wait never blocks the calling thread; the
        // finally block makes System.exit(0) run even if the sleep is interrupted.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    System.exit(0);
                }
            }
        });
    }

}
