/*
 * Defines the string constants this monitor code uses as report field keys, plus two nested groups
 * of stage names for the login and purchase steps. The top-level values mix camelCase and
 * snake_case, and some do not match their constant's name. Editing a value here changes the key
 * text everywhere the constant is referenced, so read the value itself, not the name.
 */
package com.lanrato.riversdk.core.monitor.constants;

public final class ReportParams {

    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String MSG = "msg";
    public static final String STAGE_ID = "stageId";
    public static final String FLOW_ID = "flowId";
    public static final String EVENT_NAME = "eventName";
    public static final String EVENT_CODE = "eventCode";

    /**
     * The value is "loginToken", without the cache prefix that the constant name carries.
     */
    public static final String CACHE_LOGIN_TOKEN = "loginToken";
    /**
     * The name has no underscore, but the value is the camelCase "statusCode"; ERRORCODE below
     * follows the same pattern.
     */
    public static final String STATUSCODE = "statusCode";
    public static final String CACHE_TIME = "cacheTime";
    public static final String ERRORCODE = "errorCode";

    public static final String IS_ALLOW = "isAllow";
    public static final String USER_TYPE = "userType";
    public static final String PRIVACY_DIALOG_TYPE = "privacyDialogType";
    public static final String IS_ASYNC = "isAsync";
    public static final String ADBENABLED = "adbEnabled";
    public static final String EVENT_ID = "eventId";
    public static final String EVENT_KEY = "eventKey";
    public static final String EVENT_VALUE = "eventValue";
    public static final String GAMEVERSION = "gameVersion";

    public static final String DIALOG_TAG = "dialogTag";
    /**
     * This maps to the bare key "reason", not to anything built from the constant name.
     */
    public static final String USE_CACHE_REASON = "reason";
    public static final String STAGE = "stage";


    public static final String PRODUCTID = "productId";
    public static final String DIAMONDS = "diamonds";
    public static final String VIPLEVEL = "vipLevel";
    public static final String CO_ORDER_ID = "coOrderId";
    public static final String SDK_ORDER_ID = "sdkOrderId";

    public static final String SDK_TRANS_ID = "sdkTransId";
    public static final String URL = "url";

    public static final String BUTTON = "button";

    public static final String POINTS = "points";
    /**
     * OPEATIONS holds the value "operations"; refer to it by the constant name exactly as written.
     */
    public static final String OPEATIONS = "operations";
    public static final String ROOT = "root";
    public static final String EMULATOR = "emulator";

    public static final String POPUPIDS = "popupIds";
    public static final String POPUP_EVENT = "popupEvent";

    /**
     * This group uses snake_case values, unlike most keys above, so exact case matters when these
     * keys are read back.
     */
    public static final String HIDE_DAYS = "hide_days";
    public static final String SHOW_TIMES_IN_A_DAY = "show_times_in_a_day";
    public static final String SEND_ID = "sendId";
    public static final String DATA_VERSION = "data_version";
    public static final String DEVICE_BRAND = "device_brand";

    /**
     * Holds login stage names as values, all in snake_case, rather than field keys.
     */
    public static final class LoginStage{
        /**
         * 用户点击login按钮
         */
        public static final String LOGIN_START = "login_start";

        /**
         * 显示隐私弹框
         */
        public static final String SHOW_PRIVACY_DIALOG = "show_privacy_dialog";

        /**
         * 调用第三方登录鉴权
         */
        public static final String THIRD_AUTH = "third_auth";

        /**
         * 请求登录接口
         */
        public static final String REQUEST_LOGIN_API = "request_login_api";

        /**
         * 登录界面弹出来
         */
        public static final String LOGIN_VIEW = "login_view";
    }

    /**
     * Every stage here comes as a matching _start/_end pair, from product query through resupply
     * and purchase query.
     */
    public static final class PurchaseStage{
        /**
         * 查询商品开始
         */
        public static final String QUERY_PRODUCT_START = "query_product_start";
        /**
         * 查询商品结束
         */
        public static final String QUERY_PRODUCT_END = "query_product_end";

        /**
         * 商城初始化开始
         */
        public static final String INIT_START = "init_start";

        /**
         * 商城初始化完毕
         */
        public static final String INIT_END = "init_end";

        /**
         * 获取订单id
         */
        public static final String GET_ORDERID_START = "get_orderid_start";

        /**
         * 完成获取订单id
         */
        public static final String GET_ORDERID_END = "get_orderid_end";

        /**
         * 内购开始
         */
        public static final String INAPP_PURCHASE_START = "inapp_purchase_start";

        /**
         * 内购结束
         */
        public static final String INAPP_PURCHASE_END = "inapp_purchase_end";

        /**
         * 开始消耗交易码
         */
        public static final String CONSUME_START = "consume_start";

        /**
         * 交易码消耗完毕
         */
        public static final String CONSUME_END = "consume_end";

        /**
         * 发货开始
         */
        public static final String DELIVER_START = "deliver_start";

        /**
         * 发货结束
         */
        public static final String DELIVER_END = "deliver_end";

        /**
         * 补单开始
         */
        public static final String RESUPPLY_START = "resupply_start";
        /**
         * 补单完毕
         */
        public static final String RESUPPLY_END = "resupply_end";



        /**
         * The purchase query pair follows the same start/end pattern as the documented steps
         * above.
         */
        public static final String QUERY_PURCHASE_START = "query_purchase_start";
        public static final String QUERY_PURCHASE_END = "query_purchase_end";
    }
}
