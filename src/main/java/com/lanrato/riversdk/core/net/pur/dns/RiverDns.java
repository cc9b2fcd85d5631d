/*
 * Resolves host names for OkHttp by trying a fixed list of DNS plugins, highest priority first,
 * and returning the first non-empty answer. Answers from the local resolver are also handed to
 * CacheDnsResolver.save with the value 90. When no plugin answers, the lookup throws
 * UnknownHostException. A successful answer is reordered by DnsManager before it is returned.
 */
package com.lanrato.riversdk.core.net.pur.dns;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.net.config.DnsManager;
import com.lanrato.riversdk.core.net.dns.CacheDnsResolver;
import com.lanrato.riversdk.core.net.dns.GooglePublicDnsResolver;
import com.lanrato.riversdk.core.net.dns.LocalDnsResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Dns;

/**
 * 自定义DNS解析逻辑
 */
public class RiverDns implements Dns {

    private static final String TAG = "RiverSDKDNS";

    /**
     * Built once in the static block and shared by every RiverDns instance; after sorting, lookups
     * only read it.
     */
    private static final List<DnsPlugin> PLUGINS = new ArrayList<>();

    static {
        PLUGINS.add(new LocalDnsResolver());
        PLUGINS.add(new GooglePublicDnsResolver());
        PLUGINS.add(new CacheDnsResolver());

        // Sorts highest priority first: for priorities (1, 3), rhs - lhs is positive, so the
        // plugin with 3 comes first. Equal priorities keep registration order because
        // Collections.sort is stable.
        Collections.sort(PLUGINS, new Comparator<DnsPlugin>() {
            @Override
            public int compare(DnsPlugin lhs, DnsPlugin rhs) {
                if (lhs == null || rhs == null) {
                    return 0;
                }
                int result = rhs.getPriority() - lhs.getPriority();
                return result;
            }
        });
    }

    private List<InetAddress> lookupWithPlugins(String hostName) throws UnknownHostException {
        for (DnsPlugin dnsPlugin : PLUGINS) {
            LogHelper.i(TAG, "DNSService:" + dnsPlugin.getName() + " Priority：" + dnsPlugin.getPriority() + " state：" + dnsPlugin.isEnabled());
            // 插件当前状态为未启用时，跳过
            if(!dnsPlugin.isEnabled()){
                continue;
            }

            // A null or empty result moves on to the next plugin, but an UnknownHostException
            // thrown by a plugin is not caught and ends the whole lookup.
            List<InetAddress> result = dnsPlugin.lookup(hostName);
            if (result != null && result.size() > 0) {
                // Only the local resolver's answers are saved, so answers from the public DNS or
                // from the cache itself are never written back.
                if (dnsPlugin instanceof LocalDnsResolver) {
                    // 仅缓存本地DNS的解析结果
                    CacheDnsResolver.save(hostName, 90, result);
                }
                return result;
            }
        }

        // Null here means every enabled plugin came back empty, or no plugin was enabled.
        return null;
    }

    @Override
    public List<InetAddress> lookup(String hostName) throws UnknownHostException {

        List<InetAddress> addressList = lookupWithPlugins(hostName);
        // Turns the no-answer case into the exception that Dns.lookup callers expect, so they
        // never receive null or an empty list.
        if (addressList == null || addressList.size() == 0) {
            throw new UnknownHostException("Broken system behaviour for dns lookup of " + hostName);
        }

        // 交给DnsManager对结果排序
        return DnsManager.getInstance().sortAddresses(hostName, addressList);
    }
}
