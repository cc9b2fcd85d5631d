/*
 * Pre-send hook for analytics events. When RiverDataMonitor is in dry-run mode, it returns true to
 * stop the event. Otherwise it gives each log in the event a fresh data map: the shared public
 * parameters first, with the log's own data laid over them.
 */
package com.lanrato.riversdk.core.monitor.interceptor;

import com.lanrato.riversdk.analytics.EventInterceptor;
import com.lanrato.riversdk.analytics.EventLog;
import com.lanrato.riversdk.analytics.SingleAnalyticsLog;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 事件拦截器：DRY_RUN 时不上报；否则为每个渠道的事件数据补充公共参数
 */
public class SDKEventInterceptor implements EventInterceptor {

    @Override
    public boolean intercept(EventLog eventLog) {
        if (RiverDataMonitor.DRY_RUN) {
            return true;
        }
        // The public parameters are fetched once per event and shared by all logs. Each log still
        // gets its own copy of them.
        Map<String, Object> publicParams = TrackEventUtil.getPublicParams();
        for (SingleAnalyticsLog log : eventLog.getLogList()) {
            // 事件自身的参数优先于公共参数
            Map<String, Object> data = new HashMap<>(publicParams);
            data.putAll(log.getData());
            log.setData(data);
        }
        return false;
    }
}
