/*
 * Deprecated numeric result codes: CODE_INVALID, CODE_OK and CODE_PENDING for general states, and
 * a run of 10000-series codes named only by their numbers.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * <p>错误码定义</p>
 */
@Deprecated
public final class PurchaseErrorCodes {

    /**
     * <p>无效的错误码</p>
     */
    public static final int CODE_INVALID = -1;

    /**
     * <p>成功错误码</p>
     */
    public static final int CODE_OK = 0;

    /**
     * <p>等待处理</p>
     */
    public static final int CODE_PENDING = 1;

    /**
     * Numbered codes carry no description here; use the constant instead of the literal number.
     */
    public static final int CODE_10000 = 10000;

    public static final int CODE_10001 = 10001;

    public static final int CODE_10003 = 10003;

    public static final int CODE_10004 = 10004;

    public static final int CODE_10005 = 10005;

    public static final int CODE_10006 = 10006;

    public static final int CODE_10007 = 10007;

    public static final int CODE_10008 = 10008;

    public static final int CODE_10009 = 10009;

    public static final int CODE_10010 = 10010;

    public static final int CODE_10011 = 10011;

    public static final int CODE_10012 = 10012;

    /**
     * <p>{@link #CODE_10012} 10012 的别名</p>
     */
    public final static int CODE_10012_ALIAS = 10012;

    public static final int CODE_10013 = 10013;

    public static final int CODE_10014 = 10014;

}
