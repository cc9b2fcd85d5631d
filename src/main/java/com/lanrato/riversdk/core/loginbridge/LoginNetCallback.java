/*
 * Decorates a network DataCallback for a login request. Errors are tracked with RiverDataMonitor
 * before being forwarded: as a register failure once setRegisterFlow has been called, otherwise as
 * a login failure under the request_login_api stage. Success passes through untracked.
 */
package com.lanrato.riversdk.core.loginbridge;

import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import org.json.JSONObject;

public class LoginNetCallback implements DataCallback<JSONObject> {
    private DataCallback<JSONObject> netCallback = null;
    private UserType userType;
    /**
     * Starts false and is only ever set, never cleared. Once set, every later error on this
     * instance counts as a register failure.
     */
    private boolean registerFlow;

    public LoginNetCallback(UserType userType, DataCallback<JSONObject> cb) {
        this.userType = userType;
        this.netCallback = cb;
    }

    @Override
    public void callbackSuccess(JSONObject msg) {
        if(netCallback != null) {
            netCallback.callbackSuccess(msg);
        }
    }

    @Override
    public void callbackError(String env) {
        if (registerFlow) {
            RiverDataMonitor.getInstance().trackRegisterFailed(10001, env);
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, 10001, env);
            RiverDataMonitor.getInstance().trackLoginFailed(userType, "request_login_api", 10001, env);
        }
        if(netCallback != null) {
            netCallback.callbackError(env);
        }
    }

    public void setRegisterFlow() {
        this.registerFlow = true;
    }
}
