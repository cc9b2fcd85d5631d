/*
 * Chainable handle that the caller sets up with a platform and a listener and then uses for login
 * work. Every operation delegates to the AuthManager singleton and passes this action, so the
 * manager can take the handler key and the callback from it.
 */
package com.lanrato.riversdk.core.auth.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthManager;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;

public class AuthAction {

    public static final String AUTH_ACTION_NAME = "AuthAction";

    private PlatformInfo.Platform platform;

    /**
     * Raw AuthCallback: the same listener receives queryState results (Integer) and authorize
     * results (Bundle).
     */
    private AuthCallback authListener;

    /**
     * Returns this, so setPlatform and setAuthListener can be chained before a call such as
     * authorize.
     */
    public AuthAction setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public AuthCallback getAuthListener() {
        return authListener;
    }

    public void init(Context context) {
        AuthManager.getInstance().init(context, this);
    }

    public AuthAction setAuthListener(AuthCallback authListener) {
        this.authListener = authListener;
        return this;
    }

    public void authorize(Activity activity, int type) {
        AuthManager.getInstance().authorize(activity, type,this);
    }

    public void authorizeWithExtra(Activity activity, int type, Bundle extras) {
        AuthManager.getInstance().authorizeWithExtra(activity, type, extras,this);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AuthManager.getInstance().handleActivityResult(activity, requestCode, resultCode, data,this);
    }

    public void dispose(Context context) {
        AuthManager.getInstance().dispose(context,this);
    }
}
