/*
 * Adds a failure-recency term to each IP entry's grade in place, summing it onto the existing
 * grade rather than replacing it. An entry whose last failure lies within the past two minutes
 * earns a share of getPriority() proportional to the time since that failure; an older failure,
 * including a zero timestamp, adds getWeight() instead.
 */
package com.lanrato.riversdk.core.net.pur.score.plugin;

import com.lanrato.riversdk.core.net.config.NetConstants;
import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;

import java.util.List;

public class LastFailedTimePlugin extends BaseScorePlugin {
    private static final String TAG = "LastFailedTimePlugin";

    @Override
    public int getPriority() {
        return NetConstants.maxRetryDelaySec;
    }

    @Override
    public void apply(List<IpConnectInfo> ipConnectInfoList) {
        if (ipConnectInfoList == null || ipConnectInfoList.size() == 0) {
            return;
        }


        long nowTick = System.currentTimeMillis();
        long tick2min = nowTick - 2 * 60 * 1000;
        
        // 两分钟内的记录按距今时长比例得分，更早的得满分
        for (IpConnectInfo ipConnectinfo : ipConnectInfoList) {
            float oldScore = ipConnectinfo.getGrade();
            float newScore = getWeight();
            long lastFailedTime = ipConnectinfo.getLastFailedTime();
            
            if(lastFailedTime >= tick2min) {
                // Example: a failure 60 s ago adds 60000 / 120000 * getPriority(), half the
                // priority; a failure at this instant adds 0.
                newScore = (float)(nowTick - lastFailedTime) * 1.f / ( 2.f * 60.f * 1000.f) * getPriority();
            }
            
            ipConnectinfo.setGrade(oldScore + newScore);
        }
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
