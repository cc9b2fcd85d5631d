/*
 * Named constants for server error codes, each with its meaning noted beside it.
 */
package com.lanrato.riversdk.global.constants;

/**
 * 海外版服务端错误码
 */
public class GlobalErrorCodes {
    public static final int ERROR_CODE_101 = 101; // 签名验证错误
    public static final int ERROR_CODE_111 = 111; // 包名与后台不匹配
    public static final int ERROR_CODE_200 = 200; // 缺少谷歌框架
}
