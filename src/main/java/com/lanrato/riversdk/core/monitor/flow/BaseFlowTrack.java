/*
 * Base for flow trackers: startFlow asks the subclass for a new flowId only when no flow is in
 * progress, and finishFlow clears that state without clearing flowId.
 */
package com.lanrato.riversdk.core.monitor.flow;

abstract class BaseFlowTrack<T> implements FlowTrack<T>{

    // 当前流程所用的流程id
    protected String flowId;
    // 标记当前流程是否正在进行，如果是则不重复生成新的流程id，否则会生成一个流程id
    private boolean isFlowing;

    protected abstract void generateFlowId(T t);

    @Override
    public String getFlowId() {
        return flowId;
    }

    @Override
    public void startFlow(T t) {
        if(isFlowing){
            // A second start before finishFlow keeps the current id, so repeated starts share one
            // flow id.
            return;
        }

        isFlowing = true;
        generateFlowId(t);
    }

    @Override
    public void finishFlow() {
        isFlowing = false;
    }
}
