/*
 * Supplies the host and secret key a share-award handler needs, and reports whether a given social
 * type is supported.
 */
package com.lanrato.riversdk.core.share.reward;

import com.lanrato.riversdk.core.share.SocialType;

public abstract interface AwardConfig {

    /**
     * 获取分享的host
     */
    public abstract String getAppHost();

    /**
     * 获取分享的密钥
     */
    public abstract String getSecretKey();

    /**
     * 该类型是否支持
     */
    public abstract boolean isSupported(SocialType socialType);
}
