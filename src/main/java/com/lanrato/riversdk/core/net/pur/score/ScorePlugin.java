/*
 * Contract for a scoring rule that adjusts the grades of a list of IpConnectInfo records in place.
 */
package com.lanrato.riversdk.core.net.pur.score;

import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;

import java.util.List;

public interface ScorePlugin {
    void apply(List<IpConnectInfo> ipConnectInfoList);
    boolean isEnabled();
    int getPriority();
    String getName();
}
