/*
 * Awards points in proportion to each record's total success count, relative to the highest count
 * in the list.
 */
package com.lanrato.riversdk.core.net.pur.score.plugin;

import com.lanrato.riversdk.core.net.config.NetConstants;
import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;

import java.util.List;

public class SuccessCountScorePlugin extends BaseScorePlugin {
    private static final String TAG = "SuccessCountScorePlugin";

    @Override
    public int getPriority() {
        return NetConstants.minRetryDelaySec;
    }

    @Override
    public void apply(List<IpConnectInfo> ipConnectInfoList) {
        // 成功请求数
        if (ipConnectInfoList == null || ipConnectInfoList.size() == 0) {
            return;
        }

        // 找出列表中最大值
        int maxSuccCount = Integer.MIN_VALUE;
        for (IpConnectInfo ipConnectinfo : ipConnectInfoList) {
            maxSuccCount = Math.max(maxSuccCount, ipConnectinfo.getTotalSuccCount());
        }

        // 得分与最大成功数成正比
        for (IpConnectInfo ipConnectinfo : ipConnectInfoList) {
            
            float oldScore = ipConnectinfo.getGrade();
            float newScore = getDefaultScore();
            
            // If no record has a success, all records get 0 and the division is skipped. Example:
            // max 40, this record 10, priority 6 gives 10/40*6 = 1.5. Otherwise the top record
            // gets exactly the full priority.
            if(maxSuccCount != 0) {
                newScore = ipConnectinfo.getTotalSuccCount() * 1.f / ((float)maxSuccCount) * getPriority();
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
