/*
 * Adds project start and finish callbacks to the per-task finish notification.
 */
package com.lanrato.riversdk.core.task;

public interface ProjectListener extends TaskFinishListener {

    /**
     * 项目开始启动
     */
    void onProjectStart();

    /**
     * 项目启动完成
     */
    void onProjectFinish();
}
