/*
 * Key names for deep-link result maps; SocialShareManager.resolveDeepLink stores the link under
 * DEEPLINK_URL.
 */
package com.lanrato.riversdk.core.share;

/**
 * Deep link 相关的参数key
 */
public class DeepLinkParams {

    public static final String EVENT = "event";

    public static final String MEDIA_SOURCE = "media_source";

    public static final String DATA = "data";

    public static final String DEEPLINK_URL = "deeplink_url";

}
