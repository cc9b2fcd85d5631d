/*
 * Exposes integration config values, each read once from SdkInformation's config map when the
 * class is first loaded.
 */
package com.lanrato.riversdk.core.config;

import com.lanrato.riversdk.core.model.SdkInformation;

/**
 * SDK接入配置：字段名即配置键（同名字符串资源），值取自 SdkInformation 的配置表
 */
public final class SDKConfig {

    /**
     * Values are fixed at class initialization, so the config map must be filled before SDKConfig
     * is first used; later changes to the map are not seen.
     */
    public static final String PTCODE = value("PTCODE");
    public static final String GAMECODE = value("GAMECODE");
    public static final String PRODUCTID = value("PRODUCTID");
    public static final String SECRETKEY = value("SECRETKEY");
    public static final String PASSPORTKEY = value("PASSPORTKEY");
    public static final String FACEBOOK_APP_ID = value("FACEBOOK_APP_ID");
    public static final String GOOGLE_API_KEY = value("GOOGLE_API_KEY");

    private static String value(String key) {
        return SdkInformation.getInstance().getConfigDataMap().getStringData(key);
    }
}
