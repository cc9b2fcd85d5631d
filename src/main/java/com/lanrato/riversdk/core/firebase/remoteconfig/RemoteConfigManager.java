/*
 * Singleton that turns Firebase Remote Config boolean flags into one-time or repeated analytics
 * events, and keeps the parsed condition configuration. checkPredictionEvents and
 * checkSingleConditions both read a flag per entry, ask EventDao whether the target event was
 * already reported, and call RiverSingleAnalytics.trackEvent on the Firebase provider.
 * saveConditionEvent parses and persists the condition JSON through FirebaseStorage, and
 * getConditionEvent serves the cached parse or reloads it from that storage. The two static
 * helpers build version-specific config key names.
 */
package com.lanrato.riversdk.core.firebase.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.analytics.RiverSingleAnalytics;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.JsonUtil;
import com.lanrato.riversdk.common.utils.AppInfoUtil;
import com.lanrato.riversdk.core.firebase.storage.FirebaseStorage;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.dao.EventDao;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;

public class RemoteConfigManager {
    public static final String TAG = "RemoteConfigManager";
    /**
     * volatile makes sure that a thread skipping the synchronized block sees a fully constructed
     * instance.
     */
    private static volatile RemoteConfigManager instance = null;

    private RemoteConfigManager() {
    }

    /**
     * Double-checked locking: the outer null test avoids locking after creation, and the inner
     * test stops two threads that both passed the outer one from creating two instances.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cached parse of the condition JSON, set by saveConditionEvent or lazily by
     * getConditionEvent; it stays null until a parse succeeds.
     */
    private ConditionEvent conditionEvent;

    /**
     * 记录到达过的事件
     *
     * @param context          上下文
     * @param predictionEvents 格式为两个等长数组 [[远程配置键...],[上报事件名...]]
     */
    public void checkPredictionEvents(Context context, String predictionEvents) {
        LogHelper.w(TAG, "predictionEvent:\n" + JsonUtil.formatJson(predictionEvents));
        if (TextUtils.isEmpty(predictionEvents)) {
            return;
        }
        try {
            // getJSONArray(0) and (1) throw when the outer array is shorter or holds non-arrays,
            // and the catch below ends the method silently.
            JSONArray jsonPredictionEvents = new JSONArray(predictionEvents);
            JSONArray signArray = jsonPredictionEvents.getJSONArray(0);
            JSONArray functionArray = jsonPredictionEvents.getJSONArray(1);
            // The arrays pair by index, so with [["k1","k2"],["e1"]] nothing is reported at all.
            if (signArray.length() != functionArray.length()) {
                LogHelper.w(TAG, "warning:Firebase remote config predictionfunc not match");
                return;
            }

            for (int i = 0; i < signArray.length(); i++) {
                String remoteConfigKey = signArray.getString(i);
                LogHelper.i(TAG, "checkPoint:" + remoteConfigKey);
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                String reportEvent = functionArray.getString(i);
                boolean isDocumented = EventDao.getInstance().hasReportedEvent(context, reportEvent);
                // getBoolean yields false for a key with no value, so unknown keys never trigger a
                // report.
                boolean isReached = remoteConfig.getBoolean(remoteConfigKey);
                // Example: if flag k1 is true and event e1 has never been recorded, e1 is tracked
                // once; after EventDao records it, later calls skip it.
                if (isReached && !isDocumented) {
                    LogHelper.i(TAG, "checkPoint:" + remoteConfigKey + "_value:" + remoteConfig.getBoolean(remoteConfigKey) + " reportEvent:" + reportEvent);
                    RiverSingleAnalytics.trackEvent(AnalyticsProvider.FIREBASE, reportEvent, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 条件事件记录
     */
    public void saveConditionEvent(Context context, String condition) {
        LogHelper.w(TAG, "remoteconfig conditionEvent:\n" + JsonUtil.formatJson(condition));
        if (TextUtils.isEmpty(condition)) {
            return;
        }
        try {
            // The parse comes before the store, so a JsonSyntaxException leaves both the cache and
            // the stored string unchanged and only valid JSON gets persisted.
            conditionEvent = GsonProvider.getGson().fromJson(condition, ConditionEvent.class);
            FirebaseStorage.getInstance().setConditionEvent(context, condition);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 条件事件check
     */
    public void checkSingleConditions(Context context, String singleConditions) {
        LogHelper.w(TAG, "checkPredictionEvents:\n" + JsonUtil.formatJson(singleConditions));
        if (TextUtils.isEmpty(singleConditions)) {
            return;
        }
        try {
            // Expects a JSON array of SingleCondition objects, and the catch below drops the whole
            // batch on a parse error.
            SingleCondition[] singleConditionArray = GsonProvider.getGson().fromJson(singleConditions, SingleCondition[].class);
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            for (SingleCondition singleCondition : singleConditionArray) {
                String eventName = singleCondition.getEventName();
                String reportEventName = singleCondition.getReportName();
                boolean repeat = "1".equals(singleCondition.getRepeat());
                // EventDao is queried for every entry, even when the flag turns out false.
                boolean isReported = EventDao.getInstance().hasReportedEvent(context, reportEventName);

                if (remoteConfig.getBoolean(eventName)) {
                    //只有持续型事件才不判断isReported，否则已上报过的就不会再上报
                    if (repeat || !isReported) {
                        LogHelper.i(TAG, "checkPoint:" + eventName + "_value:" + remoteConfig.getBoolean(eventName) + " reportEvent:" + reportEventName + " has been executed");
                        RiverSingleAnalytics.trackEvent(AnalyticsProvider.FIREBASE, reportEventName, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * eyk的configKey拼接方法
     *
     * @param context 上下文
     * @return key
     */
    public static String getPopupConfigKey(Context context) {
        // Dots are removed from the version name, so version 1.2.3 gives popup_config_123.
        String key = "popup_config_" + AppInfoUtil.getVersionName(
            context
        ).replace(".", "");
        LogHelper.i(TAG, "condition event key=" + key);
        return key;
    }


    /**
     * 另一种条件配置的拼接key方法
     *
     * @param context 上下文
     * @return key
     */
    public static String getConditionKey(Context context) {
        // Same scheme with a different prefix: version 1.2.3 gives condition_123.
        String key = "condition_" + AppInfoUtil.getVersionName(
            context
        ).replace(".", "");
        LogHelper.i(TAG, "condition event key=" + key);
        return key;
    }


    public ConditionEvent getConditionEvent(Context context) {
        if (conditionEvent != null) {
            return conditionEvent;
        }
        ConditionEvent conditionEvent = null;
        String conditionEventString = FirebaseStorage.getInstance().getConditionEvent(context);
        try {
            // Gson returns null for a null input string, so when nothing is stored this returns
            // null and leaves the cache empty, and the next call reads storage again.
            conditionEvent = GsonProvider.getGson().fromJson(conditionEventString, ConditionEvent.class);
            // The local variable shadows the field, and the field is assigned only after a parse
            // that did not throw.
            this.conditionEvent = conditionEvent;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return conditionEvent;
    }

}
