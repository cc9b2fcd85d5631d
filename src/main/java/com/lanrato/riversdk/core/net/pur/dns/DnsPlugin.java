/*
 * DNS resolver contract that RiverDns orders by priority and skips when disabled.
 */
package com.lanrato.riversdk.core.net.pur.dns;

import okhttp3.Dns;

/**
 * DNS插件的统一接口
 */
public interface DnsPlugin extends Dns {
    boolean isEnabled();
    int getPriority();
    String getName();
}
