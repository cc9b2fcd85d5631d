/*
 * Supplies the share-reward settings that AwardConfig asks for: which social types are supported,
 * the app host built by ServerEndpoints, and a fixed secret key string.
 */
package com.lanrato.riversdk.global.model;

import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.share.reward.AwardConfig;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

public class SocialShareConfig implements AwardConfig {

    @Override
    public boolean isSupported(SocialType socialType) {
        // Only Facebook, Kakao and Twitter return true; every other type, null included, returns
        // false.
        if (socialType == SocialType.FACEBOOK_TYPE || socialType == SocialType.KAKAO_TYPE || socialType == SocialType.TWITTER_TYPE) {
            return true;
        }
        return false;
    }

    @Override
    public String getAppHost() {
        return ServerEndpoints.buildFbAppsUrl();
    }

    @Override
    public String getSecretKey() {
        return "SECRET_KEY_PLACEHOLDER";
    }
}
