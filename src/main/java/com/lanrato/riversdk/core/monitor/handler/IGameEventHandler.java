package com.lanrato.riversdk.core.monitor.handler;

/**
 * params arrive already merged into one JSON string rather than a map.
 */
public interface IGameEventHandler {

    /**
     * 游戏侧主动上报的统计数据
     * @param type 上报类型
     * @param category 种类
     * @param params 所有数据合并成的 Json 串
     */
    void trackGameEvent(String type, String category, String params);
}
