/*
 * Startup task that loads SDK configuration, points the server endpoints at the configured domain,
 * and prepares login, language and encryption state. Order matters. SdkInformation is initialized
 * first because every later step reads its user bundle. The domain fields are set before the
 * events base path and the signed store URLs are derived from ServerEndpoints.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.constant.ApiEndpoints;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.net.signing.RequestSigner;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.businesscall.LanguageUtils;
import com.lanrato.riversdk.global.model.GlobalUserInfo;
import com.lanrato.riversdk.core.support.AesHelper;

/**
 * Description：初始化SDK参数
 */
public class InitSDKParamsTask extends Task2 {
    private static final String taskName = "InitSDKParamsTask";
    private Context context;
    private GlobalSDKApi sdkApi;

    public InitSDKParamsTask(Context context, GlobalSDKApi sdkApi) {
        super(taskName, 3, true);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    private void registerGooglePlayUrls() {
        // Registers four store URLs for request encryption. Each is built fresh from
        // buildStoreUrl, so this must run after TLD and SLD are assigned in execute.
        RequestSigner.addEncryptedUrl("" + ServerEndpoints.buildStoreUrl() + "google_play/submit");

        RequestSigner.addEncryptedUrl("" + ServerEndpoints.buildStoreUrl() + "google_play/callback");

        RequestSigner.addEncryptedUrl("" + ServerEndpoints.buildStoreUrl() + "google_play/submitAsync");

        RequestSigner.addEncryptedUrl("" + ServerEndpoints.buildStoreUrl() + "google_play/callbackAsync");
    }

    @Override
    public void execute() {
        // Loads configuration from the named config class. Every later getUserBundle call in this
        // task depends on it.
        SdkInformation.getInstance().init(context, "com.lanrato.riversdk.core.config.SDKConfig");
        SdkInformation.getInstance().setOrientation(LanguageUtils.getLanguageCountry());

        //配置环境域名
        ServerEndpoints.TLD = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.TLD", "com");//环境域名
        // When the bundle lacks these keys the defaults apply; for example, an absent RiverSDK.TLD
        // leaves the top-level domain as com.
        ServerEndpoints.SLD = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.SLD", "37games"); //二级域名
        ApiEndpoints.basePath = ServerEndpoints.buildEventsApiUrl();

        registerGooglePlayUrls();

        // 初始化登录信息
        UserInfo.getInstance().initUserInfo(context);
        // resetLoginState runs after initUserInfo so it acts on the freshly loaded user info.
        UserInfo.getInstance().resetLoginState(context);
        GlobalUserInfo.getInstance().initialize(context);
        //初始化语言
        LanguageUtils.applyLanguage(context);
        // 初始化AES秘钥
        AesHelper.getInstance().initKey(context);

    }
}
