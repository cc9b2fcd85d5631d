/*
 * Singleton that routes third-party login calls from an AuthAction to the AuthHandler registered
 * for the action's platform. Each entry point first asks the AUTH checker whether the platform
 * passes. It then fetches the handler from authHandlers, inherited from ComponentRegistry, and the
 * config from PlatformInfo.appConfigs, both keyed by platform. A null action turns every call into
 * a no-op. Only authorizeWithExtra reports a platform that fails the check back to the listener.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.auth.action.AuthAction;

import app.river.component.ComponentRegistry;

/**
 * 第三方登录管理类
 */
public class AuthManager extends ComponentRegistry {

    //统一的内部日志Tag
    private static final String TAG2 = "RiverAuthHandler";

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AuthManager instance;

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each building one.
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, AuthAction authAction) {
        LogHelper.d(TAG2, "init");
        if (authAction != null) {
            // The queryState result goes to the action's listener. A platform that fails the check
            // is skipped here without any callback.
            if (getChecker(ComponentType.AUTH).checked(authAction.getPlatform())) {
                AuthHandler requestHandler = (AuthHandler) (ComponentHandler) authHandlers.get(authAction.getPlatform());
                requestHandler.queryState(context, PlatformInfo.appConfigs.get(authAction.getPlatform()), authAction.getAuthListener());
            }
        }
    }

    public void authorize(Activity activity, int type, AuthAction authAction) {
        // Passes a fresh empty Bundle, so this path never hands the handler null extras.
        authorizeWithExtra(activity, type, new Bundle(), authAction);
    }

    public void authorizeWithExtra(Activity activity, int type, Bundle extras, AuthAction authAction) {
        LogHelper.d(TAG2, "auth type=" + type);
        if (authAction == null) {
            return;
        }

        // An invalid activity returns without notifying the listener, unlike the failed platform
        // check below.
        if (!ActivityUtils.isValidActivity(activity)) {
            return;
        }

        if (getChecker(ComponentType.AUTH).checked(authAction.getPlatform())) {
            AuthHandler requestHandler = (AuthHandler) (ComponentHandler) authHandlers.get(authAction.getPlatform());
            requestHandler.authorizeWithExtra(activity, PlatformInfo.appConfigs.get(authAction.getPlatform()), type, extras, authAction.getAuthListener());
        } else {
            if (authAction.getAuthListener() != null) {
                // A failed platform check is reported as failure code 0 with a fixed message.
                authAction.getAuthListener().onFailure(0, "params error!!");
            }
        }
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, AuthAction authAction) {
        LogHelper.d(TAG2, "onActivityResult");
        if (authAction != null && getChecker(ComponentType.AUTH).checked(authAction.getPlatform())) {
            AuthHandler requestHandler = (AuthHandler) authHandlers.get(authAction.getPlatform());
            requestHandler.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void dispose(Context context, AuthAction authAction) {
        LogHelper.d(TAG2, "dispose");
        if (authAction != null && getChecker(ComponentType.AUTH).checked(authAction.getPlatform())) {
            AuthHandler requestHandler = (AuthHandler) authHandlers.get(authAction.getPlatform());
            requestHandler.dispose(context);
        }
    }
}
