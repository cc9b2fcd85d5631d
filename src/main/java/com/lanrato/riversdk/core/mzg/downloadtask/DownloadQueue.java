/*
 * FIFO list of DownloadTasks backed by an ArrayList with no locking of its own, so concurrent
 * callers go through QueueManager's synchronized methods. poll takes from the front, add appends,
 * and addAt inserts at an index.
 */
package com.lanrato.riversdk.core.mzg.downloadtask;

import java.util.ArrayList;
import java.util.List;

/**
 * Mission Queue
 */
public class DownloadQueue {
    public static final String TAG = DownloadQueue.class.getSimpleName();
    private List<DownloadTask> tasks = null;

    public DownloadQueue() {
        tasks = new ArrayList<DownloadTask>();
    }

    public void add(DownloadTask task) {
        if (task != null && tasks != null) {
            tasks.add(task);
        }
    }

    /**
     * Removes the task if it is queued and returns it
     * @param task
     */
    public DownloadTask remove(DownloadTask task) {
        if (task != null && tasks != null && tasks.contains(task)) {
           tasks.remove(task);
        }
        // The argument is returned whether or not it was queued, so a non-null result does not
        // prove a removal.
        return task;
    }

    public DownloadTask poll() {
        if (tasks != null && tasks.size() > 0) {
            // Removing index 0 shifts the rest, so tasks come out in the order they were added.
            return tasks.remove(0);
        } else {
            return null;
        }
    }

    public int size() {
        if (tasks != null) {
            return tasks.size();
        }
        return 0;
    }

    public void addAt(DownloadTask task, int pos) {
        if (task != null && tasks != null) {
            // On an empty list pos is ignored and the task appended; otherwise pos must lie
            // between 0 and size or List.add throws IndexOutOfBoundsException; pos 1 on a list of
            // three inserts before the second task.
            if (tasks.size() > 0) {
                tasks.add(pos, task);
            } else {
                tasks.add(task);
            }
        }
    }

    public void clear() {
        if (tasks != null) {
            tasks.clear();
        }
    }
}
