/*
 * Lazily created singleton that sends a stage-id lookup to the track registered for a flow type,
 * "login" or "purchase". init must run first; until then every lookup returns UNKNOWN_STAGE.
 */
package com.lanrato.riversdk.core.monitor.flow.stage;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理不同的 stage track
 */
public class StageIdFinder {

    private Map<String, StageTrack> stageTrackMap = new HashMap<>();

    private StageIdFinder() {}

    private static class InstanceHolder {
        /**
         * The holder class defers construction until getInstance first runs, and JVM class
         * initialisation makes that single creation thread-safe.
         */
        private final static StageIdFinder INSTANCE = new StageIdFinder();
    }

    public static  StageIdFinder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getStageId(String flowType, String stepName) {
        if (stageTrackMap.containsKey(flowType)) {
            return stageTrackMap.get(flowType).getStageId(stepName);
        }
        return StageTrack.UNKNOWN_STAGE;
    }

    /**
     * 初始化 stage track
     */
    public void init() {
        StageTrack loginStageTrack = new LoginStageTrack();
        StageTrack purchaseStageTrack = new PurchaseStageTrack();

        // Each track is filled before it is registered; calling init again replaces both map
        // entries with fresh tracks.
        loginStageTrack.sortStages();
        purchaseStageTrack.sortStages();

        stageTrackMap.put(loginStageTrack.getFlowType(), loginStageTrack);
        stageTrackMap.put(purchaseStageTrack.getFlowType(), purchaseStageTrack);
    }

}
