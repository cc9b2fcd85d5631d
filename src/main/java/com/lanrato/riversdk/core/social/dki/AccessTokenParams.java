/*
 * Names the string key used for an access token value.
 */
package com.lanrato.riversdk.core.social.dki;

public class AccessTokenParams {
    public static final String ACCESS_TOKEN = "accessToken";
}
