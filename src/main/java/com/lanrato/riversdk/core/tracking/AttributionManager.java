/*
 * Singleton that ties attribution into the SDK lifecycle on top of ActivityLifecycleTracker. The
 * three-argument init must run first: it stores the AppsFlyer dev key from the config and starts
 * install tracking. init(Context) then builds the AdConfig from that key. The lifecycle methods
 * forward create, start, stop and destroy to the shared ad platform, while getAfid and getAppsInfo
 * read identifiers and attribution data back from it.
 */
package com.lanrato.riversdk.core.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.ad.AdConfig;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.firebase.FirebaseInstanceReporter;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.model.DataMap;

import java.util.Map;

/**
 * 归因管理：安装上报、广告监测SDK的初始化与页面生命周期、归因信息的获取
 */
public class AttributionManager {

    private static final String TAG = "AttributionManager";

    /** 配置中 AppsFlyer dev key 的键 */
    private static final String APPSFLYER_DEV_KEY = "APPSFLYER_DEV_KEY";

    private static volatile AttributionManager instance;

    /**
     * Set only by the three-argument init; if init(Context) runs before it, the AdConfig receives
     * a null key.
     */
    private String mDevKey;

    private AttributionManager() {
    }

    public static AttributionManager getInstance() {
        if (instance == null) {
            synchronized (AttributionManager.class) {
                if (instance == null) {
                    instance = new AttributionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 读取广告监测配置并上报安装信息
     *
     * @param installData 安装上报的参数，其中 "url" 为上报地址
     */
    public void init(Context context, DataMap dataMap, Bundle installData) {
        mDevKey = dataMap.getStringData(APPSFLYER_DEV_KEY);
        TrackerManager.startTracker(context, installData);
    }

    /**
     * 初始化广告监测SDK
     */
    public void init(Context context) {
        ActivityLifecycleTracker.getInstance().init(context, new AdConfig(mDevKey));
    }

    /**
     * 启动广告监测SDK（需要游戏的 Activity）
     */
    public void initWithActivity(Activity activity) {
        if (activity == null) {
            LogHelper.w(TAG, "initWithActivity the activity is null!");
            return;
        }
        ActivityLifecycleTracker.getInstance().getAdSdk().onCreate(activity);
    }

    /**
     * 以 Firebase 推送 token 开启卸载监测
     */
    public void initWithApplication(final Application application) {
        // The Firebase instance id is handed to the ad platform as its uninstall token. If the id
        // cannot be fetched, only a warning is logged and the token is not updated.
        FirebaseWrapper.getInstance().getInstanceId(application, new FirebaseWrapper.ResultCallback<String>() {
            @Override
            public void onSuccess(String token) {
                ActivityLifecycleTracker.getInstance().getAdSdk().updateServerUninstallToken(application, token);
            }

            @Override
            public void onFailed(int errorCode, String error) {
                LogHelper.w(TAG, "uninstall token unavailable: " + error);
            }
        });
    }

    public void onCreate(Context context) {
        // Only Activity contexts start the platform and the token lookup; any other context does
        // nothing.
        if (context instanceof Activity) {
            initWithActivity((Activity) context);
            initWithApplication(((Activity) context).getApplication());
        }
    }

    /**
     * 回到前台时，Firebase 实例 id 还未关联到归因平台则重新上报
     */
    public void onResume(Context context) {
        FirebaseInstanceReporter.retryReportInstanceId(context.getApplicationContext());
    }

    public void onPause(Activity activity) {
        // 广告监测SDK的 onResume/onPause 由 ActivityLifecycleTracker 对每个页面统一调用
        LogHelper.d(TAG, "onPause activity=" + activity);
    }

    public void onStart(Activity activity) {
        ActivityLifecycleTracker.getInstance().getAdSdk().onStart(activity);
    }

    public void onStop(Activity activity) {
        ActivityLifecycleTracker.getInstance().getAdSdk().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ActivityLifecycleTracker.getInstance().getAdSdk().onDestroy(activity);
    }

    /**
     * AppsFlyer id
     */
    public String getAfid() {
        // Reads the id with the context held by RiverSDKApplicationProxy rather than a caller's
        // context, so that proxy must already hold one.
        return ActivityLifecycleTracker.getInstance().getAdSdk().getUniqueId(RiverSDKApplicationProxy.getContext());
    }

    public String getAttributionId() {
        // Returns the same value as getAfid.
        return getAfid();
    }

    /**
     * 归因数据（JSON），还未获取到时为空串
     */
    public String getAppsInfo() {
        Map<String, String> data = ActivityLifecycleTracker.getInstance().getAdChannelData();
        // Serializes the map with the shared Gson. Before attribution arrives callers get an empty
        // string, and afterwards a JSON object of string values.
        return data == null ? "" : GsonProvider.getGson().toJson(data);
    }
}
