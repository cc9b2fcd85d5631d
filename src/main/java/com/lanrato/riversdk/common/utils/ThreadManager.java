/*
 * Provides one shared instance that forwards work to TaskExecutor's worker or main thread. It
 * looks up TaskExecutor.getInstance() again on every call.
 */
package com.lanrato.riversdk.common.utils;

/**
 * 线程切换，交给 TaskExecutor 执行。
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void runOnWorkThread(Runnable runnable) {
        TaskExecutor.getInstance().runOnWorkThread(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        TaskExecutor.getInstance().runOnMainThread(runnable);
    }
}
