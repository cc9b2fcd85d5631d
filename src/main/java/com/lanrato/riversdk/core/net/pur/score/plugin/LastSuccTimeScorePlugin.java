/*
 * Adds a success-recency term to each IP entry's grade in place, summing it onto the existing
 * grade. A success within the past 24 hours earns a share of getPriority() that grows with how
 * recent it is, reaching the full priority for a success now; otherwise getDefaultScore() is
 * added.
 */
package com.lanrato.riversdk.core.net.pur.score.plugin;

import com.lanrato.riversdk.core.net.config.NetConstants;
import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;

import java.util.List;

/**
 * 最近访问时间得分策略
 * <p/>
 * 分数=（最近访问时间-一天前）/ 一天毫秒数 * 权重
 */
public class LastSuccTimeScorePlugin extends BaseScorePlugin {
    private static final String TAG = "LastSuccTimeScorePlugin";

    @Override
    public int getPriority() {
        return NetConstants.maxConcurrentRequests;
    }

    @Override
    public void apply(List<IpConnectInfo> ipConnectInfoList) {
        if (ipConnectInfoList == null || ipConnectInfoList.size() == 0) {
            return;
        }

        long nowTick = System.currentTimeMillis();
        long tickDay = nowTick - 1000 * 60 * 60 * 24;

        for (IpConnectInfo ipConnectinfo : ipConnectInfoList) {
            // 最近连接时间
            float oldScore = ipConnectinfo.getGrade();
            float newScore = getDefaultScore();
            long lastSuccTime = ipConnectinfo.getLastSuccTime();
            // Strict comparison: a success exactly one day ago, or a zero timestamp, falls back to
            // the default score.
            if (lastSuccTime > tickDay) {
                // Example: a success 6 hours ago adds 18 / 24 * getPriority(), three quarters of
                // the priority.
                newScore = (float) (lastSuccTime - tickDay) * 1.f / ((float) (1000 * 60 * 60 * 24)) * getPriority();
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
