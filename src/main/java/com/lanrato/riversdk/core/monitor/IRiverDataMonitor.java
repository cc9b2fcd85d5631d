/*
 * Extends IEventHandler with access to the play id and game version, addIgoreUIShowList for a set
 * of strings, and registration of TrackNetworkInterceptor instances.
 */
package com.lanrato.riversdk.core.monitor;

import com.lanrato.riversdk.core.monitor.handler.IEventHandler;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;

import java.util.Set;

public interface IRiverDataMonitor extends IEventHandler {

    String getPlayId();

    String getGameVersion();

    void setGameVersion(String gameVersion);

    void addIgoreUIShowList(Set<String> uiShowList);

    void addTrackNetworkInterceptor(TrackNetworkInterceptor interceptor);
}
