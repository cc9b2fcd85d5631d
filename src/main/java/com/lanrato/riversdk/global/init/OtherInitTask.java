/*
 * Background-priority startup task that wires up the remaining SDK services: the login and
 * purchase modules, the web interceptor, debug detection, error-dialog suppression, UI-stay
 * tracking exclusions, cached operation reports, network and job managers, API union parameters
 * and social sharing. It ends with a SafetyNet attestation request for the current activity and a
 * Google Play licensing check. Switches such as the error-dialog flag are read from
 * SdkInformation's user bundle.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;
import android.os.Process;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.device.debug.DebugModeDetector;
import com.lanrato.riversdk.core.jobservice.RiverJobManager;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.DeviceEnviromentDetector;
import com.lanrato.riversdk.core.monitor.PlayLicensingChecker;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.net.chunks.NetTaskPool;
import com.lanrato.riversdk.core.share.SocialShareManager;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.share.impl.FacebookShare;
import com.lanrato.riversdk.core.share.impl.KakaoShare;
import com.lanrato.riversdk.core.share.impl.LineShare;
import com.lanrato.riversdk.core.share.impl.MessengerShare;
import com.lanrato.riversdk.core.share.impl.TwitterShare;
import com.lanrato.riversdk.core.share.reward.FacebookAwardHandler;
import com.lanrato.riversdk.core.share.reward.SocialAwardHandler;
import com.lanrato.riversdk.core.share.reward.TwitterAwardHandler;
import com.lanrato.riversdk.core.support.PurchaseDialogHelper;
import com.lanrato.riversdk.core.task.Task2;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.login.GlobalLoginManager2;
import com.lanrato.riversdk.global.api.ApiUnionManager;
import com.lanrato.riversdk.global.businesscall.PrivacyManager;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.webview.GlobalWebviewInterceptor;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Description：其他一些初始化操作
 */
public class OtherInitTask extends Task2 {

    private final static String taskName = "OtherInitTask";
    private Context context;
    private GlobalSDKApi sdkApi;

    public OtherInitTask(Context context, GlobalSDKApi sdkApi) {
        super(taskName);
        // Background priority lets this setup compete less with foreground work.
        setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        this.context = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        // Called only for its effect of setting up the login manager; the returned value is
        // dropped.
        GlobalLoginManager2.getInstance().getLoginManager2(context);
        sdkApi.getPurchaseBusiness().init(context);

        // 网页拦截
        sdkApi.initWebInterceptor(context, "global", GlobalWebviewInterceptor.class);
        // 检测设备调试模式
        DebugModeDetector.getInstance().detect(context);
        // 错误弹框开关
        boolean hideErrorDialog = SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.HideErrorDialog", false);
        // The default is false, so error dialogs stay visible unless RiverSDK.HideErrorDialog is
        // set true.
        PurchaseDialogHelper.setSuppressDialogs(hideErrorDialog);

        // 添加要忽略UI停留统计的页面名
        Set<String> ignoreUI = new HashSet<>();
        // Only the welcome dialog is excluded from UI stay-time tracking.
        ignoreUI.add(WelcomeDialog.class.getName());
        RiverDataMonitor.getInstance().addIgoreUIShowList(ignoreUI);

        //初始化自定义运营统计，因上次发送而被缓存的数据立即发送
        WebOperationTrackManager.getInstance().reportExistedOperations();

        NetTaskPool.init(context);
        RiverJobManager.getInstance().init(context);

        // The base request parameters are built by PrivacyManager and handed to ApiUnionManager
        // once here.
        ApiUnionManager.getInstance().onParams(context, PrivacyManager.getInstance().buildBaseRequestParams());

        //初始化社交模块
        EnumMap socialShareMap = new EnumMap<>(SocialType.class);
        // Five share implementations are registered, one per social type.
        socialShareMap.put(SocialType.FACEBOOK_TYPE, new FacebookShare());
        socialShareMap.put(SocialType.MESSENGER_TYPE, new MessengerShare());
        socialShareMap.put(SocialType.TWITTER_TYPE, new TwitterShare());
        socialShareMap.put(SocialType.KAKAO_TYPE, new KakaoShare());
        socialShareMap.put(SocialType.LINE_TYPE, new LineShare());


        // Award handlers cover three types. Messenger and Line can share but have no award
        // handler, and Kakao uses the generic SocialAwardHandler.
        EnumMap socialAwardHandlerMap = new EnumMap<>(SocialType.class);
        socialAwardHandlerMap.put(SocialType.FACEBOOK_TYPE, new FacebookAwardHandler());
        socialAwardHandlerMap.put(SocialType.TWITTER_TYPE, new TwitterAwardHandler());
        socialAwardHandlerMap.put(SocialType.KAKAO_TYPE, new SocialAwardHandler());

        // Both maps are handed over in a single call, keyed by the same SocialType values.
        SocialShareManager.getInstance().registerHandlers(socialShareMap, socialAwardHandlerMap);

        // 谷歌安全网络证明
        DeviceEnviromentDetector.requestSafetyNetAttestationResult(RiverSDKApplicationProxy.getCurrentActivity(),
                ResourceUtils.getString(context, "google_api_key"));

        // 版权验证 - Google
        PlayLicensingChecker.getInstance(context).checkAccess();
    }
}
