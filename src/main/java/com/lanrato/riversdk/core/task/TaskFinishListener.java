/*
 * A single callback for a task's completion, invoked after its execute has run.
 */
package com.lanrato.riversdk.core.task;

public interface TaskFinishListener {

    void onTaskFinished(Task2 task);
}
