/*
 * Starts log uploads as chunked NetTasks on the shared NetTaskPool, either right after init or
 * later as a scheduled job. saveLog initializes the upload record store, keeps the init result in
 * pendingUploadResult and starts an upload with an InitLogUploadHandler; uploadPendingLog repeats
 * that with the kept result and a caller's listener. scheduleWifiUpload registers a job that, when
 * run, resumes a stored UploadRecord through a WifiLogUploadHandler. The listeners log each task
 * event, delete the log file and stop the handler once a task finishes, and for jobs also report
 * the end back to the job.
 */
package com.lanrato.riversdk.core.log.upload;

import android.content.Context;
import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.core.jobservice.JobTask;
import com.lanrato.riversdk.core.jobservice.RiverJobInfo;
import com.lanrato.riversdk.core.jobservice.RiverJobManager;
import com.lanrato.riversdk.core.upload.InitRequestResult;
import com.lanrato.riversdk.core.upload.UploadConfig;
import com.lanrato.riversdk.core.log.record.UploadRecord;
import com.lanrato.riversdk.core.log.record.UploadRecordStore;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.NetTask;
import com.lanrato.riversdk.core.net.chunks.NetTaskPool;
import com.lanrato.riversdk.core.net.chunks.TaskListener;

import java.lang.ref.WeakReference;

public class LogStrategy {
    private final static String TAG = "LogStrategy";
    /**
     * Last non-null init result passed to saveLog; null until then, which makes uploadPendingLog
     * do nothing.
     */
    private static InitRequestResult pendingUploadResult;

    /**
     * Starts the log upload task, skipped in debug mode.
     *
     * @param handler
     * @param listener
     */
    private static void startUpload(BaseTaskHandler handler, TaskListener listener) {
        // With the debug flag set nothing is submitted and the listener gets no callbacks, so a
        // scheduled job's end is not reported either.
        if (SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.DebugMode", false)) {
            return;
        }
        // Each log task posts its parts to the uploadPart endpoint; the handler decides part size,
        // parameters and resume point, and the listener receives the lifecycle events.
        NetTask task = new NetTask.Builder()
                .setName("uploadLog")
                .setType(1)
                .setTargetUrl("https://uploads.example/sdkLog/uploadPart")
                .setHandler(handler)
                .setTaskHandlerListener(listener)
                .build();
        NetTaskPool.getInstance().submit(task);
    }

    /**
     * Keeps the init result and starts uploading the log with it.
     *
     * @param context
     * @param requestResult
     */
    public static void saveLog(Context context, InitRequestResult requestResult) {
        LogHelper.d(TAG, "savlageLog context=" + context + " requestResult=" + requestResult);

        // Runs before the null check so the store is initialized even when no upload starts; the
        // upload handlers reach it through UploadRecordStore.getInstance().
        UploadRecordStore.init(context.getApplicationContext());
        if (requestResult == null) {
            return;
        }
        pendingUploadResult = requestResult;
        startUpload(new InitLogUploadHandler(requestResult), new LoggingUploadListener("InitAutoUpload"));
    }

    public static void uploadPendingLog(TaskListener listener) {
        if (pendingUploadResult == null) {
            return;
        }
        // A new handler is built for each call, so per-run state is not carried over; only the
        // record kept in UploadRecordStore links one run to the next.
        startUpload(new InitLogUploadHandler(pendingUploadResult), listener);
    }

    /**
     * Upload on WIFI
     *
     * @param uploadRecord
     * @param uploadConfig
     * @param requestResult
     */
    public static void scheduleWifiUpload(UploadRecord uploadRecord, UploadConfig uploadConfig, InitRequestResult requestResult) {
        // Network type 1 is the job's network condition; uploadRecord, uploadConfig and
        // requestResult are captured and used when the job runs, not when it is scheduled.
        RiverJobInfo.Builder builder = new RiverJobInfo.Builder();
        builder.setNetWorkType(1);
        builder.setJob(new JobTask("WifiUpload") {
            @Override
            public void run() {
                LogUploadHttpHandler httpHandler = new WifiLogUploadHandler(requestResult);
                // Presetting the record makes prepareUpload skip the file-path lookup and resume
                // from this record.
                httpHandler.setUploadInfo(uploadRecord);
                httpHandler.setUploadConfig(uploadConfig);
                // this is the JobTask itself, so the listener can report the upload's end to the
                // job.
                startUpload(httpHandler, new JobFinishListener(this, "WifiUpload"));
            }
        });
        RiverJobManager.getInstance().schedule(builder.build(),null);
    }

    public static void deleteFile(String filePath) {
        FileUtil.deletePath(filePath);
    }

    /**
     * Logs every task event under a tag; after a finished upload it deletes the uploaded file and
     * then stops the task's handler.
     */
    private static class LoggingUploadListener implements TaskListener {
        private String tag;

        public LoggingUploadListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onStart(NetTask task) {
            Log.i(TAG, "[" + tag + "] onStart task=" + task.getName());
        }

        @Override
        public void onReady(NetTask task) {
            Log.i(TAG, "[" + tag + "] onReady task=" + task.getName());
        }

        @Override
        public void onFinished(NetTask task) {
            Log.i(TAG, "[" + tag + "] onFinished task=" + task.getName());
            deleteFile(task.getFilePath());
            task.getHandler().stop();
        }

        @Override
        public void onStop(NetTask task) {
            Log.i(TAG, "[" + tag + "] onStop task=" + task.getName());
        }

        @Override
        public void onProgress(long completedSize, long totalSize) {
            Log.i(TAG, "[" + tag + "] onProgress completedSize=" + completedSize + " totalSize=" + totalSize);
        }

        @Override
        public void onError(int errorCode, NetTask task, Exception e) {
            Log.w(TAG, "[" + tag + "] onError code=" + errorCode);
            Log.w(TAG, "[" + tag + "] onError task=" + task.getName());
            Log.w(TAG, "[" + tag + "] onError Exception=" + e.getMessage());
        }
    }

    private static class JobFinishListener extends LoggingUploadListener {
        /**
         * Held weakly so the listener does not keep the job alive; once the job is collected only
         * the base logging and cleanup run.
         */
        private WeakReference<JobTask> jobRef;

        public JobFinishListener(JobTask riverJob, String tag) {
            super(tag);
            this.jobRef = new WeakReference<>(riverJob);
        }

        @Override
        public void onError(int errorCode, NetTask task, Exception e) {
            // Errors end the job too, so the job's listener hears onFinished for failure as well
            // as success, before the base handling runs.
            if (jobRef.get() != null && jobRef.get().getListener() != null) {
                jobRef.get().getListener().onFinished();
            }
            super.onError(errorCode, task, e);
        }

        @Override
        public void onFinished(NetTask task) {
            if (jobRef.get() != null && jobRef.get().getListener() != null) {
                jobRef.get().getListener().onFinished();
            }
            super.onFinished(task);
        }
    }

}
