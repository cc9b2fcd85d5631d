/*
 * Runs each download task's runnable on a fixed pool of three worker threads. After shutdown
 * discards the pool, the next execute call builds a new one, so the manager can be reused.
 */
package com.lanrato.riversdk.core.mzg.download;

import com.lanrato.riversdk.core.mzg.downloadtask.DownloadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    public static final String TAG = ThreadPoolManager.class.getSimpleName();
    public static final int MAX_THREADS = 3;
    private boolean shutdownFlag = false;
    private ExecutorService executor = null;

    public ThreadPoolManager() {
        executor = Executors.newFixedThreadPool(MAX_THREADS);
    }

    public void execute(DownloadTask downloadTask) {
        // A null task, or one with no runnable, is dropped without notice.
        if (downloadTask == null || downloadTask.getRunnable() == null) {
            return;
        }
        if (shutdownFlag) {
            // recreate the pool while the flag is set
            executor = Executors.newFixedThreadPool(MAX_THREADS);
            shutdownFlag = false;
        }
        if (executor != null) {
            // Tasks are submitted only to a pool that is still running.
            if (!executor.isTerminated() && !executor.isShutdown()) {
                executor.submit(downloadTask.getRunnable());
            }
        }
    }

    /**
     * Stops the thread pool and releases it
     */
    public void shutdown() {
        shutdownFlag = true;
        if (executor != null) {
            // shutdownNow interrupts running downloads and discards queued ones.
            executor.shutdownNow();
        }
        executor = null;
    }
}
