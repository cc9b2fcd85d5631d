/*
 * Keeps an in-memory, process-wide map from host name to resolved addresses with an expiry time.
 * The static save fills the map and lookup reads it back. Expired entries are removed only when a
 * read finds them, and a non-empty hit is reported through trackDns.
 */
package com.lanrato.riversdk.core.net.dns;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.net.dns.model.DnsResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 自定义dns缓存
 */
public class CacheDnsResolver extends BaseDns {
    private static final String TAG = "CacheDNS";

    /**
     * Static and concurrent, so all instances and threads share one cache; a later save for the
     * same host replaces the earlier entry.
     */
    private static final ConcurrentHashMap<String, DnsResult> cache = new ConcurrentHashMap<>();

    public static void save(String host, int ttl, List<InetAddress> inetAddressList) {
        // Null or empty lists are not stored, so a failed resolution never overwrites an entry
        // that is already cached.
        if (inetAddressList == null || inetAddressList.size() <= 0) {
            return;
        }
        LogHelper.i(TAG, "save(" + host + ") dns result:" + Arrays.toString(inetAddressList.toArray()));
        // The expiry is an absolute time in milliseconds despite the variable name: for a ttl of
        // 60 it is the current time plus 60000 ms.
        long expiredTimeSeconds = System.currentTimeMillis() + ttl * 1000;
        DnsResult dnsResult = new DnsResult(host, expiredTimeSeconds, inetAddressList);
        cache.put(host, dnsResult);
    }

    public static void clear() {
        if (cache != null && cache.size() > 0) {
            cache.clear();
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // On a miss this returns null, not an empty list; only a non-empty hit is tracked.
        List<InetAddress> cacheResult = getCache(hostname);
        if (cacheResult != null && cacheResult.size() > 0) {
            trackDns(getName(), hostname);
        }
        return cacheResult;
    }

    private List<InetAddress> getCache(String hostname) {
        LogHelper.d(TAG, "getCache host=" + hostname);
        if (StringUtils.isEmpty(hostname)) {
            return null;
        }
        DnsResult result = cache.get(hostname);
        if (result == null) {
            LogHelper.d(TAG, "getCache not found in cacheMap!");
            return null;
        }

        LogHelper.i(TAG, "getCache result=" + StringUtils.toJson(result));

        // An expired entry is removed here, so this host misses until save is called for it again.
        if (result.isExpired()) {
            LogHelper.d(TAG, "getCache memory result is expired!! currTime=" + System.currentTimeMillis() + " expired=" + result.getExpiredTime());
            cache.remove(hostname);
            return null;
        }

        // An entry that is present and unexpired but has no addresses still counts as a miss.
        if (result.getAddressList() != null && result.getAddressList().size() > 0) {
            LogHelper.d(TAG, "getCache match in memory result=" + Arrays.toString(result.getAddressList().toArray()));
            return result.getAddressList();
        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        // 1, below the Google resolver's 2 and the local resolver's 3.
        return 1;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
