/*
 * Contract for a flow's table of step ids; -1 marks an unknown step.
 */
package com.lanrato.riversdk.core.monitor.flow.stage;

public interface StageTrack {

    int UNKNOWN_STAGE = -1;

    int getStageId(String stepName);

    void sortStages();

    String getFlowType();
}
