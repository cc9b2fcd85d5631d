/*
 * Wraps a saved login response together with its user type and unique id, and reads the login
 * token and timestamp from the response's data object. isExpired compares the data TIMESTAMP with
 * the current time in epoch seconds and treats the cache as valid for 43200 seconds (12 hours)
 * after it. LoginFileCacheUtils uses the builder to assemble an instance after it reads and
 * decrypts a cache file.
 */
package com.lanrato.riversdk.core.fnw.logincache;

import com.lanrato.riversdk.core.login.model.UserType;

import org.json.JSONObject;

/**
 * 登录缓存信息，包含登录类型、登录唯一id和登录结果。
 */
public class LoginCache {

    private static final long CACHE_VALID_SECONDS = 43200L;

    /**
     * Holds the full response JSON. LoginFileCacheUtils adds USER_TYPE and LOGIN_UNIQUEID keys to
     * this same object before encrypting it.
     */
    private JSONObject loginResult; // 登录成功的返回值
    private String loginUniqueId; // 存储登录成功保存的用户id

    private UserType loginType; // 存储登录成功时对应的UserType


    private LoginCache() {
    }

    public LoginCache(UserType loginType, String loginUniqueId, JSONObject loginResult) {
        this.loginType = loginType;
        this.loginUniqueId = loginUniqueId;
        this.loginResult = loginResult;
    }

    /**
     * Returns an empty string, never null, when the result or its data object is missing;
     * optString also yields an empty string when LOGIN_TOKEN is absent.
     */
    public String getLoginToken() {
        if (loginResult == null) {
            return "";
        }

        JSONObject dataJO = loginResult.optJSONObject("data");
        if (dataJO != null) {
            return dataJO.optString("LOGIN_TOKEN");
        }
        return "";
    }

    public String getTimestamp() {
        if (loginResult == null) {
            return "";
        }

        JSONObject dataJO = loginResult.optJSONObject("data");
        if (dataJO != null) {
            return dataJO.optString("TIMESTAMP");
        }
        return "";
    }

    public JSONObject getLoginResult() {
        return loginResult;
    }

    public UserType getLoginType() {
        return loginType;
    }

    public String getLoginUniqueId() {
        return loginUniqueId;
    }

    /**
     * A missing result, missing data, an unparsable TIMESTAMP or a zero value all count as
     * expired. Example: with TIMESTAMP 1000 and a current time of 44200 seconds, the difference is
     * 43200, which reaches the limit, so the cache is expired; at 44199 it would still be valid.
     */
    public boolean isExpired() {
        if (loginResult == null) {
            return true;
        }
        long milliseconds = 0L;
        try {
            JSONObject dataJO = loginResult.optJSONObject("data");
            if (dataJO != null) {
                String timeStamp = dataJO.optString("TIMESTAMP");
                milliseconds = Long.parseLong(timeStamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (milliseconds == 0) {
            return true;
        }

        // A TIMESTAMP later than the current time gives a negative difference, so such a cache
        // counts as valid.
        long seconds = System.currentTimeMillis() / 1000L - milliseconds;

        if (seconds >= CACHE_VALID_SECONDS) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "LoginCache{" +
                "loginType=" + loginType +
                "loginUniqueId=" + loginUniqueId +
                ", loginResult=" + loginResult +
                '}';
    }

    /**
     * build passes the fields straight to the constructor with no checks, so any field left unset
     * stays null.
     */
    public static final class LoginCacheBuilder {
        private UserType loginType;
        private String loginUniqueId;
        private JSONObject loginResult;


        public LoginCacheBuilder setLoginResult (JSONObject loginResult) {
            this.loginResult = loginResult;
            return this;
        }

        public LoginCacheBuilder setLoginType(UserType loginType) {
            this.loginType = loginType;
            return this;
        }

        public LoginCacheBuilder setLoginUniqueId(String loginUniqueId) {
            this.loginUniqueId = loginUniqueId;
            return this;
        }

        public LoginCache build() {
            return new LoginCache(
                    loginType, loginUniqueId, loginResult
            );
        }
    }
}
