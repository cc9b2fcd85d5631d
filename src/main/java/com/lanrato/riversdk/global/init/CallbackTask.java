/*
 * Startup task that records SDK initialization with the data monitor and then passes the user
 * bundle and the registered INIT callback to GlobalSDKApi.handleInit. The constructor sets default
 * thread priority and passes extra arguments whose meaning is defined in Task2.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;
import android.os.Process;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.global.GlobalSDKApi;

/**
 * Description：SDK初始化完成后的回调
 */
public class CallbackTask extends Task2 {

    private static final String taskName = "CallbackTask";
    private Context context;
    private GlobalSDKApi sdkApi;

    public CallbackTask(Context context, GlobalSDKApi sdkApi) {
        super(taskName, 4, true);
        setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        // Tracking happens before handleInit, so the init event is recorded even if the handler
        // later throws.
        RiverDataMonitor.getInstance().trackSDKInit();

        // The cast throws ClassCastException if the callback stored under INIT is another type; a
        // null callback passes the cast unchanged.
        sdkApi.handleInit(context, SdkInformation.getInstance().getUserBundle(), (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.INIT));
    }
}
