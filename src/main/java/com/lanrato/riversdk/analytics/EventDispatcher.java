/*
 * Runs event tasks on TaskExecutor with at most MAX_CONCURRENT of them running at once, and queues
 * the rest. When a task finishes it frees its slot and pulls the next waiting task, so waiting
 * tasks start in the order they were queued. runningCount is the shared state that links enqueue
 * to the completion callback.
 */
package com.lanrato.riversdk.analytics;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class EventDispatcher {

  public static final String TAG = "EventDispatcher";
  private static volatile EventDispatcher instance;

  public static final int MAX_CONCURRENT = 6;

  private AtomicInteger runningCount = new AtomicInteger(0);

  private Queue<EventTask> pendingTasks = new LinkedBlockingDeque<>();

  private EventDispatcher() {

  }

  /**
   * Double-checked locking; the volatile field makes the built instance visible to other threads.
   */
  public static EventDispatcher getInstance() {
    if (instance == null) {
      synchronized (EventDispatcher.class) {
        if (instance == null) {
          instance = new EventDispatcher();
        }
      }
    }
    return instance;
  }

  public void enqueue(EventTask task) {
    if (task == null) {
      LogHelper.w(TAG, "the task is null!");
      return;
    }
    //超过最大并发数时进入等待队列
    if (runningCount.get() < MAX_CONCURRENT) {
      runTask(task);
      //说明任务开启了
      runningCount.getAndIncrement();
    } else {
      pendingTasks.offer(task);
    }

  }

  private void runTask(final EventTask t) {

    Runnable innerRunnable = new Runnable() {
      @Override
      public void run() {

        t.execute();
        runningCount.getAndDecrement();
        //任务正常停止
        dispatchNext();
      }
    };
    TaskExecutor.getInstance().execute(innerRunnable);

  }

  private void dispatchNext() {
    if (!pendingTasks.isEmpty()) {
      EventTask eventTask = pendingTasks.poll();
      if (eventTask != null) {
        runningCount.getAndIncrement();
        runTask(eventTask);
      }
    }
  }
}
