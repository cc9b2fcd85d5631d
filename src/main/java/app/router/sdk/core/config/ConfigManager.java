/*
 * A lazily created singleton, using the holder-class idiom, that stores the Executor the router
 * uses for background tasks.
 */
package app.router.sdk.core.config;

import java.util.concurrent.Executor;

/**
 * 路由的配置：后台任务使用的线程池
 */
public class ConfigManager {

    private static class Holder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * volatile, so an executor set on one thread is visible to readers on other threads without
     * locking.
     */
    private volatile Executor executor;

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }
}
