/*
 * Downloads the float view's icons in the background through one shared instance. download turns a
 * FunctionInfo into one DownloadInfo per icon, wraps each in a DownloadTask, queues them in
 * QueueManager, then drains the queue by handing each task to ThreadPoolManager. Each task reports
 * through a TaskCallback: success decrements successCount, both outcomes decrement finishCount,
 * and when finishCount reaches zero the FinishedCallback fires. isAllSuccess then reads
 * successCount to tell whether every task succeeded.
 */
package com.lanrato.riversdk.core.mzg.download;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.mzg.downloadtask.DownloadInfo;
import com.lanrato.riversdk.core.mzg.downloadtask.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
    public static final String TAG = "a";

    /**
     * Set to the task count at the start of a batch and decremented per successful task, so it
     * holds the number not yet successful.
     */
    private AtomicInteger successCount = new AtomicInteger(0);
    /**
     * Set to the task count per batch and decremented per finished task, success or failure;
     * reaching zero triggers finishedCallback.
     */
    private AtomicInteger finishCount = new AtomicInteger(0);
    private QueueManager queueManager = null;
    private ThreadPoolManager threadPoolManager = null;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DownloadManager instance = null;
    /**
     * Replaced on every download call; a batch started earlier reports to the newest callback.
     */
    private FinishedCallback finishedCallback;

    private DownloadManager() {
        queueManager = new QueueManager();
        threadPoolManager = new ThreadPoolManager();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return true when no task is still counted as not successful
     */
    public boolean isAllSuccess() {
        // Example: three tasks with two successes leave the count at 1, so this returns false; the
        // value is meaningful only once the batch has finished.
        return successCount == null || successCount.get() == 0; //几个任务没有成功就会是几
    }

    public void onTaskSuccess() {
        if (successCount != null) {
            LogHelper.i(TAG, "updateSuccessFlag mSuccessFlag = " + successCount.get());
            successCount.getAndDecrement();
        }
    }

    /**
     * Called from the pool thread that ran the task, so onFinished runs off the main thread.
     */
    public void onTaskFinished() {
        if (finishCount != null) {
            LogHelper.i(TAG, "updateTaskFlag mFinishFlag = " + finishCount.get());
            finishCount.getAndDecrement();
            if (finishCount.get() == 0) {
                if (finishedCallback != null) {
                    finishedCallback.onFinished();
                }
            }
        }
    }

    /**
     * Add download task
     *
     * @param context
     * @param functionInfo
     */

    public void download(Context context, FunctionInfo functionInfo, FinishedCallback callback) {
        // Returns without calling the callback when there are no menu entries, even if an sdk icon
        // url is present.
        if (functionInfo == null || functionInfo.getFunction_lists() == null || functionInfo.getFunction_lists().size()
                == 0) {
            LogHelper.i(TAG, "download functionInfo is null");
            return;
        }
        LogHelper.i(TAG, "download functionInfo = " + functionInfo.toString());

        if (threadPoolManager == null || queueManager == null) {
            return;
        }

        finishedCallback = callback;
        List<DownloadInfo> downloadInfoLsit = buildDownloadInfos(functionInfo);

        //1. Build the task queue, one task per download info
        for (DownloadInfo info : downloadInfoLsit) {
            DownloadTask downloadTask = new DownloadTask(info);
            queueManager.enqueue(downloadTask);
        }
        //2. Hand the queued tasks to the thread pool, which runs three at a time
        if (queueManager.size() > 0) {
            // Counters are set before any task starts, so callbacks decrement from the full count.
            // Example: an sdk icon plus two menu entries gives three tasks and both counters start
            // at 3; an empty queue leaves the previous values.
            successCount.set(queueManager.size());

            finishCount.set(queueManager.size());

        }
        // For a new task execute only submits it to the pool, so this loop returns before the
        // downloads finish.
        while (queueManager.size() > 0) {
            LogHelper.i(TAG, "download queue size = " + queueManager.size());
            DownloadTask task = queueManager.poll(); //poll removes the task from the queue
            LogHelper.i(TAG, "download task hasCode = " + task.hashCode());

            task.execute(context, threadPoolManager, queueManager, new DownloadTask.TaskCallback() {
                @Override
                public void onSuccess() {
                    onTaskSuccess();
                    onTaskFinished();
                }

                @Override
                public void onFailure() {
                    onTaskFinished();
                }
            });
        }
    }

    /**
     * The sdk_icon entry comes first when its url is non-empty, then one entry per menu function
     * with FUNCTION_NAME as file name and FUNCTION_ICON as url; empty names or urls are still
     * added here and skipped later by DownloadTask.
     */
    private List<DownloadInfo> buildDownloadInfos(FunctionInfo functionInfo) {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        if (functionInfo == null) {
            return downloadInfos;
        }
        if (StringUtils.isNotEmpty(functionInfo.getSdk_icon())) {
            downloadInfos.add(new DownloadInfo("sdk_icon", functionInfo.getSdk_icon()));
        }
        if (functionInfo.getFunction_lists() != null && functionInfo.getFunction_lists().size() > 0) {
            for (int i = 0; i < functionInfo.getFunction_lists().size(); i++) {
                MenuFunctionInfo menuFunctionInfo = functionInfo.getFunction_lists().get(i);
                downloadInfos.add(new DownloadInfo(menuFunctionInfo.getFUNCTION_NAME(),
                        menuFunctionInfo.getFUNCTION_ICON()));
            }
        }
        return downloadInfos;
    }

    /**
     * Invoked when the finish counter reaches zero.
     */
    public interface FinishedCallback {
        void onFinished();
    }

}
