/*
 * Singleton that schedules JobTasks through the platform JobScheduler and runs them when
 * RiverJobService starts the job. schedule keeps each task in an in-memory map under the hash of
 * its name, and that hash is also the job id. runJob takes the task out of the map by that id and
 * sends it to the work or main thread. The map is guarded by the instance lock, and the context,
 * scheduler and component come from init or, lazily, from the current activity.
 */
package com.lanrato.riversdk.core.jobservice;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ThreadManager;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

public class RiverJobManager {
    private static final String TAG = "RiverJobManager";
    private static volatile RiverJobManager INSTANCE;
    private ComponentName componentName;
    private JobScheduler jobScheduler;

    private SparseArray<JobTask> jobs = new SparseArray<>();
    private Context context;

    private RiverJobManager() {

    }

    public static RiverJobManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RiverJobManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RiverJobManager();
                }
            }
        }
        return INSTANCE;
    }

    private Context getContext() {
        // Falls back to the current activity's application context when init was not called; with
        // no activity it stays null, and schedule and cancelAll then return without doing
        // anything.
        if (context == null && RiverSDKApplicationProxy.getCurrentActivity() != null) {
            context = RiverSDKApplicationProxy.getCurrentActivity().getApplicationContext();
        }
        return context;
    }

    private JobScheduler getJobScheduler() {
        if (jobScheduler == null && getContext() != null) {
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        return jobScheduler;
    }

    private ComponentName getComponentName() {
        if (componentName == null && getContext() != null) {
            componentName = new ComponentName(getContext(), RiverJobService.class);
        }
        return componentName;
    }

    public void init(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        this.context = context.getApplicationContext();
        jobScheduler = (JobScheduler) this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        componentName = new ComponentName(this.context, RiverJobService.class);
    }

    public synchronized void schedule(RiverJobInfo riverJobInfo, JobTask.ScheduleListener scheduleListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (riverJobInfo == null || riverJobInfo.getJob() == null || getComponentName() == null || getJobScheduler() == null) {
            return;
        }

        // The name's hash is the job id, so the name "a" gives 97; two names with equal hashes
        // share an id, and while the first is still pending the second is dropped here without
        // calling the listener.
        int id = riverJobInfo.getJob().getName().hashCode();
        if (jobs.get(id) != null) {
            return;
        }
        JobInfo.Builder builder = new JobInfo.Builder(id, getComponentName());
        if (riverJobInfo.getDelayTime() != 0) {
            builder.setMinimumLatency(riverJobInfo.getDelayTime());
        }
        if (riverJobInfo.getDeadline() != 0) {
            builder.setOverrideDeadline(riverJobInfo.getDeadline());
        }

        if (riverJobInfo.getNetWorkType() == 1) {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        } else {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        builder.setRequiresCharging(riverJobInfo.isCharging());
        if (riverJobInfo.getExt() != null && riverJobInfo.getExt().size() > 0) {
            builder.setExtras(riverJobInfo.getExt());
        }
        // The task is registered before the system call; on a negative result it is removed again,
        // so the duplicate check does not block a retry with the same name.
        jobs.put(id, riverJobInfo.getJob());
        LogHelper.d(TAG, "Scheduling job");
        if (getJobScheduler().schedule(builder.build()) < 0) {
            jobs.remove(id);
            if (scheduleListener != null) {
                scheduleListener.onScheduleFailed();
            }
        }
    }

    public void runJob(JobParameters jobParameters, JobTask.FinishListener finishListener) {
        JobTask jobTask;
        synchronized (this) {
            // Fetch and removal happen under the lock, so a registered task is handed out once; an
            // id with no entry, such as after cancelAll cleared the map, returns without calling
            // finishListener.
            jobTask = jobs.get(jobParameters.getJobId());
            jobs.remove(jobParameters.getJobId());
        }
        if (jobTask == null) {
            return;
        }
        executeJob(jobTask, finishListener);
    }

    private void executeJob(JobTask jobTask, JobTask.FinishListener listener) {
        // The listener is attached right before dispatch so that run can reach it through
        // getListener.
        jobTask.setListener(listener);
        if (jobTask.runOnWorkThread()) {
            // 工作线程
            ThreadManager.getInstance().runOnWorkThread(jobTask);
        } else {
            // 主线程
            ThreadManager.getInstance().runOnMainThread(jobTask);
        }
    }


    public void cancelAll() {
        if (getJobScheduler() == null) {
            return;
        }
        try {
            // The map is cleared only after the scheduler cancel returns; if the cancel throws,
            // the stack trace is printed and the pending tasks stay in the map.
            getJobScheduler().cancelAll();
            synchronized (this) {
                jobs.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
