/*
 * Persists a single AuthInfo through LoginDao as a JSON string, reads it back into an AuthInfo,
 * and clears it; each call creates its own LoginDao. Saving logs and swallows any failure. Loading
 * returns null when nothing is stored or the text cannot be parsed, so callers must check for
 * null.
 */
package com.lanrato.riversdk.core.fnw.authinfo;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.login.dao.LoginDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理返回的AuthInfo数据的统一类
 */
public class AuthInfoManager {
    private static final String TAG = "AuthInfoManager";

    /**
     * 存储authInfo
     */
    public static void saveAuthInfo(Context context, AuthInfo authInfo) {
        LogHelper.d(TAG, "updateCacheToken loginType=" + authInfo.getLoginType());
        try {
            // If toJson fails, the catch below only logs it, so nothing is stored and the caller
            // gets no signal.
            JSONObject jsonObject = authInfo.toJson();
            LoginDao loginDao = new LoginDao();
            loginDao.setAuthLogin(context, jsonObject.toString());
        } catch (Exception e) {
            LogHelper.exception(TAG, e);
        }
    }

    /**
     * 读取AuthInfo
     */
    public static AuthInfo loadAuthInfo (Context context) {
        LoginDao loginDao = new LoginDao();
        String authToken = loginDao.getAuthLogin(context);
        // An empty stored value is treated the same as no value and yields null.
        if (StringUtils.isNotEmpty(authToken)) {
            LogHelper.d(TAG, "loadCachedAuthToken current authToken exist!");
            try {
                JSONObject jsonObject = new JSONObject(authToken);
                AuthInfo authInfo = AuthInfo.fromJson(jsonObject);
                return authInfo;
            } catch (JSONException e) {
                LogHelper.exception(TAG, e);
                return null;
            }
        }
        return null;
    }

    /**
     * 清除AuthInfo登录信息
     */
    public static void clearAuthInfo(Context context) {
        LogHelper.d(TAG, "clearAuthInfo");
        LoginDao loginDao = new LoginDao();
        loginDao.clearAuthLogin(context);
    }
}
