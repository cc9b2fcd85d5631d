/*
 * Adapts the auth handler contract to the shared TwitterManager singleton. Each authorize call
 * first re-runs queryState, which passes the app key and secret to TwitterManager.init, then
 * dispatches on type: login through the manager, logout by clearing the session, or a failure for
 * the unsupported profile request. Login results only complete when the host forwards activity
 * results through handleActivityResult.
 */
package com.lanrato.riversdk.functions.twitter.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.functions.twitter.TwitterManager;
import com.lanrato.riversdk.functions.twitter.constant.ResultCode;
import com.lanrato.riversdk.functions.twitter.purchase.PurchaseSimpleCallback;

public class TwitterAuthHandlder extends AuthHandler {
    public static final String TAG = "TwitterAuthHandlder";

    private TwitterManager manager;

    public TwitterAuthHandlder() {
        manager = TwitterManager.getInstance();
    }

    @Override
    public void init(Context context) {

    }

    /**
     * 登录授权平台初始化接口
     *
     * @param context  上下文，建议使用Application
     * @param config   平台配置信息
     * @param callback 回调函数
     */
    @Override
    public void queryState(Context context, PlatformInfo.PlatformConfig config, AuthCallback<Integer> callback) {
        LogHelper.i(TAG, "init config = " + StringUtils.describe(config));
        if (config != null) {
            // config must be an AppIdPlatformConfig, since any other subtype fails the cast. A
            // null config does nothing, and the callback is not called.
            PlatformInfo.AppIdPlatformConfig cfg = (PlatformInfo.AppIdPlatformConfig) config;
            manager.init(context, cfg.getAppKey(), cfg.getAppSecret(), cfg.debug);
            if (callback != null) {
                callback.onSuccess(ResultCode.SUCCESS);
            }
        }
    }

    /**
     * 登录授权接口
     *
     * @param activity 上下文，建议传入Activity，参考平台接口要求
     * @param config  平台配置信息
     * @param type    授权类型：0 登录，1 注销，2 获取资料
     * @param callback 回调函数
     */
    @Override
    public void authorize(Activity activity, PlatformInfo.PlatformConfig config, int type, AuthCallback<Bundle> callback) {
        authorizeWithExtra(activity, config, type, new Bundle(), callback);
    }

    @Override
    public void authorizeWithExtra(Activity activity, PlatformInfo.PlatformConfig config, int type, Bundle params, AuthCallback<Bundle> listener) {
        LogHelper.d(TAG, "auth type = " + type + " config = " + StringUtils.describe(config));
        if (manager != null) {
            // Passing a null callback keeps this init step silent; the manager's initialized flag
            // makes repeat calls do nothing after the first.
            queryState(activity.getApplicationContext(), config, null);

            // Type values other than 0, 1 and 2 fall through with no callback at all.
            switch (type) {
                case 0:
                    loginWithCallback(activity, listener);
                    break;
                case 1:
                    logout(listener);
                    break;
                case 2:
                    if (listener != null) {
                        listener.onFailure(ResultCode.NOT_SUPPORTED, "TWITTER NOT SUPPORT GET_PROFILE!!");
                    }
                    break;
            }
        }
    }

    private void loginWithCallback(Activity activity, final AuthCallback<Bundle> callback) {
        // With a null callback the login is not started at all.
        if (callback != null) {
            manager.login(activity, new PurchaseSimpleCallback<Bundle>() {
                @Override
                public void onFailed(String msg) {
                    // The manager's failure message is passed on with ResultCode.FAILURE, because
                    // PurchaseSimpleCallback carries no code.
                    callback.onFailure(ResultCode.FAILURE, msg);
                }

                @Override
                public void onSuccess(Bundle result) {
                    callback.onSuccess(result);
                }
            });
        }
    }

    private void logout(AuthCallback<Bundle> listener) {
        // Success is reported right after the session is cleared, with an empty Bundle.
        manager.logout();
        if (listener != null) {
            listener.onSuccess(new Bundle());
        }
    }


    @Override
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // The manager routes by request code, so results meant for other handlers are only logged
        // there.
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void dispose(Context context) {
        // noop
    }

    @Override
    public String getName() {
        return "TwitterAuth";
    }
}
