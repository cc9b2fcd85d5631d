/*
 * Ranks connection records by running a fixed set of score plugins over a list and sorting by the
 * summed grade. Each grade is reset to zero, then every enabled plugin adds its share, so the
 * final grade is the total across plugins. The list is sorted in place, best grade first, and
 * nothing is returned. The manager implements ScorePlugin itself but reports disabled and is not
 * in its own list.
 */
package com.lanrato.riversdk.core.net.pur.score;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;
import com.lanrato.riversdk.core.net.pur.score.plugin.ErrorCountScorePlugin;
import com.lanrato.riversdk.core.net.pur.score.plugin.LastFailedTimePlugin;
import com.lanrato.riversdk.core.net.pur.score.plugin.LastSuccTimeScorePlugin;
import com.lanrato.riversdk.core.net.pur.score.plugin.SpeedTestScorePlugin;
import com.lanrato.riversdk.core.net.pur.score.plugin.SuccessCountScorePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScorePluginManager implements ScorePlugin {
    private static final String TAG = "ScorePluginManager";

    /**
     * Plugins run in insertion order. Order does not change the totals, since each registered
     * plugin only adds to the existing grade.
     */
    private static final List<ScorePlugin> PLUGINS = new ArrayList<>();

    static {
        PLUGINS.add(new SpeedTestScorePlugin());
        PLUGINS.add(new SuccessCountScorePlugin());
        PLUGINS.add(new ErrorCountScorePlugin());
        PLUGINS.add(new LastSuccTimeScorePlugin());
        PLUGINS.add(new LastFailedTimePlugin());
    }

    @Override
    public void apply(List<IpConnectInfo> ipConnectInfoList) {
        LogHelper.d(TAG, "execute infos=" + ipConnectInfoList);
        if (ipConnectInfoList == null || ipConnectInfoList.size() == 0) {
            return;
        }

        // 初始0分
        for (IpConnectInfo ipConnectInfo : ipConnectInfoList) {
            // The reset is needed because plugins add to the current grade; without it, grades
            // from an earlier run would carry over.
            ipConnectInfo.setGrade(0.f);
        }

        // 让每个启用的插件都应用这个队列
        for (ScorePlugin plugin : PLUGINS) {
            // A plugin that reports disabled adds nothing.
            if (plugin.isEnabled()) {
                plugin.apply(ipConnectInfoList);
            }
        }
        
        Collections.sort(ipConnectInfoList, new Comparator<IpConnectInfo>() {
            @Override
            public int compare(IpConnectInfo lhs, IpConnectInfo rhs) {
                
                if(lhs == null || rhs == null) {
                    return 0;    
                }
                
                // Sorts in descending order: for grades (12.5, 30) the delta is 17.5, so 30 sorts
                // first. Comparing the sign instead of casting the float delta to int keeps a gap
                // like 0.4 from becoming a tie.
                float gradDelta = rhs.getGrade() - lhs.getGrade();
                
                if(gradDelta > 0.f) {
                    return 1;
                }
                
                if(gradDelta < 0.f) {
                    return -1;
                }
                
                return 0;
            }
        });
        
        LogHelper.i(TAG, "after caluate score:" + StringUtils.toString((Object) ipConnectInfoList));
    }

    @Override
    public boolean isEnabled() {
        // Returns false; the manager is invoked directly through apply, not as one of its own
        // plugins.
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
