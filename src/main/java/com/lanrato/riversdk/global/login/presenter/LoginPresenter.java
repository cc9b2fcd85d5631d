/*
 * Turns login-screen actions into calls on GlobalLoginManager2, the web view launchers and the
 * GlobalLoginContentView it was given. Account login and registration check their fields first; on
 * the first problem they show a centred toast, named by resource string, and never reach the
 * manager. Third-party logins pass only a UserType with no data bundle. Each result goes back
 * through the RequestCallback the caller supplies. showWelcome hides the screen's content and
 * closes the activity once the welcome dialog finishes.
 */
package com.lanrato.riversdk.global.login.presenter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.businesscall.LanguageUtils;
import com.lanrato.riversdk.global.login.view.GlobalLoginContentView;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.login.GlobalLoginManager2;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;
import com.lanrato.riversdk.global.webview.pur.WebUrlBuilder;

import java.util.Map;

public class LoginPresenter {
    /**
     * May be null; the navigation methods check it and do nothing in that case.
     */
    private GlobalLoginContentView view;
    public LoginPresenter(GlobalLoginContentView view){
        this.view = view;
    }

    public void goBack(){
        if(view != null)
            view.onBackPressed();
    }
    public void showLoginView(){
        if(view != null)
            view.showLoginView();
    }
    public void showRegisterView(){
        if(view != null)
            view.showRegisterView();
    }

        /**
         * Provider logins differ only in the UserType passed; the null bundle means no extra data
         * goes with the request.
         */
        public void loginWithLine(Activity activity , RequestCallback<Map<String, String>> callback) {
            GlobalLoginManager2.getInstance().doLoginAction(activity, UserType.LINE_TYPE, null, callback);
        }

        public void loginWithNaver(Activity activity, RequestCallback<Map<String, String>> callback) {
            GlobalLoginManager2.getInstance().doLoginAction(activity, UserType.NAVER_TYPE, null, callback);
        }

        public void loginWithTwitter(Activity activity, RequestCallback<Map<String, String>> callback) {
        GlobalLoginManager2.getInstance().doLoginAction(activity, UserType.TWITTER_TYPE, null, callback);
    }

    public void openUserAgreement(Activity activity){
        // Picks the Vietnamese agreement URL when LanguageUtils.isVgmSld() is true, otherwise the
        // general service agreement URL; openPrivacyPolicy makes the same choice for its page.
        GlobalWebViewLauncher.openUrl(activity, LanguageUtils.isVgmSld() ? WebUrlBuilder.getVnServiceUrl() :  WebUrlBuilder.getServiceAgreementUrl());
    }

    public void showWelcome(final Activity activity){
        if (activity != null){
            // The content root is hidden rather than removed, so the login form stays out of sight
            // while the welcome dialog shows.
            View decorView = activity.getWindow().getDecorView();
            View loginView = decorView.findViewById(android.R.id.content);
            loginView.setVisibility(View.GONE);
            GlobalLoginManager2.getInstance().showWelcomeDialog(activity, new WelcomeDialog.WelcomeFinishListener() {
                @Override
                public void onFinished() {
                    // Only an SDKLoginActivity is finished; any other host activity stays open
                    // after the dialog.
                    if (activity instanceof SDKLoginActivity){
                        closeActivity(activity);
                    }
                }
            });

        }
    }

    public void loginWithAccount(Activity activity, String username, String password, RequestCallback<Map<String, String>> callback){
        // Username is checked before password, so with both empty the user sees only the account
        // prompt.
        if (StringUtils.isEmpty(username)){
            showToast(activity, "g1_sdk_enter_account_text");
            return;
        }

        if (StringUtils.isEmpty(password)){
            showToast(activity, "g1_sdk_enter_pwd_text");
            return;
        }

        DataBundle dataBundle = new DataBundle();
        // Credentials reach the manager under the LOGIN_USERNAME and LOGIN_PWD keys.
        dataBundle.putStringData("LOGIN_USERNAME", username);
        dataBundle.putStringData("LOGIN_PWD", password);
        GlobalLoginManager2.getInstance().doLoginAction(activity, UserType.NORMAL_TYPE, dataBundle, callback);
    }

    public void loginWithGoogle(Activity activity ,RequestCallback<Map<String, String>> callback){
        GlobalLoginManager2.getInstance().doLoginAction(activity, UserType.GOOGLE_TYPE, null, callback);
    }
    public void loginAnonymously(Activity activity, RequestCallback<Map<String, String>> callback){
        GlobalLoginManager2.getInstance().doLoginAction(activity, UserType.ANYNOMOUS_TYPE, null, callback);

    }

    public void openWebUrl(Activity activity){
        // Uses WebViewUtil instead of GlobalWebViewLauncher, the launcher that the agreement and
        // privacy pages use.
        WebViewUtil.openWebView(activity, WebUrlBuilder.getFindPwdUrl());
    }

    public void openPrivacyPolicy(Activity activity){
        GlobalWebViewLauncher.openUrl(activity, LanguageUtils.isVgmSld() ? WebUrlBuilder.getVnPrivacyUrl() : WebUrlBuilder.getPrivacyH5Url());
    }

    public void loginWithFacebook(Activity activity, RequestCallback<Map<String, String>> callback){
        GlobalLoginManager2.getInstance().doLoginAction(activity, UserType.FACEBOOK_TYPE, null, callback);
    }

    public void registerWithAccount(Activity activity, String username, String password, String confirmPwd, RequestCallback<Map<String, String>> callback){
        // Stays true unless every field is filled and both passwords match; only then is register
        // called. E.g. password abc with confirmation abd shows the mismatch toast and sends
        // nothing.
        boolean hasWarning = true;
        if (StringUtils.isEmpty(username)){
            showToast(activity, "g1_sdk_enter_account_text");
        }else if (StringUtils.isEmpty(password) || StringUtils.isEmpty(confirmPwd)){
            showToast(activity, "g1_sdk_enter_pwd_text");
        }else if (StringUtils.isEqual(password, confirmPwd)){
            hasWarning = false;
        }else {
            showToast(activity, "g1_sdk_password_not_match");
        }
        if (!hasWarning)
            GlobalLoginManager2.getInstance().register(activity, username, password , callback);
    }

    public void closeActivity(Activity activity){
        // Skips activities that are already finishing, so a repeated call does nothing.
        if (activity != null && !activity.isFinishing())
            activity.finish();
    }

    /**
     * msg is a string resource name, not display text; ToastUtil resolves it and shows it centred.
     */
    public void showToast(Activity activity, String msg){
        ToastUtil.toastByResName(activity, msg, Gravity.CENTER);
    }

}
