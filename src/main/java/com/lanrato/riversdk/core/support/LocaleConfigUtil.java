/*
 * Maps the SDK's integer language keys to Locale objects. It pushes the chosen locale into the JVM
 * default, into the platform LocaleList default on API 24 and later, and into a context's
 * Resources configuration. The key comes either from the UserInfo singleton or from the caller,
 * and keys missing from the table fall back to the device locale. The class also derives a short
 * app language code from a locale string. Finally, it posts a bundle built from SDKConfig's
 * declared fields plus package, app and signing details to a parameter-check server, reporting the
 * outcome in a toast.
 */
package com.lanrato.riversdk.core.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.SparseArray;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.AppInfoUtil;
import com.lanrato.riversdk.common.utils.DeviceInfo;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.config.SDKConfig;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.net.NetworkClient;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 国际化工具类
 * 处理本地化相关的操作
 */
public class LocaleConfigUtil {

    public static final String TAG = "SDKUtil";

    /**
     * 用来存放每个语言对应的标号，如Locale.SIMPLIFIED_CHINESE对应标号1
     */
    private static final SparseArray<Locale> localeMap = new SparseArray<>(16);

    static {
        // Keys 1 to 14 are the only supported values; any other key, including 0 or a negative
        // one, makes mapToLocale fall back to the device locale.
        localeMap.put(1, Locale.SIMPLIFIED_CHINESE);
        localeMap.put(2, Locale.US);
        localeMap.put(3, Locale.TRADITIONAL_CHINESE);
        localeMap.put(4, new Locale("vi", "VN"));
        localeMap.put(5, new Locale("th", "TH"));
        localeMap.put(6, Locale.KOREA);
        localeMap.put(7, new Locale("tr", "TR"));
        localeMap.put(8, Locale.JAPAN);
        localeMap.put(9, Locale.FRANCE);
        localeMap.put(10, Locale.GERMANY);
        localeMap.put(11, new Locale("pt", "PT"));
        localeMap.put(12, new Locale("es", "ES"));
        localeMap.put(13, new Locale("ru", "RU"));
        localeMap.put(14, new Locale("it", "IT"));
    }

    /**
     * 根据用户信息，应用sdk语言设置
     * 返回一个具有本地化语言环境的Context
     */
    public static Context applyLocaleConfiguration(Context context) {
        int sdkLocaleValue = UserInfo.getInstance().getLocale();
        Locale locale = mapToLocale(sdkLocaleValue);
        // On API 24 and later the returned context carries the new configuration; on older
        // versions it is the same context, whose resources were updated in place.
        Context ctx = configLocale(context, locale);
        return ctx;
    }

    public static Context applyCurrentLocale(Context context) {
        return applyLocaleConfiguration(context);
    }

    /**
     * Unlike the single-argument overload, this one takes the key from the caller instead of
     * UserInfo, and returns the Configuration instead of a context.
     */
    public static Configuration applyLocaleConfiguration(Context context, int sdkLocaleKey) {
        return updateLocaleConfiguration(context, sdkLocaleKey);
    }

    public static boolean isSupportedLanguage(int locale) {
        // indexOfKey returns a negative value for a missing key, so this is true only for keys
        // present in localeMap.
        return localeMap.indexOfKey(locale) >= 0;
    }

    /**
     * 刷新本地化相关信息
     *
     * @param applicationContext applicationContext对象
     */
    public static void refreshSdkLocale(Context applicationContext) {
        int sdkLocaleValue = UserInfo.getInstance().getLocale();
        Locale locale = mapToLocale(sdkLocaleValue);
        // The localized context returned by configLocale is dropped; only the side effects on the
        // default locale and on this context's resources remain.
        configLocale(applicationContext, locale);
    }

    /**
     * 根据sdkLocaleKey获得对应的语言Locale
     *
     * @param sdkLocaleKey sdkLocaleKey in UserInfo
     */
    public static Locale mapToLocale(int sdkLocaleKey) {
        Locale locale;
        LogHelper.i(TAG, "getSysLocale sdkLocale:" + sdkLocaleKey);
        if (isSupportedLanguage(sdkLocaleKey)) {
            locale = localeMap.get(sdkLocaleKey);
        } else {
            LogHelper.i(TAG, "getSysLocale[" + sdkLocaleKey + "] not found in prepared map!!");
            // Example: key 15 is not in the table, so the device locale is returned instead of
            // null.
            locale = DeviceInfo.getDeviceLocale();
        }
        return locale;
    }

    /**
     * 将sdk，app都配置为统一本地化信息
     */
    public static Context configLocale(Context context, Locale locale) {
        LogHelper.i(TAG, "configSDKLocale locale:" + locale.toString());
        Resources resources = context.getResources();
        //获取设置对象
        Configuration config = new Configuration();
        // Copying the current configuration keeps screen, density and the other fields intact, so
        // only the locale changes.
        config.setTo(resources.getConfiguration());

        //使用具有的本地化语言配置为默认
        Locale.setDefault(locale);
        // On API 24 and later the locale is set as a LocaleList and a configuration context is
        // created. The original resources are also updated in place, so callers holding the old
        // context see the change too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            //获取对应语言的Context
            context = context.createConfigurationContext(config);
            //保存修改
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else {
            // Before API 24 the locale is written into the copied configuration, with setLocale on
            // API 19 and later and the public locale field below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            //保存修改
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }

        return context;
    }

    /**
     * 将app更改为统一本地化信息
     */
    public static Configuration updateLocaleConfiguration(Context context, int sdkLocaleKey) {
        LogHelper.i(TAG, "configSDKLocale sdkLocale:" + sdkLocaleKey);
        Locale locale = mapToLocale(sdkLocaleKey);
        Resources resources = context.getResources();

        //获取设置对象
        Configuration config = new Configuration();
        config.setTo(resources.getConfiguration());

        //使用具有的本地化语言配置为默认
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            // The context created here is discarded, so on this path the effect comes from
            // updateConfiguration below and from the process-wide defaults.
            context.createConfigurationContext(config);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
        }
        //保存修改
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return config;
    }

    /**
     * 根据locale设置SDK语言配置，未匹配时使用language
     *
     * @param language 语言
     * @param locale   app 实际使用的语言
     */
    public static void setAppLanguage(String language, String locale) {
        // Checks run in order and the first match wins. Example: "zh_TW" contains "zh" and "TW"
        // and yields "tw", "en_US" yields "en", and "de_DE" matches nothing and stores the
        // language argument. When locale is empty, the app language is left unchanged.
        LogHelper.i(TAG, "configAppLanguage language:" + language + " locale:" + locale);
        if (StringUtils.isNotEmpty(locale)) {
            if (locale.contains("zh") && locale.contains("TW")) {
                UserInfo.getInstance().setAppLanguage("tw");
                return;
            }
            if (locale.contains("zh") && locale.contains("HK")) {
                UserInfo.getInstance().setAppLanguage("tw");
                return;
            }
            if (locale.contains("zh") && locale.contains("MO")) {
                UserInfo.getInstance().setAppLanguage("tw");
                return;
            }
            // These are plain substring checks, so any string containing "en" is taken as English
            // before the mainland Chinese and Japanese checks are reached.
            if (locale.contains("en")) {
                UserInfo.getInstance().setAppLanguage("en");
                return;
            }
            if (locale.contains("th")) {
                UserInfo.getInstance().setAppLanguage("th");
                return;
            }
            if (locale.contains("vi")) {
                UserInfo.getInstance().setAppLanguage("vi");
                return;
            }
            if (locale.contains("zh") && locale.contains("CN")) {
                UserInfo.getInstance().setAppLanguage("zh");
                return;
            }
            if (locale.contains("ja") && locale.contains("JP")) {
                UserInfo.getInstance().setAppLanguage("jp");
                return;
            }
            //其他情况使用language
            UserInfo.getInstance().setAppLanguage(language);
        }
    }

    /**
     * 上报AD参数监测功能
     *
     * @param activity
     * @param serverId 服务Id
     */
    public static void uploadSdkParams(final Activity activity, String serverId) {

        // Each declared field of SDKConfig becomes one bundle entry, keyed by the string resource
        // named PARAMS_ plus the field name.
        Field[] field = SDKConfig.class.getDeclaredFields(); // 获取实体类的所有属性，返回Field数组
        int length = field.length;
        Bundle bundle = new Bundle();
        try {
            for (int i = 0; i < length; i++) {
                Field f = field[i]; // 获取属性
                String name = f.getName();
                String value = f.get(name) == null ? "" : f.get(f).toString(); // 获取属性值
                bundle.putString(activity.getString(ResourceUtils.getStringId(activity, "PARAMS_" + name)), value);
            }
        } catch (Exception e) {
            // An exception stops the loop at that field, but entries added before it stay in the
            // bundle and the request is still sent.
            e.printStackTrace();
        }

        String appPackageName = activity.getPackageName();

        bundle.putString("platformId", serverId);
        bundle.putString("appType", "2");
        bundle.putString("curPlatformId", serverId); //当前服务器ID
        bundle.putString("appPackageName", appPackageName); // 包名
        // gameId is read from the PRODUCTID entry of the SDK config data map, the same value the
        // update check sends.
        bundle.putString("gameId", SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID"));

        bundle.putString("APP_PACKAGE_NAME", appPackageName); // 包名
        bundle.putString("APP_NAME", AppInfoUtil.getAppName(activity));
        // The key-hash and launcher-activity keys are also resolved from string resources, so
        // these two entries depend on the matching PARAMS_ strings being defined.
        bundle.putString(activity.getString(ResourceUtils.getStringId(activity, "PARAMS_FACEBOOK_KEYHASH")), AppInfoUtil.getKeyHash(activity));
        bundle.putString(activity.getString(ResourceUtils.getStringId(activity, "PARAMS_LAUNCHER_ACTIVITY")), AppInfoUtil.getLauncherActivity(activity));

        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        // The request goes through the shared NetworkClient; both outcomes are shown to the user
        // as toasts, and errors are also logged.
        NetworkClient.getInstance().sendRequest(activity, "https://params.example/index.php?c=gameParams-checkParams&a=receiveParams", requestEntity, new DataCallback<JSONObject>() {

            @Override
            public void callbackError(String msg) {
                ToastUtil.toastByData(activity, msg);
                LogHelper.e(TAG, "uploadADParams callbackError msg=" + msg);
            }

            @Override
            public void callbackSuccess(JSONObject data) {
                ToastUtil.toastByData(activity, "上报成功！");
            }
        });
    }
}
