// Stand-in for the Facebook SDK's LoginManager (not available here): there is no Facebook sign-in.
// A login answers as a user who cancels, unless a test's own call set the account it signs in with
// (setTestAccount); then it answers at once with a token for that account.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String testUserId;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void setTestAccount(String userId) {
        testUserId = userId;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (testUserId == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken("fb-token-" + testUserId, testUserId, new HashSet<String>(permissions),
                new Date(System.currentTimeMillis() + 3600 * 1000L));
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
