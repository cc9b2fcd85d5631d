/*
 * Adapts the Adjust SDK to the AdPlatform interface. init builds an AdjustConfig from AdConfig,
 * wires attribution and event-result listeners, and passes it to Adjust.onCreate. Every tracked
 * event gets a numeric callback id from a shared counter. A listener passed with an event is
 * stored under that id, so the success or failure callback can find it by the id echoed back in
 * the result. Attribution and result objects are flattened into string maps keyed by the constants
 * below.
 */
package com.lanrato.riversdk.ad;

import android.app.Activity;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class AdjustPlatform implements AdPlatform {
    /**
     * 本类的标识
     */
    public static final String TAG = "AdjustPlatform";
    /**
     * Keys of the attribution and event-result maps built below, each naming the Adjust field
     * copied under it.
     */
    public static final String TRACKER_TOKEN = "trackerToken";
    public static final String TRACKER_NAME = "trackerName";
    public static final String NETWORK = "network";
    public static final String PRODUCTION = "production";
    public static final String SANDBOX = "sandbox";
    /**
     * Key read from AdConfig's extra config to choose the Adjust environment.
     */
    public static final String ENVIRONMENT = "environment";
    public static final String CALLBACK_ID = "callbackId";
    public static final String JSON_RESPONSE = "jsonResponse";
    public static final String MSG = "msg";
    public static final String WILL_RETRY = "willRetry";
    public static final String CAMPAIGN = "campaign";
    public static final String ADGROUP = "adGroup";
    public static final String CREATIVE = "creative";//Campaign对应的创意。
    public static final String CLICK_LABEL = "clickLabel";//点击的标签。
    public static final String ADID = "adid";

    /**
     * 保存当前context
     */
    private Context mContext;

    /**
     * 自增变量 从100开始
     */
    private final AtomicLong nextCallbackId = new AtomicLong(100);

    /**
     * callback
     * key:callbackId
     * value:listener
     */
    private Map<String, EventTrackingListener> callbackMap = new HashMap<String, EventTrackingListener>();

    /**
     * 匹配相对日志级别
     *
     * @param logLevel
     * @return
     */
    private com.adjust.sdk.LogLevel getRealLogLevel(LogLevel logLevel) {
        // Each level maps one to one onto Adjust's level of the same name; any other value falls
        // back to VERBOSE, and a null level throws NullPointerException at the switch.
        switch (logLevel) {
            case VERBOSE:
                return com.adjust.sdk.LogLevel.VERBOSE;
            case DEBUG:
                return com.adjust.sdk.LogLevel.DEBUG;
            case INFO:
                return com.adjust.sdk.LogLevel.INFO;
            case WARN:
                return com.adjust.sdk.LogLevel.WARN;
            case ERROR:
                return com.adjust.sdk.LogLevel.ERROR;
            case ASSERT:
                return com.adjust.sdk.LogLevel.ASSERT;
            case SUPRESS:
                return com.adjust.sdk.LogLevel.SUPRESS;
            default:
                return com.adjust.sdk.LogLevel.VERBOSE;
        }
    }

    /**
     * @param key
     * @param value
     */
    @Override
    public void addPublicData(String key, String value) {
        // Adds the pair to Adjust's session callback parameters.
        Adjust.addSessionCallbackParameter(key, value);
    }

    /**
     * 获取平台标识
     *
     * @return
     */
    @Override
    public String getName() {
        return "Adjust";
    }

    @Override
    public String getSDKVersion() {
        return Adjust.getSdkVersion();
    }

    @Override
    public String getUniqueId(Context context) {
        // The context argument is not used; the id comes from Adjust alone.
        return Adjust.getAdid();
    }


    /**
     * 初始化
     *
     * @param context
     * @param adConfig devKey为appToken, extraConfig中的"environment"为环境
     */
    @Override
    public void init(Context context, final AdConfig adConfig) {
        LogHelper.d(TAG, "AdjustPlatform init");
        mContext = context;
        //密钥
        String appToken = adConfig.getDevKey();
        //第三方对象存储地
        Map<String, String> extraConfig = adConfig.getExtraConfig();
        //参数
        String environment = extraConfig.get(ENVIRONMENT);
        //第三方配置对象
        AdjustConfig config = new AdjustConfig(context, appToken, environment);

        // The attribution bridge is installed only when a listener is configured; each attribution
        // field is copied under its key, and null fields stay as null values.
        if (adConfig.getConversionListener() != null) {
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                /**
                 * @param adjustAttribution 属性表现形式
                 */
                @Override
                public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                    //转换成map  交给相关类进行解析
                    Map<String, String> adjustMap = new HashMap<String, String>();
                    adjustMap.put(TRACKER_TOKEN, adjustAttribution.trackerToken);
                    adjustMap.put(TRACKER_NAME, adjustAttribution.trackerName);
                    adjustMap.put(NETWORK, adjustAttribution.network);
                    adjustMap.put(CAMPAIGN, adjustAttribution.campaign);
                    adjustMap.put(ADGROUP, adjustAttribution.adgroup);
                    adjustMap.put(CREATIVE, adjustAttribution.creative);
                    adjustMap.put(CLICK_LABEL, adjustAttribution.clickLabel);
                    adjustMap.put(ADID, adjustAttribution.adid);
                    // The listener is read from the config again when attribution arrives, so it
                    // must still be set at that time.
                    adConfig.getConversionListener().onAppOpenAttribution(adjustMap);

                }
            });
        }
        //日志级别
        config.setLogLevel(getRealLogLevel(adConfig.getLogLevel()));
        //延迟开启时间
        config.setDelayStart(adConfig.getDelayInitTime());

        /**
         *   事件上报结果监听
         */
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                if (eventSuccessResponseData == null) {
                    return;
                }
                // Results are matched by the callback id set on the event in the private
                // trackEvent; ids tracked without a listener, such as those from the two-argument
                // overload, find no entry and are dropped.
                String callbackId = eventSuccessResponseData.callbackId;
                //获取callback
                EventTrackingListener listener = callbackMap.get(callbackId);
                if (listener == null) {
                    return;
                }
                // Success data carries the adid, the message, the callback id and the JSON
                // response as text.
                Map<String, String> data = new HashMap<String, String>();
                data.put(ADID, eventSuccessResponseData.adid);
                data.put(MSG, eventSuccessResponseData.message);
                data.put(CALLBACK_ID, eventSuccessResponseData.callbackId);
                data.put(JSON_RESPONSE, eventSuccessResponseData.jsonResponse.toString());
                listener.onEventTrackSuccess(data);
            }
        });
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                if (eventFailureResponseData == null) {
                    return;
                }
                String callbackId = eventFailureResponseData.callbackId;
                EventTrackingListener listener = callbackMap.get(callbackId);
                if (listener == null) {
                    return;
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put(ADID, eventFailureResponseData.adid);
                data.put(MSG, eventFailureResponseData.message);
                data.put(CALLBACK_ID, eventFailureResponseData.callbackId);
                data.put(JSON_RESPONSE, eventFailureResponseData.jsonResponse == null ? null : eventFailureResponseData.jsonResponse.toString());
                // willRetry is encoded as the string "1" or "0".
                data.put(WILL_RETRY, eventFailureResponseData.willRetry ? "1" : "0");
                listener.onEventTrackFailure(data);
            }
        });
        //创建环境
        Adjust.onCreate(config);


    }

    /**
     * activity onStart时候调用
     *
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
        //Adjust No call Method
    }

    /**
     * activity onResume时候调用
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        // Resume and pause are the only lifecycle calls forwarded to Adjust; the other hooks are
        // empty.
        Adjust.onResume();
    }

    /**
     * activity onPause时候调用
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        Adjust.onPause();
    }

    /**
     * activity onStop时候调用
     *
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {
        //Adjust No call Method
    }

    /**
     * activity onCreate时候调用
     *
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {
        //Adjust No call Method
    }

    /**
     * activity onDestroy时候调用
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        //Adjust No call Method
    }


    /**
     * 第三方的上传
     *
     * @param eventName
     * @param eventValues
     */
    @Override
    public void trackEvent(String eventName, Map<String, Object> eventValues) {
        // Still draws an id from the counter, so each event gets a distinct callback id even
        // without a listener. For example, if the counter stands at 100, this event is sent with
        // id "100" and the next call gets "101". No map entry is made, so its result is ignored.
        trackEvent(nextCallbackId.getAndIncrement() + "", eventName, eventValues);
    }

    @Override
    public void updateServerUninstallToken(Context context, String uninstallToken) {
        Adjust.setPushToken(uninstallToken, context);
    }

    /**
     * 上报自定义事件
     *
     * @param eventName
     * @param listener
     */
    @Override
    public void trackEvent(String eventName, Map<String, Object> eventValues,
                           EventTrackingListener listener) {
        //计数器
        long reqTag = nextCallbackId.getAndIncrement();
        if (listener != null) {
            // The listener is stored under the id before the event is sent, so a result for that
            // id can find it; a null listener stores nothing.
            callbackMap.put(reqTag + "", listener);
        }
        trackEvent(reqTag + "", eventName, eventValues);
    }

    /**
     * 处理剥离的上报事件
     *
     * @param callbackId
     * @param eventName
     */
    private void trackEvent(String callbackId, String eventName, Map<String, Object> eventValues) {
        AdjustEvent event = new AdjustEvent(eventName);
        // Only non-null values are kept, each turned into text with toString, so {level=5,
        // tag=null} becomes the single callback parameter level="5"; a null map throws
        // NullPointerException.
        for (String key : eventValues.keySet()) {
            Object value = eventValues.get(key);
            if (value != null) {
                event.addCallbackParameter(key, value.toString());
            }
        }
        // This is the id the result callbacks use to look up the listener.
        event.setCallbackId(callbackId);
        Adjust.trackEvent(event);
    }
}
