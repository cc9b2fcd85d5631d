/*
 * Logs wall-clock start, end and duration per task name. onTaskStart records a start time keyed by
 * name and onTaskEnd subtracts it. An end with no recorded start logs nothing, and two tasks
 * sharing a name overwrite each other's start time.
 */
package com.lanrato.riversdk.core.task;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;

public class TaskExecuteMonitor {

    private static final String TAG = "TaskExecuteMonitor";

    private HashMap<String, Long> taskStartTimes = new HashMap<>();

    public synchronized void onTaskEnd(String taskName) {
        if(taskStartTimes.containsKey(taskName)) {
            long startTime = taskStartTimes.get(taskName);

            long endTime = System.currentTimeMillis();
            LogHelper.i(TAG, taskName + " end time: " + endTime);

            long costTime = endTime - startTime;
            LogHelper.i(TAG, taskName + " cost time: " + costTime + " ms.");
        }
    }

    public synchronized void onTaskStart(String taskName) {
        long startTime = System.currentTimeMillis();
        LogHelper.i(TAG, taskName + " start time:" + startTime);

        taskStartTimes.put(taskName, startTime);
    }
}
