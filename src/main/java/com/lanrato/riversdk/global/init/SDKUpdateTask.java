/*
 * Startup task that runs the SDK update check unless the user bundle turns it off. It reads
 * RiverSDK.CloseUpdate and logs the value. When the flag is false, it calls UpdateChecker with the
 * passport startup URL and three localized update strings from resources.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.support.UpdateChecker;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

/**
 * Description：SDK版本更新检测
 */
public class SDKUpdateTask extends Task2 {
    private final static String taskName = "SDKUpdateTask";
    private Context context;
    private GlobalSDKApi sdkApi;

    public SDKUpdateTask(Context context, GlobalSDKApi sdkApi) {
        super(taskName);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        // This one-argument getBoolData uses the bundle's own default when the key is missing.
        boolean closeUpdate = SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.CloseUpdate");
        LogHelper.d("SDKUpdateTask", "closeUpdate:" + closeUpdate);
        if (!closeUpdate) {
            // The endpoint is the passport base URL with startup_login_cv appended. The three
            // strings are the dialog text, the message and the button label.
            UpdateChecker.checkUpdate(context,
                    "" + ServerEndpoints.buildPassportUrl() + "startup_login_cv",
                    ResourceUtils.getString(context, "g1_sdk_update_dialog_text"),
                    ResourceUtils.getString(context, "g1_sdk_update_message"),
                    ResourceUtils.getString(context, "g1_sdk_update_btn_text"));
        }
    }
}
