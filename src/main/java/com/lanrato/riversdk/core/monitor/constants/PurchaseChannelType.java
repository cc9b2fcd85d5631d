/*
 * Payment channel names; their values equal EventKey.GOOGLE and EventKey.THIRDPART.
 */
package com.lanrato.riversdk.core.monitor.constants;

/**
 * 充值渠道类型
 */

public class PurchaseChannelType {

    public static final String GOOGLE = "google";
    public static final String THIRD_PART = "third_part";
}
