/*
 * Google entry in the login-option list: it supplies the Google icon and name resources and
 * GOOGLE_TYPE, shows the name in Roboto, and hands login to the presenter's loginWithGoogle.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Map;

public class GoogleAuthrizedLoginBtn extends BaseAuthorizedLoginButton {


	public GoogleAuthrizedLoginBtn(Context context, LoginPresenter loginPresenter, RequestCallback<Map<String, String>> loginReqCallback) {
		super(context, loginPresenter, loginReqCallback);
		setGoogleRequireFont();
	}


	/**
	 * Loads the font from the app's assets. Typeface.createFromAsset throws if
	 * fonts/Roboto-Regular.ttf is missing, so construction would fail. It relies on tvAppName
	 * being set by the base class.
	 */
	private void setGoogleRequireFont() {
		Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
		tvAppName.setTypeface(typeface);
	}


	@Override
	public int getAuthorizedAppIconResId() {
		return ResourceUtils.getDrawableId(mContext,"g1_sdk_google_login_icon");
	}

	@Override
	public int getAuthorizedAppNameId() {
		return ResourceUtils.getStringId(mContext, "g1_sdk_google");
	}

	@Override
	public UserType getLoginType() {
		return UserType.GOOGLE_TYPE;
	}

	@Override
	public void login(Activity activity,RequestCallback<Map<String, String>>  loginReqCallback) {

		// With no presenter nothing happens, and loginReqCallback is never called.
		if (this.mPresenter != null) {
			//google login
            this.mPresenter.loginWithGoogle(activity,loginReqCallback);
		}
	}

}
