/*
 * Startup task that initializes the ad plugin through the shared GlobalSDKApi, using the config
 * map held by SdkInformation, and then initializes AttributionManager with the same context. The
 * two calls run in that order each time execute is invoked.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.core.tracking.AttributionManager;
import com.lanrato.riversdk.global.GlobalSDKApi;

/**
 * Description：广告插件初始化
 */
public class AdPluginInitTask extends Task2 {

    public final static String taskName = "ADPluginInitTask";

    private Context context;
    private GlobalSDKApi sdkApi;

    public AdPluginInitTask(Context context, GlobalSDKApi sdkApi) {
        super(taskName);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        // The config map is read when the task runs, not when it is built, so it reflects whatever
        // SdkInformation holds at that moment.
        sdkApi.initAdSdk(context, SdkInformation.getInstance().getConfigDataMap());
        AttributionManager.getInstance().init(context);
    }
}
