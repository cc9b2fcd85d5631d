/*
 * Contract for one login option: its icon and name resource ids, its user type, and its login
 * action.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;

import com.lanrato.riversdk.core.login.model.UserType;

public interface AuthorizedLogin<T> {

	int getAuthorizedAppIconResId();

	int getAuthorizedAppNameId();

	UserType getLoginType();

	void login(Activity activity, T callback);
}
