/*
 * Names of the two share channels, as uppercase string constants.
 */
package com.lanrato.riversdk.core.facebook.social.model;

/**
 * 分享渠道
 */

public final class ShareChannel {
    public static final String CHANNEL_FACEBOOK = "FACEBOOK";
    public static final String CHANNEL_LINE = "LINE";
}
