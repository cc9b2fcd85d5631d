/*
 * Adapts the AppsFlyer SDK to the AdPlatform interface. init stores the application context and
 * dev key, wraps the configured AttributionListener in an AppsFlyer conversion listener, switches
 * on debug logging and calls AppsFlyerLib.init. onCreate then starts the SDK with the saved key
 * and sets a persisted customer user id from UserIdStore. Both trackEvent overloads log an error
 * and return when init has not run; the listener overload turns AppsFlyer's request result into an
 * EventTrackingListener call. The other lifecycle hooks and addPublicData do nothing.
 */
package com.lanrato.riversdk.ad;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>管理AppsFlyer SDK</p>
 */

public class AppsFlyerPlatform implements AdPlatform {
    /**
     * 本类的标识
     */
    public static final String TAG = "AppsFlyerPlatform";
    public static final String MSG = "msg";

    /**
     * Dev key saved by init and reused by start in onCreate, so init must run first.
     */
    private String mKey;

    /**
     * 全局context
     */
    private Context mContext;

    /**
     * 日志等级
     *
     * @param logLevel
     * @return
     */
    private AFLogger.LogLevel getRealLogLevel(LogLevel logLevel) {
        // VERBOSE through ERROR map to AppsFlyer's levels, with WARN becoming WARNING; any other
        // value, such as ASSERT or SUPRESS, turns logging off with NONE.
        switch (logLevel) {
            case VERBOSE:
                return AFLogger.LogLevel.VERBOSE;
            case DEBUG:
                return AFLogger.LogLevel.DEBUG;
            case INFO:
                return AFLogger.LogLevel.INFO;
            case WARN:
                return AFLogger.LogLevel.WARNING;
            case ERROR:
                return AFLogger.LogLevel.ERROR;
            default:
                return AFLogger.LogLevel.NONE;
        }
    }

    /**
     * 第三方监测版本号
     *
     * @return
     */
    @Override
    public String getSDKVersion() {
        return AppsFlyerLib.getInstance().getSdkVersion();
    }

    /**
     * 获取唯一ID
     *
     * @param context
     * @return
     */
    @Override
    public String getUniqueId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /**
     * AppsFlyerSDK的初始化
     *
     * @param context
     * @param adConfig
     */
    @Override
    public void init(Context context, AdConfig adConfig) {
        // The application context is kept so it outlives any single activity; trackEvent treats a
        // non-null context as the sign that init ran.
        mContext = context.getApplicationContext();
        mKey = adConfig.getDevKey();
        //conversion -> 回调
        final AttributionListener listener = adConfig.getConversionListener();
        //转换接口
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                if (listener != null) {
                    listener.onAppOpenAttribution(map);
                }
            }

            @Override
            public void onAttributionFailure(String value) {
                if (listener != null) {
                    listener.onAttributionFailure(value);
                }

            }

            @Override
            public void onConversionDataFail(String value) {
                if (listener != null) {
                    listener.onConversionDataFail(value);
                }

            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                if (listener != null) {
                    // Copies the entries into a fresh map, so a null map arrives as an empty one.
                    Map<String, Object> data = new HashMap<String, Object>();
                    if (map != null) {
                        for (String key : map.keySet()) {
                            data.put(key, map.get(key));
                        }
                    }
                    listener.onConversionDataSuccess(data);
                }
            }

        };
        /**
         * 开启 appsflyer 日志
         */
        AppsFlyerLib.getInstance().setDebugLog(true);
        /**
         * 日志等级设置
         */
        AppsFlyerLib.getInstance().setLogLevel(getRealLogLevel(adConfig.getLogLevel()));
        /**
         * 初始化appsflyer
         */
        AppsFlyerLib.getInstance().init(mKey, conversionListener, context);

    }

    /**
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
        //appsflyer not support
    }


    @Override
    public void onCreate(Activity activity) {
        AppsFlyerLib.getInstance().start(activity.getApplication(), mKey);

        //设置用户标识
        UserIdStore store = new UserIdStore(activity);
        // The id is created once and reused across launches, so AppsFlyer sees the same customer
        // user id each time.
        String customId = store.getUserId().toString();
        LogHelper.i(TAG, customId);
        AppsFlyerLib.getInstance().setCustomerUserId(customId);

        // 采集 Android ID，不采集 IMEI
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
    }

    /**
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        //appsflyer not support
    }

    /**
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        //appsflyer not support
    }

    @Override
    public void onStop(Activity activity) {
        //appsflyer not support

    }

    @Override
    public void onDestroy(Activity activity) {
        //appsflyer not support

    }

    /**
     * Does nothing, so public data never reaches AppsFlyer.
     */
    @Override
    public void addPublicData(String key, String value) {

    }

    /**
     * 事件上报
     *
     * @param eventName
     */
    @Override
    public void trackEvent(String eventName, Map<String, Object> eventValues) {
        // Without init there is no context, so the event is logged as an error and not sent.
        if (mContext == null) {
            LogHelper.e(TAG, eventName + " event tracked before init!");
            return;
        }
        // Values are passed as given, including nulls, unlike the Adjust platform, which drops
        // them.
        AppsFlyerLib.getInstance().logEvent(mContext, eventName, eventValues);
    }

    @Override
    public void updateServerUninstallToken(Context context, String uninstallToken) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, uninstallToken);
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> eventValues, final EventTrackingListener listener) {
        if (mContext == null) {
            LogHelper.e(TAG, eventName + " evnet tracked before init!");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(mContext, eventName,
                eventValues, new AppsFlyerRequestListener() {

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            // Success is reported with an empty map.
                            listener.onEventTrackSuccess(new HashMap<String, String>());
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // The error code is dropped; only the message is passed on, under MSG.
                        if (listener != null) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put(MSG, s);
                            // 回调错误信息
                            listener.onEventTrackFailure(data);
                        }
                    }

                });
    }

    @Override
    public String getName() {
        return "AppsFlyer";
    }
}
