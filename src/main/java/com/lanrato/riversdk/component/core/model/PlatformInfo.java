/*
 * Holds process-wide, mutable sign-in and payment settings per platform in two static maps, which
 * the static block pre-fills with one empty config per supported platform so that the setters'
 * lookups find an entry. Account platforms get AppIdPlatformConfig entries and payment platforms
 * get ApiKeyPlatformConfig entries. The static setters fetch the entry, cast it to that subtype
 * and fill its fields in place. Readers see the values through the abstract PlatformConfig
 * getters, whose defaults return null or false for fields a subtype lacks. For sign-in configs,
 * readiness is an explicit flag set by the setters, while payment configs count as configured once
 * an API key is present.
 */
package com.lanrato.riversdk.component.core.model;

import com.lanrato.riversdk.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件的平台初始化配置信息。
 * <p>
 *     主要初始化平台所需的信息，比如 API Key、App Id、App Secret 等。
 * </p>
 */
public class PlatformInfo {
    //账号平台相关
    // 组件对应的平台和设置的参数信息
    public static Map<Platform, PlatformConfig> appConfigs = new HashMap<>();
    // 支付平台相关
    public static Map<Platform, PlatformConfig> purchaseConfigs = new HashMap<>();

    static {

        // Every account platform starts unconfigured with null ids; ONESTORE and THIRD_PARTY get
        // no entry here, so appConfigs.get returns null for them.
        appConfigs.put(Platform.FACEBOOK, new AppIdPlatformConfig(Platform.FACEBOOK));
        appConfigs.put(Platform.TWITTER, new AppIdPlatformConfig(Platform.TWITTER));
        appConfigs.put(Platform.LINE, new AppIdPlatformConfig(Platform.LINE));
        appConfigs.put(Platform.KAKAO, new AppIdPlatformConfig(Platform.KAKAO));
        appConfigs.put(Platform.NAVER, new AppIdPlatformConfig(Platform.NAVER));
        appConfigs.put(Platform.GOOGLEPLAY, new AppIdPlatformConfig(Platform.GOOGLEPLAY));
        appConfigs.put(Platform.HUAWEI, new AppIdPlatformConfig(Platform.HUAWEI));
        // GOOGLEPLAY and HUAWEI have separate objects in both maps, so setting the Google Play
        // client id does not touch its payment API key, and the reverse.
        purchaseConfigs.put(Platform.GOOGLEPLAY, new ApiKeyPlatformConfig(Platform.GOOGLEPLAY));
        purchaseConfigs.put(Platform.ONESTORE, new ApiKeyPlatformConfig(Platform.ONESTORE));
        purchaseConfigs.put(Platform.HUAWEI, new ApiKeyPlatformConfig(Platform.HUAWEI));
    }

    /**
     * Only flips the configured flag of the Huawei sign-in entry; its id fields keep whatever
     * values they already hold.
     */
    public static void enableHuawei(String appId) {
        AppIdPlatformConfig config = (AppIdPlatformConfig) appConfigs.get(Platform.HUAWEI);
        config.configured = true;
    }

    /**
     * Like enableHuawei, this sets only the flag; LINE's channel id is written by
     * setLineChannelId.
     */
    public static void enableLine() {
        AppIdPlatformConfig config = (AppIdPlatformConfig) appConfigs.get(Platform.LINE);
        config.configured = true;
    }

    public static void enableKakao() {
        AppIdPlatformConfig config = (AppIdPlatformConfig) appConfigs.get(Platform.KAKAO);
        config.configured = true;
    }

    /**
     * Huawei payment reports configured only while this key passes StringUtils.isNotEmpty, because
     * ApiKeyPlatformConfig.isConfigured checks nothing else.
     */
    public static void setHuaweiPayKey(String hwPayKey) {
        ApiKeyPlatformConfig apiKeyPlatformConfig = (ApiKeyPlatformConfig) purchaseConfigs.get(Platform.HUAWEI);
        apiKeyPlatformConfig.apiKey = hwPayKey;
    }

    public static void setFacebookAppId(String appId) {
        AppIdPlatformConfig facebookConfig = (AppIdPlatformConfig) appConfigs.get(Platform.FACEBOOK);
        facebookConfig.appId = appId;
        // ext gets the id with an fb prefix, e.g. appId 123456 gives ext fb123456.
        facebookConfig.ext = "fb" + appId;
        facebookConfig.configured = true;
    }

    public static void setGooglePlayConfig(String clientId, int screenOrientation) {
        AppIdPlatformConfig googlePlayConfig = (AppIdPlatformConfig) appConfigs.get(Platform.GOOGLEPLAY);
        googlePlayConfig.appId = clientId;
        // The orientation int is stored as text in ext, e.g. 1 becomes "1", so readers must parse
        // it back.
        googlePlayConfig.ext = String.valueOf(screenOrientation);
        googlePlayConfig.configured = true;
    }

    /**
     * Google Play 支付使用的 API Key
     */
    public static void setGooglePlayApiKey(String apiKey) {
        ApiKeyPlatformConfig googlePlayConfig = (ApiKeyPlatformConfig) purchaseConfigs.get(Platform.GOOGLEPLAY);
        // Sets the key that alone decides Google Play payment readiness; appId and clientId are
        // left untouched.
        googlePlayConfig.apiKey = apiKey;
    }

    /**
     * OneStore 平台的支付配置
     */
    public static void setOneStoreConfig(String appId, String apiKey) {
        ApiKeyPlatformConfig onestoreConfig = (ApiKeyPlatformConfig) purchaseConfigs.get(Platform.ONESTORE);
        // OneStore is the only payment entry whose appId is set by a setter here; its readiness
        // still depends on apiKey alone.
        onestoreConfig.appId = appId;
        onestoreConfig.apiKey = apiKey;
    }

    public static void setNaverConfig(String cafeId, String clientId, String clientSecret, String appName) {
        AppIdPlatformConfig config = (AppIdPlatformConfig) appConfigs.get(Platform.NAVER);
        // Naver maps four values onto generic fields: cafe id into appId, client id into appKey,
        // client secret into appSecret and app name into ext. Readers must use the same mapping.
        config.appId = cafeId;
        config.appKey = clientId;
        config.appSecret = clientSecret;
        config.ext = appName;
        config.configured = true;
    }

    /**
     * Line 平台配置 Channel ID
     */
    public static void setLineChannelId(String channelId) {
        AppIdPlatformConfig config = (AppIdPlatformConfig) appConfigs.get(Platform.LINE);
        config.appId = channelId;
        config.configured = true;
    }

    public static void setTwitterKeys(String consumerKey, String consumerSecret, boolean isDebug) {
        AppIdPlatformConfig config = (AppIdPlatformConfig) appConfigs.get(Platform.TWITTER);
        // Twitter stores a key and secret but no appId, and this is the only setter here that
        // writes the debug flag.
        config.appKey = consumerKey;
        config.appSecret = consumerSecret;
        config.debug = isDebug;
        config.configured = true;
    }

    /**
     * Keys for both maps; not every value has an entry in each map.
     */
    public enum Platform {
        FACEBOOK,
        TWITTER,
        LINE,
        KAKAO,
        NAVER,
        GOOGLEPLAY,
        ONESTORE,
        THIRD_PARTY,
        HUAWEI,
    }

    /**
     * AppId 方式进行初始化的平台配置信息
     */
    public static class AppIdPlatformConfig extends PlatformConfig {

        /**
         * These start null; ext is also null until a setter fills it, and its meaning differs per
         * platform (see the setters above).
         */
        public String appId = null;
        public String appKey = null;
        public String appSecret = null;
        public String ext;
        public Platform platform;
        /**
         * Defaults to false and is what isConfigured returns, so a platform stays unconfigured
         * until a setter or enable method sets it, whatever ids it holds.
         */
        public boolean configured;
        public boolean debug = false;

        public AppIdPlatformConfig(Platform platform) {
            this.platform = platform;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        @Override
        public Platform getName() {
            return platform;
        }

        @Override
        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        @Override
        public boolean isConfigured() {
            return configured;
        }

        @Override
        public boolean isDebug() {
            return debug;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        @Override
        public String toString() {
            return "APPIDPlatformConfig{" +
                    "appId='" + appId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", ext='" + ext + '\'' +
                    ", isConfigured='" + configured + "\'" +
                    ", platform=" + platform +
                    '}';
        }
    }

    /**
     * ApiKey 方式进行初始化的平台配置信息
     */
    public static class ApiKeyPlatformConfig extends PlatformConfig {
        public String appId = null;
        public String clientId = null;
        public String apiKey = null;
        public Platform platform;
        public boolean debug = false;

        public ApiKeyPlatformConfig(Platform platform) {
            this.platform = platform;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        public String getClientId() {
            return clientId;
        }

        @Override
        public String getApiKey() {
            return apiKey;
        }

        @Override
        public Platform getName() {
            return platform;
        }

        @Override
        public boolean isConfigured() {
            // Readiness derives from apiKey alone, so an appId or clientId without a key still
            // counts as not configured.
            return StringUtils.isNotEmpty(apiKey);
        }

        @Override
        public boolean isDebug() {
            return debug;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        @Override
        public String toString() {
            return "[ApiKeyPlatformConfig " +
                    "apiKey=" + apiKey +
                    " appId=" + appId +
                    " clientId=" + clientId +
                    " platform=" + platform +
                    ']';
        }
    }

    /**
     * 配置信息
     */
    public static abstract class PlatformConfig {
        /**
         * Each subtype must supply getName and isConfigured; the other getters default to null or
         * false, so callers can ask any config for any field.
         */
        public abstract Platform getName();

        public abstract boolean isConfigured();

        public boolean isDebug() {
            return false;
        }

        public String getAppId() {
            return null;
        }

        public String getAppKey() {
            return null;
        }

        public String getExt() {
            return null;
        }

        public String getApiKey() {
            return null;
        }
    }
}
