/*
 * Integer result codes and limits shared across the SDK; the fields are static but not final, so
 * an assignment anywhere changes the value every later reader sees.
 */
package com.lanrato.riversdk.core.constant;

/**
 * 封装错误码
 *
 */

public class ErrorCodes {
    /**
     * Plain counts, not error codes: they sit beside the codes but are not negative or grouped by
     * feature.
     */
    public static int RETRY_TIMES = 3;
    public static int TIMEOUT_LIMIT = 6;
    public static int MAX_ATTEMPTS = 7;

    public static int NETWORK_FAILURE_CODE = -1002; //网络连接异常
    public static int SERVER_ERROR_CODE = -1003; //服务器异常

    //登录错误
    public static int LOGIN_FAILED_CODE = 10004; //登录失败

    //支付错误
    public static int PAY_ORDER_ERROR_CODE = 120001; //获取订单号失败
    public static int PAY_CANCEL_CODE = 120002;      //取消支付
    public static int PAY_VERIFY_CODE = 120010;      //订单验证失败
    public static int PAY_PROCESSING_CODE = 121000;

    /**
     * Negative codes in this block share the sign of the network and server codes above, while the
     * login and payment codes are positive.
     */
    public static int TOKEN_EXPIRED_CODE = -400006; //Token失效码
    public static int ACCOUNT_BANNED_CODE = -100107; //账号已经被列入黑名单
    public static int PARAM_INVALID_CODE = -100005; //参数错误
    public static int SIGN_INVALID_CODE = -100007;
}
