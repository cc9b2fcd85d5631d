/*
 * Describes one job to be scheduled. The Builder collects the charging and network constraints,
 * the delay, the deadline, the extras and the task, and build copies them into a new RiverJobInfo,
 * which RiverJobManager.schedule turns into a platform JobInfo. The class has only getters, so the
 * builder is the only way to set its fields.
 */
package com.lanrato.riversdk.core.jobservice;

import android.app.job.JobInfo;
import android.os.PersistableBundle;

public class RiverJobInfo {
    private boolean charging;
    private int netWorkType;
    private long delayTime;
    private long deadline;
    private PersistableBundle ext;
    private JobTask job;

    public PersistableBundle getExt() {
        return ext;
    }

    public JobTask getJob() {
        return job;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public boolean isCharging() {
        return charging;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public static final class Builder {

        private boolean charging = false;
        /**
         * schedule requires an unmetered network only when this value is 1; this default and any
         * other value end up as any network.
         */
        private int netWorkType = JobInfo.NETWORK_TYPE_NONE;
        /**
         * Zero means unset for both delay and deadline: schedule skips setMinimumLatency or
         * setOverrideDeadline when the value is 0.
         */
        private long delayTime = 0;
        private long deadline = 0;

        private PersistableBundle ext;
        private JobTask job;

        public RiverJobInfo build() {
            RiverJobInfo riverJobInfo = new RiverJobInfo();
            riverJobInfo.charging = charging;
            riverJobInfo.netWorkType = netWorkType;
            riverJobInfo.deadline = deadline;
            riverJobInfo.delayTime = delayTime;
            // The same bundle reference is stored, so changes made to it after build show up in
            // the built info.
            riverJobInfo.ext = ext;
            riverJobInfo.job = job;
            return riverJobInfo;
        }

        public Builder setCharging(boolean charging) {
            this.charging = charging;
            return this;
        }

        public Builder setDeadline(long deadline) {
            this.deadline = deadline;
            return this;
        }

        public Builder setDelayTime(long delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setExt(PersistableBundle ext) {
            this.ext = ext;
            return this;
        }

        public Builder setJob(JobTask job) {
            this.job = job;
            return this;
        }

        public Builder setNetWorkType(int netWorkType) {
            this.netWorkType = netWorkType;
            return this;
        }
    }
}
