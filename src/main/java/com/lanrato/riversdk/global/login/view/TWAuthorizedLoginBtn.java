/*
 * Login-option entry for TWITTER_TYPE: it supplies the g1_sdk_tw_login_icon drawable and the
 * g1_sdk_twitter string, and hands login to the presenter's loginWithTwitter.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Map;

public class TWAuthorizedLoginBtn extends BaseAuthorizedLoginButton {


	public TWAuthorizedLoginBtn(Context context, LoginPresenter loginPresenter, RequestCallback<Map<String, String>> loginReqCallback) {
		super(context, loginPresenter, loginReqCallback);
	}

	@Override
	public int getAuthorizedAppIconResId() {
		return ResourceUtils.getDrawableId(mContext,"g1_sdk_tw_login_icon");
	}

	@Override
	public int getAuthorizedAppNameId() {
		return ResourceUtils.getStringId(mContext, "g1_sdk_twitter");
	}

	@Override
	public UserType getLoginType() {
		return UserType.TWITTER_TYPE;
	}

	@Override
	public void login(Activity activity,RequestCallback<Map<String, String>>  loginReqCallback) {
		// With no presenter nothing happens and the callback is never called. Otherwise the
		// callback given to login, not the constructor's, receives the result.
		if (this.mPresenter != null) {
			// tw login
			this.mPresenter.loginWithTwitter(activity,loginReqCallback);
		}
	}
}
