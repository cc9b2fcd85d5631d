/*
 * Awards points for a lower rtt than the slowest record in the list, scaled by the plugin's
 * priority.
 */
package com.lanrato.riversdk.core.net.pur.score.plugin;

import com.lanrato.riversdk.core.net.config.NetConstants;
import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;

import java.util.List;

public class SpeedTestScorePlugin extends BaseScorePlugin {
    private static final String TAG = "SpeedTestScorePlugin";

    @Override
    public int getPriority() {
        return NetConstants.maxBatchSize;
    }

    @Override
    public void apply(List<IpConnectInfo> ipConnectInfoList) {
        if (ipConnectInfoList == null || ipConnectInfoList.size() == 0) {
            return;
        }

        // Starts at Integer.MIN_VALUE so any rtt becomes the maximum.
        int maxRtt = Integer.MIN_VALUE;
        
        for (IpConnectInfo ipConnectinfo : ipConnectInfoList) {
            maxRtt = Math.max(maxRtt, ipConnectinfo.getRtt());
        }

        // 速度按比例分配分数
        for (IpConnectInfo ipConnectinfo : ipConnectInfoList) {
            
            float oldScore = ipConnectinfo.getGrade();
            float newScore = getDefaultScore();
            
            // The slowest record keeps 0, and when all rtts are equal every record gets 0. A zero
            // maximum also gives every record 0 and avoids dividing by zero. Example: max 200,
            // this record 50, priority 10 gives 150/200*10 = 7.5 points.
            if(ipConnectinfo.getRtt() != maxRtt && maxRtt != 0) {
                float rate = (float)(maxRtt - ipConnectinfo.getRtt()) * 1.f / (float)maxRtt;
                newScore = rate * getPriority();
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
