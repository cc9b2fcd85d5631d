package com.lanrato.riversdk.core.model;

/**
 * @description:RiverSDK配置文件Key常量
 */
public final class SdkConfigKeys {

    /**
     * 游戏Id
     */
    public static final String PID = "RiverSDK.Pid";

    /**
     * 发布渠道，如华为或Google等，获取渠道的方法用getPublishPlatform
     */
    public static final String PUBLISH_PLATFORM = "RiverSDK.PublishPlatform";

    /**
     * 当前SDK版本号
     */
    public static final String VERSION = "RiverSDK.Version";

    /**
     * 是否显示悬浮窗
     */
    public static final String SHOW_FLOAT_VIEW = "RiverSDK.ShowFloatView";

    /**
     * 是否为debug模式
     */
    public static final String DEBUG_MODE = "RiverSDK.DebugMode";

    /**
     * 登录界面是否有关闭按钮
     */
    public static final String LOGIN_CLOSE = "RiverSDK.LoginClose";

    /**
     * 隐藏SDK logo
     */
    public static final String HIDE_SDK_LOGO = "RiverSDK.HideSDKLogo";

    /**
     * 是横屏还是竖屏
     */
    public static final String IS_LANDSCAPE = "RiverSDK.IsLandscape";

    /**
     * 应用商店
     */
    public static final String STORE = "RiverSDK.Store";

    /**
     * Deeplink的Host
     */
    public static final String DEEP_LINK = "RiverSDK.DeepLink";

    /**
     * sld配置
     */

    public static final String SLD = "RiverSDK.SLD";

    /**
     * tld配置
     */
    public static final String TLD = "RiverSDK.TLD";

    /**
     * 预注册ID
     */
    public static final String PRE_REGISTER_ID = "RiverSDK.PreRegisterId";

    /**
     * 关闭Update
     */
    public static final String CLOSE_UPDATE = "RiverSDK.CloseUpdate";

    /**
     * 隐藏错误弹框
     */
    public static final String HIDE_ERROR_DIALOG = "RiverSDK.HideErrorDialog";

    /**
     * 华为渠道的AppId
     */
    public static final String HUAWEI_APP_ID = "com.huawei.hms.client.appid";

    /**
     * 欢迎界面透明度
     */
    public static final String WELCOME_DIALOG_ALPHA = "RiverSDK.WelcomeDialogAlpha";

    /**
     * 隐藏系统导航、状态栏
     */
    public static final String HIDE_NAVIGATION_BAR = "RiverSDK.HideNavigationBar";

    /**
     * 适配异型屏
     */
    public static final String ADAPT_CUTOUT = "RiverSDK.AdaptCutout";

    /**
     * 开启登录信息缓存
     */
    public static final String OPEN_LOGIN_CACHE = "RiverSDK.OpenLoginCache";

    /**
     * 隐藏初始的Notice界面
     */
    public static final String HIDE_NOTICE_DIALOG = "RiverSDK.HideNoticeDialog";

}
