/*
 * Defines the string keys for a login's user id, token, secret and username values.
 */
package com.lanrato.riversdk.core.social.dki;

public class LoginKeys {
    public static final String USER_ID_KEY = "LOGIN_USERID";
    public static final String TOKEN_KEY = "LOGIN_TOKEN";
    public static final String SECRET_KEY = "LOGIN_SECRET";
    public static final String USERNAME_KEY = "LOGIN_USERNAME";
}
