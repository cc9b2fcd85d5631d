/*
 * Contract for one login platform's implementation. AuthManager looks up a handler by platform and
 * forwards each call to it, together with that platform's app config. Results come back through
 * AuthCallback: a Bundle for the authorize calls and an Integer for queryState.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;

public abstract class AuthHandler implements ComponentHandler {

    public abstract void authorize(Activity activity, PlatformInfo.PlatformConfig config, int mode, AuthCallback<Bundle> callback);

    public abstract void authorizeWithExtra(Activity activity, PlatformInfo.PlatformConfig config, int mode, Bundle extras, AuthCallback<Bundle> callback);

    public abstract void queryState(Context context, PlatformInfo.PlatformConfig config, AuthCallback<Integer> callback);

    public abstract void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void dispose(Context context);
}
