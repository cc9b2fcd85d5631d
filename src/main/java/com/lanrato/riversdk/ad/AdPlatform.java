package com.lanrato.riversdk.ad;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * 第三方广告监测平台的统一接口
 */
public interface AdPlatform {


    /**
     * 初始化
     *
     * @param context
     * @param adConfig
     */
    void init(Context context, AdConfig adConfig);

    /**
     * activity onCreate时候调用
     *
     * @param activity
     */
    void onCreate(Activity activity);

    /**
     * activity onStart时候调用
     *
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * activity onResume时候调用
     *
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * activity onPause时候调用
     *
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * activity onStop时候调用
     *
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * activity onDestroy时候调用
     *
     * @param activity
     */
    void onDestroy(Activity activity);


    /**
     * 获取adplatform标识
     *
     * @return
     */
    String getName();


    /**
     * 上传无回调的事件
     *
     * @param eventName
     */
    void trackEvent(String eventName, Map<String, Object> eventValues);

    /**
     * 追加公用参数
     *
     * @param key
     * @param value
     */
    void addPublicData(String key, String value);

    /**
     * 更新卸载监测的token
     */
    void updateServerUninstallToken(Context context, String uninstallToken);

    /**
     * 上传带回调的事件
     */
    void trackEvent(String eventName, Map<String, Object> param, EventTrackingListener listener);

    /**
     * 第三方的sdk版本号
     *
     * @return
     */
    String getSDKVersion();

    /**
     * 获取第三方唯一ID
     * Appsflyer -> appsflyeruid
     * adjust -> Adjust adid
     *
     * @param context
     * @return
     */
    String getUniqueId(Context context);

}
