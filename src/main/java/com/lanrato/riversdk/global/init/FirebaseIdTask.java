/*
 * Task that reports the Firebase instance ID through FirebaseInstanceReporter. The Runnable passed
 * to the reporter builds a fresh FirebaseIdTask, queues it on the scheduler's shared TaskManager
 * and starts the manager. Each time the reporter runs that Runnable, another report attempt
 * follows.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.firebase.FirebaseInstanceReporter;
import com.lanrato.riversdk.core.scheduler.TaskScheduler;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.core.task.TaskManager;

public class FirebaseIdTask extends Task2 {
    public final static String taskName = "FirebaseIdTask";

    private Context context;

    public FirebaseIdTask(Context context) {
        super(taskName);
        this.context = context;
    }

    @Override
    public void execute() {
        FirebaseInstanceReporter.reportInstanceId(context, new Runnable() {
            @Override
            public void run() {
                TaskScheduler scheduler = TaskScheduler.getInstance();
                TaskManager taskManager = scheduler.getTaskManager();
                // The new task captures the same context, so the repeated report uses it too.
                taskManager.addTask(new FirebaseIdTask(context));
                taskManager.start();
            }
        });
    }
}
