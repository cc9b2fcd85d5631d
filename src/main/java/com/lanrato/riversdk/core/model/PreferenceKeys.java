/*
 * Declares only public static final String keys, with no methods or state, for values such as
 * login, account, role, purchase, pre-register, locale and deeplink data. Wherever one of these
 * values has been used as a storage key, the string value rather than the constant name is what
 * identifies the entry, so changing a value leaves anything written under the old value
 * unreachable. The values do not all follow one pattern: most are "PREF_" plus a form of the
 * constant name, but PRE_STORE_PURCHASE_DATA uses "PRE_", and several values drop or add
 * underscores compared with their names. Two constants with equal values would address the same
 * entry, so a new key needs a value not already used here.
 */
package com.lanrato.riversdk.core.model;

/**
 * @description: Key常量
 */
public class PreferenceKeys {
    /** 用户Id */
    public static final String USER_ID = "PREF_USERID";
    /** 第一次登录的用户Id*/
    public static final String FIRST_USER_ID = "PREF_FIRST_USERID";
    /** 第一次登录的账号 */
    public static final String FIRST_LOGIN_ACCOUNT = "PREF_FIRST_LOGINACCOUNT";
    /** 登录账号 */
    public static final String LOGIN_ACCOUNT = "PREF_LOGINACCOUNT";
    /** 用户名 */
    public static final String USERNAME = "PREF_USERNAME";
    /** 密码 */
    public static final String PWD = "PREF_PWD";
    /** 是否绑定 */
    public static final String IS_BIND = "PREF_ISBIND";

    /** 当前登录的用户类型 */
    public static final String CUR_USER_TYPE = "PREF_CUR_USERTYPE";
    
    /** 用户类型 */
    public static final String USER_TYPE = "PREF_USERTYPE";

    /** 绑定的用户 */
    public static final String BINDING_USER = "PREF_BINDINGUSER";

    /** 是否自登录 */
    public static final String AUTO_LOGON_FLAG = "PREF_AUTO_LOGON_FLAG";

    /** 登录状态 */
    public static final String LOGON_STATUS = "PREF_LOGON_STATUS";

    /** 账号 */
    public static final String ACCOUNTS = "PREF_ACCOUNTS";

    /** 登录token */
    public static final String LOGIN_TOKEN = "PREF_LOGIN_TOKEN";

    /** 登录时获得的gametoken */
    public static final String GAME_TOKEN = "PREF_GAME_TOKEN";

    /**
     * auth登录类型
     */
    public static final String AUTH_LOGIN = "PREF_AUTH_LOGIN";

    /** 登录时的时间戳 */
    public static final String LOGIN_TIMESTAMP = "PREF_LOGIN_TIMESTAMP";

    /** 服务器ID */
    public static final String SERVER_CODE = "PREF_SERVER_CODE";
    /** 角色Id */
    public static final String ROLE_ID = "PREF_ROLE_ID";
    /** 角色名称 */
    public static final String ROLE_NAME = "PREF_ROLE_NAME";
    /** 角色等级 */
    public static final String ROLE_LEVEL = "PREF_ROLE_LEVEL";
    /** Google的广告ID */
    public static final String GPID = "PREF_GPID";
    /** 自定义用户Id */
    public static final String CUSTOM_USERID = "PREF_CUSTOM_USERID";

    /** 玩家安装的其他APPS **/
    public static final String APPS = "PREF_APPS";
    
    /** CP订单号 */
    public static final String CP_ORDERID = "PREF_CP_ORDERID";
    
    /** 支付商品ID */
    public static final String PRODUCTID = "PREF_PRODUCTID";
    
    /** 订单号 */
    public static final String ORDER_ID = "PREF_ORDERID";
    
    /** 透传信息 */
    public static final String REMARK = "PREF_REMARK";
    
    /** 支付类型 */
    public static final String PURCHASE_TYPE = "PREF_PURCHASE_TYPE";
    
    /** 第三方支付回调状态 */
    public static final String THIRD_PAYMENT_STATUS = "PREF_THRIDPAYMENT_STATUS";

    /** 升级订单 */
    public static final String UPGRADE_BILL = "PREF_UPGRADE_BILL";

    /**
     * 首次购买标识
     */
    public static final String FIRST_PURCHASE = "PREF_FIRST_PURCHASE";

    /** Name of sign for reward from pre-register. */
    public static final String IS_GET_PRE_REGISTER_REWARD = "PREF_IS_GET_PRE_REGISTER_REWEARD";

    /** Name of the sign whether login from pre register, */
    public static final String IS_FROM_PRE_REGISTER = "PREF_IS_FROM_PRE_REGISTER";

    /** Name of store purchase data for pre-register */
    public static final String PRE_STORE_PURCHASE_DATA = "PRE_STORE_PURCHASE_DATA";

    /**
     * Locale key
     */
    public static final String APP_LOCALE = "PREF_APP_LOCALE";
    
    /** 应用的语言*/
    public static final String APP_LANGUAGE = "PREF_APPLANGUAGE";
    
    /**
     * First run flag
     */
    public static final String FIRST_LOGON_FLAG = "PREF_FIRST_LOGON_FLAG";
    
    /**
     * Deeplink flag
     */
    public static final String DEEPLINK_FLAG  = "PREF_DEEPLINK_FLAG";
    
    /**
     * Deeplink url
     */
    public static final String DEEPLINK_URL = "PREF_DEEPLINK_URL";

    /** 第三方渠道标识码 */
    public static final String THIRD_PLATFORM = "PREF_THRID_PLATFORM";

    /**
     * sdklogger 开关
     */
    public static final String LOG_STATUS = "PREF_LOG_STATUS";

    /**
     * From here to the end of the class the keys have no doc comments, and every value is exactly
     * "PREF_" followed by the constant name, unlike several of the older keys above.
     */
    public static final String FCM_TOKEN = "PREF_FCM_TOKEN";

    /**
     * This key and the next one differ only in their TIME and COUNT suffixes, so the two are easy
     * to swap when reading or writing the pair.
     */
    public static final String LAST_SHOW_PERMISSION_DIALOG_TIME = "PREF_LAST_SHOW_PERMISSION_DIALOG_TIME";

    public static final String LAST_SHOW_PERMISSION_DIALOG_COUNT = "PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT";

    public static final String NOTIFICATION_DATA = "PREF_NOTIFICATION_DATA";

    public static final String CONDITION_EVENT = "PREF_CONDITION_EVENT";

    /**
     * These six keys are declared back to back with no blank lines between them, but they are
     * separate entries; each must keep its own distinct value.
     */
    public static final String RESOURCE_VERSION = "PREF_RESOURCE_VERSION";
    public static final String RESOURCE_LIST = "PREF_RESOURCE_LIST";
    public static final String HTML_LIST = "PREF_HTML_LIST";
    public static final String SCREEN_ORIENTATION ="PREF_SCREEN_ORIENTATION";
    public static final String REVIEW_CONFIG_VERSION = "PREF_REVIEW_CONFIG_VERSION";
    public static final String REVIEW_CONFIG = "PREF_REVIEW_CONFIG";

    /**
     * The three UPLOAD_ keys are independent entries, and nothing in this class ties them together
     * or clears them as a group.
     */
    public static final String UPLOAD_ID = "PREF_UPLOAD_ID";
    public static final String UPLOAD_TOKEN ="PREF_UPLOAD_TOKEN";
    public static final String UPLOAD_FINISHED_PARTS ="PREF_UPLOAD_FINISHED_PARTS";
    public static final String FIREBASE_REPORT_STATUS = "PREF_FIREBASE_REPORT_STATUS";

    /**
     * These last four keys follow the same "PREF_" plus name rule. A key added after them should
     * do the same so that it does not collide with an older, irregular value.
     */
    public static final String LAST_POPUP_TIME = "PREF_LAST_POPUP_TIME";
    public static final String HIDE_DAYS = "PREF_HIDE_DAYS";
    public static final String WINDOW_SHOW_NUM_IN_DAY = "PREF_WINDOW_SHOW_NUM_IN_DAY";
    public static final String CUSTOM_DIALOG_RULE = "PREF_CUSTOM_DIALOG_RULE";

}
