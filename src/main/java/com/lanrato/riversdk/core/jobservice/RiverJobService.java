/*
 * Platform entry point for jobs: onStartJob passes the parameters to RiverJobManager and returns
 * true, so the job stays active until the task's listener calls jobFinished without rescheduling.
 * onStopJob returns false, which asks for no retry.
 */
package com.lanrato.riversdk.core.jobservice;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class RiverJobService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        RiverJobManager.getInstance().runJob(jobParameters, new JobTask.FinishListener() {
            @Override
            public void onFinished() {
                jobFinished(jobParameters, false);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
