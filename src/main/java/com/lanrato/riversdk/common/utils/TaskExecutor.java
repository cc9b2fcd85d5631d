/*
 * Holds one process-wide instance with four dispatch targets: an unbounded cached pool for general
 * background work, a single-thread queue that runs tasks in submission order, a single-thread
 * scheduler for delayed tasks, and a Handler on the main looper. All worker threads come from
 * THREAD_FACTORY. The serial and scheduled threads exit after 60 idle seconds and are recreated on
 * the next task. submitWithTimeout places two tasks on the chosen executor: the work itself and a
 * watcher that waits for it.
 */
package com.lanrato.riversdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK的线程调度：后台线程池、按顺序执行的单线程队列、延时任务和主线程。
 */
public class TaskExecutor {

    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The counter is shared by all three pools, so thread names run RiverSDK-thread-1, -2
            // and so on without showing which pool a thread belongs to.
            return new Thread(r, "RiverSDK-thread-" + count.getAndIncrement());
        }
    };

    /**
     * The field is volatile so that double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile TaskExecutor instance;

    private final ExecutorService executorService = Executors.newCachedThreadPool(THREAD_FACTORY);
    /**
     * With one core thread, one maximum thread and an unbounded queue, tasks never run in parallel
     * and are never rejected. They wait their turn instead.
     */
    private final ThreadPoolExecutor serialExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
    private final ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1, THREAD_FACTORY);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        serialExecutor.allowCoreThreadTimeOut(true);
        // The keep-alive is set before allowCoreThreadTimeOut(true), because that call rejects a
        // zero keep-alive.
        scheduledExecutor.setKeepAliveTime(60, TimeUnit.SECONDS);
        scheduledExecutor.allowCoreThreadTimeOut(true);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /** 在单线程队列中按提交顺序执行 */
    public void executeInOrder(Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    public Executor getExecutor() {
        return executorService;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    public void runOnWorkThread(Runnable runnable) {
        execute(runnable);
    }

    /**
     * 在 executor 上执行任务，executor 为 null 时用后台线程池。
     */
    public <T> Future<T> submit(Callable<T> callable, Executor executor) {
        // Wrapping the callable in a FutureTask lets any plain Executor run it while the caller
        // still gets a Future. An exception from the callable surfaces when get is called.
        FutureTask<T> task = new FutureTask<T>(callable);
        (executor != null ? executor : executorService).execute(task);
        return task;
    }

    /**
     * 同 {@link #submit(Callable, Executor)}，但超过 timeoutMs 未完成时取消任务，Future.get() 抛出 TimeoutException。
     */
    public <T> Future<T> submitWithTimeout(Callable<T> callable, final long timeoutMs, Executor executor) {
        // The work is queued first. The watcher then blocks on it for up to timeoutMs, measured
        // from when the watcher starts running. On timeout, cancel(true) interrupts the work and
        // the watcher rethrows the TimeoutException.
        final Future<T> future = submit(callable, executor);
        return submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try {
                    return future.get(timeoutMs, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    future.cancel(true);
                    throw e;
                }
            }
        }, executor);
    }

    public <T> ScheduledFuture<T> schedule(Callable<T> callable, long delayMs) {
        // The scheduler has one thread, so a long task delays any task scheduled after it.
        return scheduledExecutor.schedule(callable, delayMs, TimeUnit.MILLISECONDS);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }

    /** 在主线程执行：已在主线程时直接执行 */
    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns. On any other thread it
        // is queued and the method returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
