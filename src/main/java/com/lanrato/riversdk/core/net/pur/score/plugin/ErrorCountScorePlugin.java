/*
 * Awards points for having fewer total errors than the worst record in the list, scaled by the
 * plugin's priority.
 */
package com.lanrato.riversdk.core.net.pur.score.plugin;

import com.lanrato.riversdk.core.net.config.NetConstants;
import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;

import java.util.List;

public class ErrorCountScorePlugin extends BaseScorePlugin {
    private static final String TAG = "ErrorCountScorePlugin";

    @Override
    public int getPriority() {
        return NetConstants.maxFailureCount;
    }

    @Override
    public void apply(List<IpConnectInfo> ipConnectInfoList) {
        // 出错请求数
        if (ipConnectInfoList == null || ipConnectInfoList.size() == 0) {
            return;
        }

        // 找出列表中最大值
        int maxErrorCount = Integer.MIN_VALUE;
        for (IpConnectInfo ipConnectinfo : ipConnectInfoList) {
            maxErrorCount = Math.max(maxErrorCount, ipConnectinfo.getTotalErrorCount());
        }

        // 得分与最大出错数成反比，全部无出错时得满分
        for (IpConnectInfo ipConnectinfo : ipConnectInfoList) {
            
            float oldScore = ipConnectinfo.getGrade();
            float newScore = getDefaultScore();
            
            // When no record has errors, every record gets the full weight, and the division below
            // by zero is avoided.
            if(maxErrorCount == 0) {
                newScore = getWeight();
            }else if(ipConnectinfo.getTotalErrorCount() != maxErrorCount) {
                float rate = (float)(maxErrorCount - ipConnectinfo.getTotalErrorCount()) * 1.f / (float)maxErrorCount;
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
