/*
 * Works out the app's language and locale and stores them in the shared UserInfo singleton, and
 * supplies related lookups such as the FAQ asset path and the SLD bundle value. applyLanguage
 * picks the locale source in priority order: a locale rule already held in UserInfo, then the
 * LANGUAGE config value mapped through the language adapter, then the device language. Every
 * branch ends in configAppLanguage, which keeps only pairs that SDKLanguage recognises and
 * otherwise stores en-US. Loading the class also registers extra error messages.
 */
package com.lanrato.riversdk.global.businesscall;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.AssetUtils;
import com.lanrato.riversdk.common.utils.DeviceInfo;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.constant.ErrorMessages;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.support.LocaleConfigUtil;
import com.lanrato.riversdk.global.constants.GlobalErrorCodes;
import com.lanrato.riversdk.global.model.SDKLanguage;

import java.util.Locale;

public class LanguageUtils {
    public static final String TAG = "GlobalSDKUtils";

    static {
        // Runs once, when the class is first initialised, so these messages exist only after some
        // static member of LanguageUtils has been used.
        registerErrorMessages();
    }

    public static void configAppLanguage(String language,String country){
        LogHelper.i(TAG, "configAppLanguage language:" + language);
        // fromLanguage returning null means the pair is unsupported; the app language then becomes
        // getDefaultLanguage(), that is en-US.
        SDKLanguage finalLanguage = SDKLanguage.fromLanguage(language,country);
        if (finalLanguage != null) {
            UserInfo.getInstance().setAppLanguage(finalLanguage.getLanguage());
        } else {
            UserInfo.getInstance().setAppLanguage(getDefaultLanguage());
        }
    }

    public static void applyLanguage(Context context) {
        int ruleLanguage = UserInfo.getInstance().getLocale();
        // A locale value of 0 means no rule has been chosen yet; any non-zero value is used
        // directly as the rule.
        if (ruleLanguage != 0){
            // 传入rule
            Locale locale = LocaleConfigUtil.mapToLocale(ruleLanguage);
            LocaleConfigUtil.configLocale(context.getApplicationContext(),locale);
            configAppLanguage(locale.getLanguage(), locale.getCountry());
        } else {
            String slangue = SdkInformation.getInstance().getConfigDataMap().getStringData("LANGUAGE");
            if (StringUtils.isNotEmpty(slangue)){
                // Integer.valueOf throws NumberFormatException for a non-numeric LANGUAGE value,
                // and nothing in this method catches it.
                int language = Integer.valueOf(slangue);
                // 将language 映射到客户需要的 languageRule
                int adapterRuleLangue = AdapterProvider.getLanguageAdapter().mapLocale(language);
                // 根据languareRule 匹配locale
                Locale locale  = LocaleConfigUtil.mapToLocale(adapterRuleLangue);
                // 初始化语言的配置信息
                UserInfo.getInstance().setLocale(adapterRuleLangue);
                // The mapped rule was just stored in UserInfo, so a later applyLanguage call takes
                // the first branch and skips both the config read and the adapter.
                LocaleConfigUtil.configLocale(context.getApplicationContext(),locale);
                configAppLanguage(locale.getLanguage(), locale.getCountry());
            } else {
                // No locale rule is stored on this path, so the device language is read again on
                // every call.
                configAppLanguage(DeviceInfo.getLanguage(), DeviceInfo.getCountry());
            }

        }
    }

    /**
     * Joins the raw device language and country with a hyphen, without checking that the SDK
     * supports them; en and US give en-US.
     */
    public static String getLanguageCountry() {
        return DeviceInfo.getLanguage() + "-" + DeviceInfo.getCountry();
    }


    /**
     * Reads the same bundle key and default as getSld, and is true only for an exact,
     * case-sensitive match.
     */
    public static boolean isVgmSld(){
        String sld = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.SLD", "acmeplay");
        return "vgm".equals(sld);
    }


    public static String getDefaultLanguage() {
        return "en-US";
    }


    /**
     * Same support check as configAppLanguage, but based on the device language only and without
     * storing the result.
     */
    public static String getSupportedLanguage() {
        SDKLanguage language = SDKLanguage.fromLanguage(DeviceInfo.getLanguage(), DeviceInfo.getCountry());
        if (language == null) {
            return getDefaultLanguage();
        }
        return language.getLanguage();
    }

    private static void registerErrorMessages() {
        // Adds developer-facing hints to the shared code-to-message map; put replaces any message
        // already stored under the same code.
        ErrorMessages.MESSAGES_BY_CODE.put(GlobalErrorCodes.ERROR_CODE_111, "1、请确认使用我方提供的包名\n2、请联系运营检查app包名是否与后台匹配");
        ErrorMessages.MESSAGES_BY_CODE.put(GlobalErrorCodes.ERROR_CODE_101, "签名验证错误，请确保公钥正确，具体联系acmeplay服务端技术同事");
        ErrorMessages.MESSAGES_BY_CODE.put(GlobalErrorCodes.ERROR_CODE_200, "请检查手机是否装有谷歌框架");
    }



    /**
     * Builds faq/<GAMECODE>/<app language>/index.html and uses the en-US folder when that asset is
     * missing; the fallback path is returned without checking that it exists. For example,
     * GAMECODE g1 with ko-KR gives faq/g1/ko-KR/index.html. A null app language is appended as the
     * text "null", so configAppLanguage should have run first.
     */
    public static String getFaqAssetPath(Context context) {
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String language = UserInfo.getInstance().getAppLanguage();
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append("faq/").append(gameCode).append("/").append(language).append("/index.html");
        if (!AssetUtils.assetExists(context, pathBuilder.toString())) {
            pathBuilder = new StringBuilder();
            pathBuilder.append("faq/").append(gameCode).append("/").append(getDefaultLanguage()).append("/index.html");
        }
        LogHelper.i(TAG, "assetPath=" + pathBuilder.toString());
        return pathBuilder.toString();
    }

    /**
     *  获取 SLD
     *
     */
    public static String getSld(){
        String SLD = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.SLD", "acmeplay");
        return SLD;
    }
}
