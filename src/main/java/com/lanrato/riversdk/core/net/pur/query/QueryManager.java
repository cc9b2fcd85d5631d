/*
 * Static front end over a DbHelper that stores connection statistics per host and IP. init must
 * run first; until then every write is dropped and getAllConnectInfo returns an empty list. Writes
 * are validated on the caller's thread and then run on TaskExecutor. Reads run synchronously on
 * the caller's thread. The dbHelper field is the only shared state and is checked again inside
 * each background task, because it is read when the task runs.
 */
package com.lanrato.riversdk.core.net.pur.query;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryManager {
    private static DbHelper dbHelper;

    public static void init(Context context) {
        LogHelper.d("QueryManager", "init applicationContext=" + context);
        // Replaces any earlier helper; queued tasks use whichever helper is set at the moment they
        // run.
        dbHelper = new DbHelper(context);
    }

    public static void insertConnectInfoAsync(final IpConnectInfo ipConnectInfo) {
        LogHelper.d("QueryManager", "insertIPConnectInfoAsync ipConnectInfo=" + ipConnectInfo);
        if (ipConnectInfo == null || dbHelper == null) {
            return;
        }
        // Invalid records are dropped before any background work is queued.
        if (ipConnectInfo.isValid() == false) {
            return;
        }
        final Runnable asyncInsertTask = new Runnable() {
            @Override
            public void run() {
                if (dbHelper == null) {
                    return;
                }
                // Looks up the stored record with the same host, IP and date to decide between
                // insert and update.
                IpConnectInfo old = dbHelper.query(ipConnectInfo.getHost(), ipConnectInfo.getIp(), ipConnectInfo.getDate());
                if (old == null) {
                    dbHelper.insert(ipConnectInfo);
                } else {
                    // An existing row is updated only if the new record has more successes or more
                    // errors. For example, stored 5/2 and new 5/2 leaves it untouched, while new
                    // 6/2 or 5/3 updates it. A record whose counts are both no higher is ignored.
                    if (old.getTotalSuccCount() < ipConnectInfo.getTotalSuccCount() || old.getTotalErrorCount() < ipConnectInfo.getTotalErrorCount())
                        dbHelper.update(ipConnectInfo);
                }

            }
        };

        TaskExecutor.getInstance().execute(asyncInsertTask);
    }

    /**
     * Unlike insertConnectInfoAsync, this writes without comparing against the stored counts.
     */
    public static void updateConnectInfoAsync(final IpConnectInfo ipConnectInfo) {
        LogHelper.d("QueryManager", "updateIPConnectInfoAsync ipConnectInfo=" + ipConnectInfo);
        if (ipConnectInfo == null || dbHelper == null) {
            return;
        }
        if (ipConnectInfo.isValid() == false) {
            return;
        }
        Runnable asyncUpdateTask = new Runnable() {
            @Override
            public void run() {
                if (dbHelper != null) {
                    dbHelper.update(ipConnectInfo);
                }
            }
        };
        TaskExecutor.getInstance().execute(asyncUpdateTask);
    }

    /**
     * Runs on the calling thread and, before init, returns a new empty list rather than null.
     */
    public static List<IpConnectInfo> getAllConnectInfo(String date) {
        LogHelper.d("QueryManager", "getAllConnectInfo date=" + date);
        if (dbHelper == null) {
            return new ArrayList<>();
        }
        return dbHelper.queryAll(date);
    }

    public static void clearExpiredConnectInfoAsync(final String beforeDate) {
        LogHelper.d("QueryManager", "clearExpiredConnectInfoAsync beforeDate=" + beforeDate);
        // An empty cutoff is ignored, so no delete is queued without a date.
        if (StringUtils.isEmpty(beforeDate) || dbHelper == null) {
            return;
        }
        Runnable asyncTask = new Runnable() {
            @Override
            public void run() {
                if (dbHelper != null) {
                    dbHelper.deleteBefore(beforeDate);
                }
            }
        };

        TaskExecutor.getInstance().execute(asyncTask);
    }
}
