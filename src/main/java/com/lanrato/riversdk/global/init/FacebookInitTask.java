/*
 * Startup task whose only work is to forward its context to GlobalSDKApi.facebookInit when
 * executed.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.global.GlobalSDKApi;

/**
 * Description：Facebook SDK初始化
 */
public class FacebookInitTask extends Task2 {
    private static final String taskName = "FacebookInitTask";

    private Context context;
    private GlobalSDKApi sdkApi;

    public FacebookInitTask(Context context, GlobalSDKApi sdkApi) {
        super(taskName);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        sdkApi.facebookInit(context);
    }
}
