/*
 * Resolves a host name with OkHttp's system DNS on a TaskExecutor thread, submitted through
 * submitWithTimeout with a value of 3000. A non-empty result is reported through trackDns from
 * that worker thread, and any failure comes back as null rather than an exception.
 */
package com.lanrato.riversdk.core.net.dns;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import okhttp3.Dns;

/**
 * Description: 本地dns解析 -- SYSTEM
 */
public class LocalDnsResolver extends BaseDns {
    private static final String TAG = "LocalDNS";

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        Future<List<InetAddress>> future = TaskExecutor.getInstance().submitWithTimeout(new Callable<List<InetAddress>>() {
            @Override
            public List<InetAddress> call() throws Exception {
                long start = System.currentTimeMillis();
                // Dns.SYSTEM throws UnknownHostException when the name cannot be resolved; that
                // exception reaches future.get wrapped and is handled below.
                List<InetAddress> lookupResult = Dns.SYSTEM.lookup(hostname);
                LogHelper.d(TAG, "lookup(" + hostname + ") cost:" + (System.currentTimeMillis() - start));
                if (lookupResult != null && lookupResult.size() > 0) {
                    trackDns(getName(), hostname);
                }
                return lookupResult;
            }

        }, 3000L, null);

        try {
            // get is called without a timeout of its own. Any exception, including a wrapped
            // UnknownHostException, returns null, so callers must check for null instead of
            // catching.
            return future.get();
        } catch (Exception e) {
            LogHelper.w(TAG, "Broken system behaviour for dns lookup of '" + hostname + "'");
            LogHelper.w(TAG, e);
            return null;
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public String getName() {
        return TAG;
    }

}
