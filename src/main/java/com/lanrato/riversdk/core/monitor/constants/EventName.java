/*
 * Event names for statistics reports. The first twelve constants exist only here; the rest repeat
 * the EventKey constants with the same names and values, so either class yields the same string.
 */
package com.lanrato.riversdk.core.monitor.constants;

public class EventName {

    public static final String DEVICE_INFO = "device_info";//设备信息
    /**
     * Same value as EventType.CUSTOM_NET_ERROR, so this string serves both as a type and as a
     * name.
     */
    public static final String CUSTOM_NET_ERROR = "custom_net_error";//自定义网络错误
    public static final String CUSTOM_NET_DNS = "custom_net_dns";//自定义的请求dns
    public static final String LOGIN_FAILED = "login_failed";//登录失败信息
    /**
     * Login and purchase use separate names for success and failure, rather than one name with a
     * result key.
     */
    public static final String LOGIN_SUCCESS = "login_success";//登录成功信息
    public static final String PURCHASE_SUCCESS = "purchase_success";//支付成功信息
    public static final String PURCHASE_FAILED = "purchase_failed";//支付失败信息
    /**
     * The name is used as it stands; its value is "loginview_outside_click".
     */
    public static final String LOGINVIEW_OUTDSIDE_CLICK = "loginview_outside_click";//用于登录时控制点外部是否关闭界面
    public static final String SAFETYNET_ATTESTATION = "safetynet_attestation";//sdk safetynet 认证统计
    public static final String PLAY_LICENSING = "play_licensing";//sdk google play licensing 认证统计
    public static final String INIT_END = "init_end";//sdk 初始化完成

    /**
     * The value "login" equals EventParams.KEY_LOGIN.
     */
    public static final String LOGIN = "login";//登录流程
    /**
     * From here on, each constant mirrors EventKey.
     */
    public static final String BUTTON = "button";
    public static final String NETWORK = "network";
    public static final String WEBVIEW = "webview";
    public static final String USER_CENTER = "user_center";
    public static final String FLOATVIEW = "floatview"; //悬浮窗
    public static final String FIRST_PURCHASE = "first_purchase";

    /**
     * Camel case "badWord", as in EventKey.
     */
    public static final String BADWORD = "badWord";
    public static final String MSG = "msg";//msg 时间点
    /**
     * Same value "google" as PurchaseChannelType.GOOGLE and CallLoginType.GOOGLE.
     */
    public static final String GOOGLE = "google";//三方渠道
    public static final String BIND_CALLBACK = "bind_callback";
    public static final String LOGIN_CALLBACK = "login_callback";
    public static final String SDK_REGISTER = "sdk_register";
    public static final String CALL_BIND = "call_bind";
    public static final String CALL_LOGIN = "call_login";
    /**
     * The doubled P is in the name only; the value is "show_privacy".
     */
    public static final String SHOW_PPRIVACY = "show_privacy";
    public static final String REVIEW_DIALOG = "score_dialog";
    public static final String COMPLAIN_DIALOG = "complain_dialog";
    public static final String APP_SCORE_CONFIG = "app_score_config";
    /**
     * Camel case value, the same as EventKey.ACTIVE_DAYS.
     */
    public static final String ACTIVE_DAYS = "activeDays";
    public static final String APP_BACKGROUND = "app_background";
    public static final String APP_FOREGROUND = "app_foreground";
    public static final String WEB_LOAD_TIME = "web_load_time";
    public static final String PLAY_TIME = "play_time";
    public static final String ONE_DOLLAR = "one_dollar";

    public static final String SDK_INIT = "sdk_init"; //SDK 初始化
    public static final String SDK_VERSION = "sdk_version"; //SDK 版本

    public static final String CHECK_VERSION = "check_version";
    public static final String SHOW_WINDOW = "show_window";
    public static final String ADD_SERVER = "add_server";
    /**
     * "tag" here is an event name, not a log tag.
     */
    public static final String TAG = "tag";
    public static final String SHARE = "share";

    public static final String REGISTER = "register";
    public static final String INVITE = "invite";
    public static final String STORE = "store";
    public static final String PRELOAD_WINDOW = "preload_window";
    public static final String PURCHASE = "purchase";

    public static final String PUSH_CLICK = "push_click";

    /**
     * Same "third_part" value as PurchaseChannelType.THIRD_PART.
     */
    public static final String THIRDPART = "third_part";

    /**
     * Age-band names that match the EventKey values one for one.
     */
    public static final String ADULT_AGE = "adult_age";//成人
    public static final String NEED_PARENT_AGREEMENT_AGE = "need_parent_agreement_age";//需要应家长同意
    public static final String UNDER_REQUIRED_AGE = "under_required_age";//低于最小年龄

    public static final String WITH_PARENT_AGREEMENT = "with_parent_agreement";//得到家长同意
    public static final String WITHOUT_PARENT_AGREEMENT = "without_parent_agreement";//未得到家长同意
    public static final String WITHIN_DAYS_HIDE = "within_days_hide";//一定天数内隐藏
    public static final String VISIT = "visit"; //游戏访问次数
    public static final String PRE_REGISTER = "pre_register"; //预注册
}
