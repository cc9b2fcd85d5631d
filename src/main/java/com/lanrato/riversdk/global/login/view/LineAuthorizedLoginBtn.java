/*
 * Line entry in the login-option list: it supplies the g1_sdk_line_login_icon drawable, the
 * g1_sdk_line string and LINE_TYPE, and hands login to the presenter's loginWithLine.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Map;

public class LineAuthorizedLoginBtn extends BaseAuthorizedLoginButton {


	public LineAuthorizedLoginBtn(Context context, LoginPresenter loginPresenter, RequestCallback<Map<String, String>> loginReqCallback) {
		super(context, loginPresenter, loginReqCallback);
	}

	@Override
	public int getAuthorizedAppIconResId() {
		return ResourceUtils.getDrawableId(mContext, "g1_sdk_line_login_icon");
	}

	@Override
	public int getAuthorizedAppNameId() {
		return ResourceUtils.getStringId(mContext, "g1_sdk_line");
	}

	@Override
	public UserType getLoginType() {
		return UserType.LINE_TYPE;
	}

	@Override
	public void login(Activity activity,RequestCallback<Map<String, String>>  loginReqCallback) {
		// When mPresenter is null the tap does nothing and the callback is never invoked.
		// Otherwise the result goes to the callback passed to login.
		if (this.mPresenter != null) {
            this.mPresenter.loginWithLine(activity,loginReqCallback);
		}
	}


}
