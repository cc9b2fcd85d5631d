/*
 * Lazily created singleton that fronts one shared TaskManager. add registers tasks on it and start
 * runs it, while createTaskManager and getTaskManager both hand back that same instance.
 */
package com.lanrato.riversdk.core.scheduler;

import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.core.task.TaskManager;

/**
 * 任务调度入口：所有任务共用一个 TaskManager，任务之间可按对象或名称相互依赖
 */
public class TaskScheduler {

    private static final String TAG = "TaskScheduler";

    /**
     * Volatile with double-checked locking, so getInstance creates only one instance across
     * threads.
     */
    private static volatile TaskScheduler instance;

    private final TaskManager taskManager = new TaskManager();

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    /**
     * 开始添加一组任务，依赖关系在 TaskManager 中登记
     */
    public TaskManager createTaskManager() {
        return taskManager;
    }

    /**
     * Returns this unchanged, letting callers chain add and start.
     */
    public TaskScheduler create() {
        return this;
    }

    public TaskScheduler add(Task2 task) {
        taskManager.addTask(task);
        return this;
    }

    public void start() {
        taskManager.start();
    }
}
