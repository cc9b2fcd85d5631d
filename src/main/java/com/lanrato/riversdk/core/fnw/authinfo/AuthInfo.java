/*
 * Holds one authorization result (login type, uid, game token, timestamp and expiry time) and
 * converts it to and from a JSONObject so AuthInfoManager can store it as a string. toJson never
 * writes the expired flag, so every instance built by the constructor or by fromJson starts with
 * expired set to true.
 */
package com.lanrato.riversdk.core.fnw.authinfo;

import com.lanrato.riversdk.core.login.model.UserType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一返回的AuthToken封装类
 */
public class AuthInfo {

    // key
    public static final String KEY_EXPIRE_TIME = "expireTime";
    /**
     * These keys are shared by toJson and fromJson; renaming one makes data already stored under
     * the old key unreadable.
     */
    public static final String KEY_GAME_TOKEN = "gameToken";
    public static final String KEY_TIMESTAMP = "timeStamp";

    public static final String KEY_USER_TYPE = "userType";
    public static final String KEY_UID = "uid";

    // 授权渠道类型
    private UserType loginType = UserType.NULL_TYPE;

    private String uid;

    private String gameToken;

    private String timestamp;

    private long expireTime = 0;

    // 是否过期，默认为true
    private boolean expired = true;

    public String getGameToken() {
        return gameToken;
    }

    public String getUid() {
        return uid;
    }

    @Deprecated
    public boolean isExpired() {
        return expired;
    }

    @Deprecated
    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    @Deprecated
    public long getExpireTime() {
        return expireTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public UserType getLoginType() {
        return loginType;
    }

    public AuthInfo(UserType userType, String uid, String gameToken, String timeStamp, long expireTime) {
        this.loginType = userType;
        this.uid = uid;
        this.gameToken = gameToken;
        this.timestamp = timeStamp;
        this.expireTime = expireTime;
    }

    /**
     * Writes the user type by its enum name so fromJson can map it back. It is package-private and
     * is called by AuthInfoManager when saving.
     */
    JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_USER_TYPE, loginType.name());
        jsonObject.put(KEY_UID, uid);
        jsonObject.put(KEY_TIMESTAMP, timestamp);
        jsonObject.put(KEY_GAME_TOKEN, gameToken);
        jsonObject.put(KEY_EXPIRE_TIME, expireTime);

        return jsonObject;
    }

    /**
     * uid, game token, timestamp and user type are required, and a missing key makes getString
     * throw JSONException. A missing expireTime falls back to 0 through optLong.
     */
    public static AuthInfo fromJson(JSONObject jsonObject) throws JSONException {
        UserType loginType = UserType.toUserType(jsonObject.getString(KEY_USER_TYPE));
        String uid = jsonObject.getString(KEY_UID);
        String gameToken = jsonObject.getString(KEY_GAME_TOKEN);
        String timeStamp = jsonObject.getString(KEY_TIMESTAMP);
        long expireTime = jsonObject.optLong(KEY_EXPIRE_TIME);
        return new AuthInfo(loginType, uid, gameToken, timeStamp, expireTime);
    }

    @Override
    public String toString() {
        return "AuthInfo{" +
                "originLoginType=" + loginType +
                ", uid='" + uid + '\'' +
                ", timeStamp=" + timestamp +
                ", gameToken='" + gameToken + '\'' +
                ", expireTime=" + expireTime +
                ", isExpired=" + expired +
                '}';
    }
}
