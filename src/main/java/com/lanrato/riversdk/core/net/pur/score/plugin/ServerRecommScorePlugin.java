/*
 * Score plugin whose weight comes from NetConstants.requestCounter. It reports itself disabled and
 * is not among the plugins that ScorePluginManager registers.
 */
package com.lanrato.riversdk.core.net.pur.score.plugin;

import com.lanrato.riversdk.core.net.config.NetConstants;
import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;

import java.util.List;

public class ServerRecommScorePlugin extends BaseScorePlugin {
    private static final String TAG = "ServerRecommScorePlugin";
    @Override
    public int getPriority() {
        return NetConstants.requestCounter;
    }

    @Override
    public void apply(List<IpConnectInfo> ipConnectInfoList) {
        
        
    }

    @Override
    public boolean isEnabled() {
        // Returning false means the manager would skip it even if it were registered.
        return false;
    }

    @Override
    public String getName() {
        return TAG;
    }

}
