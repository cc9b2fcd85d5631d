/*
 * Defines the string keys for a user id and an access token.
 */
package com.lanrato.riversdk.core.social.dki;

public class TokenParams {
    public static final String USER_ID = "userId";
    public static final String ACCESS_TOKEN = "accessToken";
}
