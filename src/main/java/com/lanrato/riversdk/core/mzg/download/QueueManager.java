/*
 * Every method is synchronized on this manager, so the unsynchronized list inside DownloadQueue is
 * touched by one thread at a time through it. Null tasks are ignored, poll returns null when
 * empty, and size returns 0 without a queue.
 */
package com.lanrato.riversdk.core.mzg.download;

import com.lanrato.riversdk.core.mzg.downloadtask.DownloadQueue;
import com.lanrato.riversdk.core.mzg.downloadtask.DownloadTask;

public class QueueManager {
    public static final String TAG = QueueManager.class.getSimpleName();

    private DownloadQueue queue = null;

    public QueueManager() {
        queue = new DownloadQueue();
    }

    public synchronized void enqueue(DownloadTask task) {
        if (task != null && queue != null) {
            queue.add(task);
        }
    }

    public synchronized void remove(DownloadTask task) {
        if (task != null && queue != null) {
            queue.remove(task);
        }
    }
    /**
     * Delegates to DownloadQueue.addAt, which ignores pos while the queue is empty.
     */
    public synchronized void enqueueAt(DownloadTask task, int pos) {
        if (task != null && queue != null) {
            queue.addAt(task, pos);
        }
    }

    public synchronized DownloadTask poll() {
        if (queue != null) {
            return queue.poll();
        }
        return null;
    }

    public synchronized int size() {
        if (queue != null) {
            return queue.size();
        }
        return 0;
    }

    public synchronized void clear() {
        if (queue != null) {
            queue.clear();
        }
    }
}
