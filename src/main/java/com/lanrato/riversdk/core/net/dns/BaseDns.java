/*
 * Shared base for the DNS resolvers in this package: each of them, after a lookup that yields at
 * least one address, calls trackDns to report a custom_net_dns event with the service type and
 * host.
 */
package com.lanrato.riversdk.core.net.dns;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.pur.dns.DnsPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: dns 解析基础类
 */
public abstract class BaseDns implements DnsPlugin {

    protected void trackDns(String dnsServiceType, String hostname) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("dns_service_type", dnsServiceType);
        properties.put("url", hostname);
        RiverDataMonitor.getInstance().trackEvent("custom_net_dns", dnsServiceType, properties);
    }
}
