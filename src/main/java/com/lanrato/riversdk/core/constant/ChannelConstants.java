package com.lanrato.riversdk.core.constant;

import java.util.Arrays;
import java.util.List;

/**
 * 渠道常量
 */
public final class ChannelConstants {

    /**
     * 本地数据加密密钥，取不到资源 riversdk_key 时通过反射使用
     */
    public static final String RIVER_KEY = "rvSdk#Local$Key9";

    /**
     * 走商店原生支付流程的发布渠道
     */
    public static final List<String> CHANNEL_LIST = Arrays.asList("googlePlay", "oneStore");
}
