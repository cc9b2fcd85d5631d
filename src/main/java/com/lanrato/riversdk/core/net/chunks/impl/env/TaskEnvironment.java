/*
 * Static holder for the application Context used by file tasks, such as DefaultTaskHandler's
 * default cache directory. getContext returns null until init is called.
 */
package com.lanrato.riversdk.core.net.chunks.impl.env;

import android.content.Context;

/**
 * 文件任务的运行环境：保存 Application Context
 */
public class TaskEnvironment {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
