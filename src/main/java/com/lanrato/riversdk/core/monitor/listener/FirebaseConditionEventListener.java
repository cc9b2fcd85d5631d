/*
 * Listener that, on each tracked event, checks the remote-configured condition events and silently
 * reports derived events to Firebase. The configuration is read on each call and must have isWork
 * equal to "1". Single conditions are checked against the current event itself. Multi-conditions
 * are checked against EventDao's record of reported events. Each report is recorded there before
 * it is sent, which feeds the reported-once checks on later calls.
 */
package com.lanrato.riversdk.core.monitor.listener;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.analytics.AnalyticsFlags;
import com.lanrato.riversdk.analytics.EventLog;
import com.lanrato.riversdk.analytics.RiverSingleAnalytics;
import com.lanrato.riversdk.analytics.SingleAnalyticsLog;
import com.lanrato.riversdk.analytics.TrackListener;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.firebase.remoteconfig.ConditionEvent;
import com.lanrato.riversdk.core.firebase.remoteconfig.MultiCondition;
import com.lanrato.riversdk.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.riversdk.core.firebase.remoteconfig.SingleCondition;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.dao.EventDao;

/**
 * 远程配置的条件事件：事件满足单一条件或组合条件时，向 Firebase 上报配置的事件
 * <p>
 * 单一条件：eventName 为事件名，condition 为事件数据中须包含的键（为空则不限）；
 * 组合条件：conditions 中的事件都已上报过。
 */
public class FirebaseConditionEventListener implements TrackListener {

    public static final String TAG = "FirebaseConditionEventListener";

    @Override
    public void onTrack(EventLog eventLog) {
        Context context = RiverSDKApplicationProxy.getContext();
        // If there is no Context, the configuration is not loaded and the listener does nothing.
        ConditionEvent conditionEvent = context == null ? null
                : RemoteConfigManager.getInstance().getConditionEvent(context);
        if (conditionEvent == null || !"1".equals(conditionEvent.getIsWork())) {
            return;
        }

        if (conditionEvent.getSingleConditions() != null) {
            for (SingleCondition condition : conditionEvent.getSingleConditions()) {
                // A single condition fires when three things hold: the event name matches, the
                // required data key is present, and either repeat is "1" or the report name was
                // never reported. With repeat "1", every matching event reports again.
                if (eventLog.getEventName().equals(condition.getEventName()) && containsKey(eventLog, condition.getCondition())
                        && ("1".equals(condition.getRepeat()) || !EventDao.getInstance().hasReportedEvent(context, condition.getReportName()))) {
                    report(context, condition.getReportName());
                }
            }
        }

        if (conditionEvent.getMultiConditions() != null) {
            for (MultiCondition condition : conditionEvent.getMultiConditions()) {
                // A multi-condition is skipped when its list is null or its report name is already
                // recorded. Because report records the name, a multi-condition fires at most once.
                if (condition.getConditions() == null
                        || EventDao.getInstance().hasReportedEvent(context, condition.getReportName())) {
                    continue;
                }
                boolean reached = true;
                // Every listed event must be recorded. After the first missing one, the && skips
                // the remaining EventDao lookups. An empty list leaves reached true, so it reports
                // at once.
                for (String event : condition.getConditions()) {
                    reached = reached && EventDao.getInstance().hasReportedEvent(context, event);
                }
                if (reached) {
                    report(context, condition.getReportName());
                }
            }
        }
    }

    /**
     * An empty key matches any event. Otherwise the key must appear in the data of at least one
     * log in the event.
     */
    private static boolean containsKey(EventLog eventLog, String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        for (SingleAnalyticsLog log : eventLog.getLogList()) {
            if (log.getData().containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 静默上报（不再通知监听者，避免条件事件再次触发条件判断），并记录为已上报
     */
    private static void report(Context context, String reportName) {
        LogHelper.i(TAG, "condition reached, report " + reportName);
        // The name is recorded before sending, so hasReportedEvent checks in the same or later
        // calls already see it.
        EventDao.getInstance().recordEvent(context, reportName);
        RiverSingleAnalytics.trackEvent(AnalyticsProvider.FIREBASE, reportName, null, AnalyticsFlags.MODE_FOUR, null);
    }
}
