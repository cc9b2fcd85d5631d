/*
 * Facebook variant of the authorized login button: it supplies a drawable and a string looked up
 * by resource name for the button face, reports the Facebook user type, and hands the tap to the
 * presenter's Facebook login.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Map;

public class FbAuthorizedLoginBtn extends BaseAuthorizedLoginButton {
    public FbAuthorizedLoginBtn(Context context, LoginPresenter presenter, RequestCallback<Map<String, String>> callback) {
        super(context, presenter,callback);
    }

    @Override
    public void login(Activity activity, RequestCallback<Map<String, String>> callback) {
        // With no presenter the tap does nothing and the callback is never invoked.
        if(mPresenter != null){
            mPresenter.loginWithFacebook(activity, callback);
        }
    }

    @Override
    public int getAuthorizedAppIconResId() {
        return ResourceUtils.getDrawableId(mContext,"g1_sdk_fb_login_iv");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext,"g1_sdk_fb");
    }

    @Override
    public UserType getLoginType() {
        return UserType.FACEBOOK_TYPE;
    }
}
