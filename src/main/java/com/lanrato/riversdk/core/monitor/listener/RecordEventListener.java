/*
 * Listener that records the name of every tracked event in EventDao. Those records back the
 * reported-event checks, such as the ones FirebaseConditionEventListener makes.
 */
package com.lanrato.riversdk.core.monitor.listener;

import android.content.Context;

import com.lanrato.riversdk.analytics.EventLog;
import com.lanrato.riversdk.analytics.TrackListener;
import com.lanrato.riversdk.core.monitor.dao.EventDao;

/**
 * 记录已上报过的事件，供 hasReportedEvent 及远程配置的条件事件判断
 */
public class RecordEventListener implements TrackListener {

    private final Context mContext;

    public RecordEventListener(Context context) {
        // Only the application Context is kept, so passing an Activity does not keep that Activity
        // referenced by the listener.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onTrack(EventLog eventLog) {
        EventDao.getInstance().recordEvent(mContext, eventLog.getEventName());
    }
}
