package com.lanrato.riversdk.core.model;

/**
 * 第三方常量定义
 */
public class ThirdPartyConstants {

    /**
     * 当前为migrate code类型
     */
    public static final String MIGRATE_CODE = "migrate_code";

    /**
     * fb
     */
    public static final String FACEBOOK = "fb";

    /**
     * 推特
     */
    public static final String TWITTER = "tw";

    /**
     * google
     */
    public static final String GOOGLE = "google";

    /**
     * token类型
     */
    public static final String TOKEN = "token";

    /**
     * 华为渠道
     */
    public static final String HUAWEI = "huawei";

    /**
     * mac
     */
    public static final String MAC = "mac";

    /**
     * line
     */
    public static final  String LINE = "line";

    /**
     * naver
     */
    public static final  String NAVER = "naver";
}
