package com.lanrato.riversdk.core.purchase.model;

/**
 * 支付模块的状态码
 */
public class PurchaseCode {
    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * 失败
     */
    public static final int CODE_FAILURE = -1;

    /**
     * 待处理
     */
    public static final int CODE_PENDING = 0;

    /**
     * SDK未初始化
     */
    public static final int CODE_NOT_INITIALIZED = 10000;

    /**
     * 未登录或已注销
     */
    public static final int CODE_NOT_LOGGED_IN = 10001;

    /**
     * 商品未找到
     */
    public static final int CODE_PRODUCT_NOT_FOUND = 10002;

    /**
     * 参数无效
     */
    public static final int CODE_PARAM_INVALID = 10003;

    /**
     * 购买流程开始
     */
    public static final int CODE_PURCHASE_START = 20000;

    /**
     * 订单创建成功
     */
    public static final int CODE_ORDER_CREATED = 20010;

    /**
     * 订单创建失败
     */
    public static final int CODE_ORDER_FAILED = 20011;

    /**
     * 消耗（确认）流程开始
     */
    public static final int CODE_CONSUME_START = 20020;

    /**
     * 消耗（确认）失败
     */
    public static final int CODE_CONSUME_FAILED = 20021;

    /**
     * 查询流程开始
     */
    public static final int CODE_QUERY_START = 20030;

    /**
     * 查询失败
     */
    public static final int CODE_QUERY_FAILED = 20031;

    /**
     * 交付流程开始
     */
    public static final int CODE_DELIVER_START = 20040;

    /**
     * 交付失败
     */
    public static final int CODE_DELIVER_FAILED = 20041;

    /**
     * 恢复流程开始
     */
    public static final int CODE_RESTORE_START = 20050;

    /**
     * 恢复商品列表失败
     */
    public static final int CODE_RESTORE_FAILED = 20051;

    /**
     * 恢复商品列表为空
     */
    public static final int CODE_RESTORE_EMPTY = 20052;

    /**
     * 网络错误
     */
    public static final int CODE_NETWORK_ERROR = 20060;

    /**
     * 服务请求失败
     */
    public static final int CODE_SERVER_ERROR = 20009;

    /**
     * 登录账号失效
     */
    public static final int CODE_LOGIN_EXPIRED = 20001;

    /**
     * 支付功能被禁用
     */
    public static final int CODE_PAY_DISABLED = 20070;

    /**
     * 账号限制
     */
    public static final int CODE_ACCOUNT_LIMITED = 20080;
}
