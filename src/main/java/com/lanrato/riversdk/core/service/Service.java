package com.lanrato.riversdk.core.service;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * ServiceDispatcher runs a service only if getPosition equals the requested position and isEnabled
 * accepts the response.
 */
public interface Service<T> {

    /**
     * Source retention: these annotations exist only at compile time, and the constants are plain
     * ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ResultCode {
        int ERROR = -1;
        int IDLE = 0;
        int ACTIVE = 2;
        int DONE = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface RunMode {
        int MAIN = 1;
        int BACKGROUND = 2;
    }

    /**
     * @return the service name.
     */
    String getName();

    /**
     * @return the position to execute the service.
     */
    int getPosition();

    /**
     * Return a value to identify the priority of the service, default is 0.
     *
     * @return the priority of the service.
     */
    int getPriority();

    /**
     * Run the service in the main thread. Default is false.
     */
    boolean isRunOnMainThread();

    /**
     * Check if the service is enabled.
     */
    boolean isEnabled(JSONObject data);

    /**
     * Execute the service with parameters.
     *
     * @param context
     * @param data  server data
     * @param extra object passed through from the request.
     */
    void execute(Context context, JSONObject data, T extra);
}
