/*
 * Integer status codes shared by the Twitter callbacks: success 1, cancel 0, failure -1, and
 * unsupported operation -2.
 */
package com.lanrato.riversdk.functions.twitter.constant;

public final class ResultCode {
    /**
     * 通用处理成功的状态码
     */
    public static final int SUCCESS = 1;

    /**
     * 通用处理失败的状态码
     */
    public static final int FAILURE = -1;

    /**
     * 通用不支持的方法的状态码
     */
    public static final int NOT_SUPPORTED = -2;

    /**
     * 通用取消的状态码
     */
    public static final int CANCEL = 0;
}
