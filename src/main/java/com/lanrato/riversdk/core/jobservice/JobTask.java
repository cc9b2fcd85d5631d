/*
 * Abstract runnable that carries a job name, a thread choice and a finish callback.
 * RiverJobManager uses the name's hash as the job id and sets the listener just before dispatching
 * run.
 */
package com.lanrato.riversdk.core.jobservice;

public abstract class JobTask implements Runnable {

    private String jobName;
    /**
     * Defaults to true, so a task runs on the work thread unless setRunOnWorkThread(false) is
     * called.
     */
    private boolean runOnWorkThreadFlag = true;
    private FinishListener finishListener;


    public JobTask(String jobName) {
        this.jobName = jobName;
    }

    public FinishListener getListener() {
        return finishListener;
    }

    public String getName() {
        return jobName;
    }

    public boolean runOnWorkThread() {
        return runOnWorkThreadFlag;
    }

    public void setListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setRunOnWorkThread(boolean runOnWorkThread) {
        this.runOnWorkThreadFlag = runOnWorkThread;
    }

    public interface ScheduleListener {
        void onScheduleFailed();
    }

    public interface FinishListener {
        void onFinished();
    }
}
