/*
 * Wraps a platform authorization callback. Each outcome other than success is first reported to
 * RiverDataMonitor as a login failure for the stored user type, then passed to the wrapped
 * callback if there is one. Success is forwarded without tracking.
 */
package com.lanrato.riversdk.core.loginbridge;

import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.Map;

public class LoginAuthListener implements AuthCallback<Bundle> {

    private UserType userType;
    /**
     * Raw type, so any AuthCallback is accepted. It may be null, in which case outcomes are only
     * tracked.
     */
    private AuthCallback authListener;

    public LoginAuthListener(UserType userType, AuthCallback cb) {
        this.userType = userType;
        this.authListener = cb;
    }

    @Override
    public void onSuccess(Bundle msg) {
        if (authListener != null) {
            authListener.onSuccess(msg);
        }
    }

    @Override
    public void onCancel() {
        // The tracked cancel text comes from the r1_user_cancel string resource, so it follows the
        // app's localized resources.
        String errorMsg = ResourceUtils.getString(RiverSDKApplicationProxy.getContext(), "r1_user_cancel");
        //数据监控：登录失败
        RiverDataMonitor.getInstance().trackLoginFailed(userType, -1, errorMsg);
        // Each failure outcome is tracked twice: once with the plain overload and once under the
        // stage name third_auth. A cancel records the code -1.
        RiverDataMonitor.getInstance().trackLoginFailed(userType, "third_auth", -1, errorMsg);

        if (authListener != null) {
            authListener.onCancel();
        }
    }

    @Override
    public void onError(int errorCode, String env, Map<String, String> extra) {
        //数据监控：登录失败
        RiverDataMonitor.getInstance().trackLoginFailed(userType, 10001, env);
        // The fixed code 10001 is tracked, not errorCode, and env serves as the message. The real
        // errorCode and the extra map only reach the wrapped listener.
        RiverDataMonitor.getInstance().trackLoginFailed(userType, "third_auth", 10001, env);
        if (authListener != null) {
            authListener.onError(errorCode, env, extra);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        //数据监控：登录失败
        RiverDataMonitor.getInstance().trackLoginFailed(userType, -2, msg);
        // onFailure records -2 and the given message. The platform's errorCode is only forwarded.
        RiverDataMonitor.getInstance().trackLoginFailed(userType, "third_auth", -2, msg);
        if (authListener != null) {
            authListener.onFailure(errorCode, msg);
        }
    }
}
