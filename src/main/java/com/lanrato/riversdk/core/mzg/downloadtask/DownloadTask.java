/*
 * Downloads one icon url through Glide on a pool thread and reports the result through a
 * TaskCallback. execute stores the context, callback and managers, then either reports an earlier
 * outcome or submits a Runnable to ThreadPoolManager; the Runnable marks the task running, counts
 * the attempt and calls doDownload. reset nulls the runnable and state fields, after which the
 * getters fall back to 0 or false.
 */
package com.lanrato.riversdk.core.mzg.downloadtask;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.mzg.download.QueueManager;
import com.lanrato.riversdk.core.mzg.download.ThreadPoolManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask {
    public static final String TAG = DownloadTask.class.getSimpleName();

    private DownloadInfo downloadInfo;
    private Context context;
    /**
     * Once the runnable has started twice without success, the next execute reports failure
     * instead of scheduling.
     */
    public static final int MAX_RETRY = 2;
    /**
     * Incremented at the start of each run, so it counts started attempts, not failures.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicBoolean succeeded = new AtomicBoolean(false);
    private TaskCallback callback;
    public static final String FLOAT_VIEW_DIR = "RIVER_SDK_FLOAT_VIEW";
    private Runnable runnable = null;
    private ThreadPoolManager threadPoolManager = null;
    private QueueManager queueManager = null;

    public interface TaskCallback {
        void onSuccess();
        void onFailure();
    }

    public DownloadTask(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    private void scheduleTask() {
        // Built once and reused, so a later execute resubmits the same Runnable and increments
        // retryCount again.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (running != null) {
                        running.set(true);
                    }
                    if (retryCount != null) {
                        retryCount.getAndIncrement();
                    }
                    doDownload();
                }
            };
        }
        threadPoolManager.execute(this);
    }

    /**
     * @return 0 after reset
     */
    public int getRetryCount() {
        if (retryCount == null) {
            return 0;
        }
        return retryCount.get();
    }

    public Runnable getRunnable() {
        return runnable;
    }

    /**
     * @return false after reset
     */
    public boolean isRunning() {
        if (running == null) {
            return false;
        }
        return running.get();
    }

    /**
     * @return false after reset or while not yet successful
     */
    public boolean isSuccess() {
        if (succeeded == null) {
            return false;
        }
        return succeeded.get();
    }

    private void doDownload() {
        // Skip when the task information, its file name or its url is missing
        LogHelper.i(TAG, "download downloadInfo = " + StringUtils.objectToString(downloadInfo));

        // On this early return neither callback runs and running stays true.
        if (downloadInfo == null || !StringUtils.isNotEmpty(downloadInfo.getFileName()) ||
                !StringUtils.isNotEmpty(downloadInfo.getUrl())) {
            return;
        }
        File resource = null;
        try {
            // get blocks this pool thread until Glide has the full-size file in its cache; a
            // failed load surfaces as an exception caught below.
            resource = Glide.with(context).load(downloadInfo.getUrl()).downloadOnly(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            LogHelper.e(TAG, "download[url=" + downloadInfo.getUrl() + " name=" + downloadInfo.getFileName() + "] error = " + e);
            e.printStackTrace();
        } finally {
            // The finally reports failure whenever no file came back, after the catch has logged
            // the error.
            if (resource == null) {
                LogHelper.i(TAG, "download[url=" + downloadInfo.getUrl() + " name=" + downloadInfo.getFileName() + "] fail!");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
        // succeeded is set before the callback, so a later execute on this task takes the
        // isSuccess branch.
        if (resource != null) {
            LogHelper.i(TAG, "download[url=" + downloadInfo.getUrl() + " name=" + downloadInfo.getFileName() + "] success!");
            if (succeeded != null) {
                succeeded.set(true);
            }
            if (running != null) {
                running.set(false);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public void execute(Activity context, ThreadPoolManager threadPoolManager,
                        QueueManager queueManager) {
        // Without a callback the outcome is visible only through isSuccess and isRunning.
        execute(context, threadPoolManager, queueManager, null);
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void execute(Context context, ThreadPoolManager threadPoolManager, QueueManager queueManager,
                        TaskCallback callback) {
        // Any null argument makes this a no-op with no callback.
        if (context == null || threadPoolManager == null || queueManager == null) {
            return;
        }
        LogHelper.i(TAG ,"execute task isSuccess = " + isSuccess() + " retryTimes = " + retryCount);
        this.context = context;
        this.callback = callback;
        this.threadPoolManager = threadPoolManager;
        this.queueManager = queueManager;
        // Example: a task that already succeeded reports onSuccess here without downloading; one
        // whose runnable started twice (retryCount 2) reports onFailure; with 0 or 1 a new attempt
        // is scheduled.
        if (isSuccess()) {
            reset();
            queueManager.remove(this);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        } else if (getRetryCount() == DownloadTask.MAX_RETRY) { //already reached a limit on the number of
            // retries, did not succeed
            reset();
            queueManager.remove(this);
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        scheduleTask();
    }

    private String getFloatViewDir(Context context){
        File floatViewDir = ActivityUtils.getDirectory(this.context, FLOAT_VIEW_DIR);
        if (floatViewDir != null) {
            return floatViewDir.getAbsolutePath();
        }
        return "/sdcard/riversdk/floatview/";
    }

    /**
     * Afterwards getRetryCount returns 0, isSuccess and isRunning return false, and the next
     * scheduleTask builds a new Runnable.
     */
    public void reset() {
        runnable = null;
        retryCount = null;
        succeeded = null;
        running = null;
    }
}
