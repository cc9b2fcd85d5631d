/*
 * Defines the string keys used to pass Facebook-related values such as permissions, tokens, ids,
 * messages and the login behavior.
 */
package com.lanrato.riversdk.core.social.dki;

/**
 * a set of keys of accessing Facebook SDK
 */
public class FacebookParams {
    public static final String PERMISSIONS = "permissions";
    public static final String INVITE_TOKEN = "inviteToken";
    public static final String FRIENDS_ID = "friendsId";
    /**
     * identify the fb user id
     */
    public static final String FBID = "fbid";
    public static final String EXPIRATION = "expiration";
    public static final String MSG = "msg";
    /**
     * Same string as AccessTokenParams.ACCESS_TOKEN and TokenParams.ACCESS_TOKEN, so a value put
     * under any of the three keys is found under the others.
     */
    public static final String ACCESS_TOKEN = "accessToken";
    /**
     * Same string as TokenParams.USER_ID.
     */
    public static final String USER_ID = "userId";
    public static final String POST_ID = "postId";
    public static final String REQUEST = "request";
    public static final String NAME = "name";
    public static final String PICTURE = "picture";
    /**
     * the login behavior
     */
    public static final String FB_LOGIN_BEHAVIOR = "FB_LOGINBEHAVIOR";
    public static final String BUSINESS_TOKEN = "businessToken";
}
