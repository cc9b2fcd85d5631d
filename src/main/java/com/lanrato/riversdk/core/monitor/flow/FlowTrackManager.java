/*
 * A static registry maps flow names to FlowTrack instances in a plain HashMap that all callers
 * share. Registering a tracker under a name already in use replaces the earlier one. Null trackers
 * are ignored, and looking up an unknown name returns null.
 */
package com.lanrato.riversdk.core.monitor.flow;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：流程跟踪的管理
 */

public class FlowTrackManager {

    private static final Map<String, FlowTrack> flowTrackMap = new HashMap<>();

    public static FlowTrack getFlowTrack(String flowType){
        return flowTrackMap.get(flowType);
    }

    public static void setFlowTrack(FlowTrack flowTrack){
        if(flowTrack != null){
            flowTrackMap.put(flowTrack.getFlowName(), flowTrack);
        }
    }

    public static void removeFlowTrack(String flowName){
        if(flowTrackMap.containsKey(flowName)){
            flowTrackMap.remove(flowName);
        }
    }
}
