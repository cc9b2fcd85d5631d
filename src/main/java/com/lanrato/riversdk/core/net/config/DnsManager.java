/*
 * Keeps a record, for each host and each day, of which resolved IP addresses connect or fail, and
 * reorders resolver results so that better-graded addresses come first. A caller fills the host
 * whitelist and then calls init. init loads stored records, starts a pre-resolve pass and
 * schedules a periodic regrade. After that, sortAddresses and recordConnectResult feed each lookup
 * and each connection outcome into ipInfoCache, which is persisted through QueryManager. Only
 * whitelisted hosts are tracked, and results for blacklisted URLs are ignored. A network listener
 * clears the resolver cache on disconnect and starts a fresh pre-resolve on reconnect.
 */
package com.lanrato.riversdk.core.net.config;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.monitor.handler.TrackEventHandler;
import com.lanrato.riversdk.core.net.NetworkStateManager;
import com.lanrato.riversdk.core.net.dns.grade.IpGradeEvaluator;
import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;
import com.lanrato.riversdk.core.net.pur.query.QueryManager;
import com.lanrato.riversdk.core.net.pur.dns.RiverDns;
import com.lanrato.riversdk.core.net.dns.CacheDnsResolver;
import com.lanrato.riversdk.core.net.pur.score.ScorePluginManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>描述：DNS管理模块入口</p>
 * <p>
 * 1.解析指定域名的IP地址；<br></br>
 * 2.根据域名的IP地址连接情况按评分规则排序；<br></br>
 * 3.SDK全局网络断开时，清除缓存；<br></br>
 * 4.提供addUrlToBlacklist这样的方法，黑名单的URL不参与IP连接情况的记录。<br></br>
 * <p>
 */
public class DnsManager {

    private static final String TAG = "DNSManager";

    /**
     * Kind of event passed to updateIpConnectInfo. A lookup creates or touches today's record
     * without changing either counter, while success and failure each add one to their own count
     * and stamp its time.
     */
    private static final int STATE_LOOKUP = 0 /*dns解析*/;
    private static final int STATE_SUCCESS = 1 /*连接成功*/;
    private static final int STATE_FAILURE = 2  /*连接失败*/;

    /**
     * Minimum gap between two pre-resolve passes; the periodic refresh runs at twice this, every
     * 120 seconds.
     */
    private static final long PRE_LOOKUP_INTERVAL_MS = 60 * 1000 /*预解析周期*/;
    /**
     * Delay before a pre-resolve pass actually starts on TaskExecutor.
     */
    private static final long PRE_LOOKUP_DELAY_MS = 5 * 1000 /*预解析延迟*/;
    // 单例模式
    private static volatile DnsManager instance = null;

    /**
     * Added to TrackEventHandler's URL blacklist during init.
     */
    private static final String REFERER = "https://dns.google/resolve";

    private DnsManager() {
    }

    /**
     * Set only by init, and only when the whitelist is non-empty; sortAddresses,
     * recordConnectResult and preLookup do nothing until it is true.
     */
    private volatile boolean initialized = false;
    /**
     * Set by a disconnect, so that only the first onConnected after it starts a pre-resolve.
     */
    private volatile boolean networkDisconnected = false;

    /**
     * Epoch milliseconds of the last pre-resolve that passed the throttle; zero means none has run
     * yet.
     */
    private volatile long lastPreLookupTime = 0l;
    private DnsRefreshTask refreshTask = null;

    private final RiverDns resolver = new RiverDns();
    /* 评分模块 */
    private final IpGradeEvaluator gradeEvaluator = new IpGradeEvaluator();
    private final ScorePluginManager ipConnectInfoStore = new ScorePluginManager();

    /**
     * Exact host names to track; init returns without doing anything while this is empty, so hosts
     * are added before init.
     */
    private final Set<String> hostWhitelist = new HashSet<String>();
    /**
     * Matched by exact string equality against the full request URL passed to recordConnectResult.
     */
    private final Set<String> urlBlacklist = new HashSet<String>();

    // 历史记录，有排序需要，按域名分组
    private final Map<String, List<IpConnectInfo>> ipInfoCache = new ConcurrentHashMap();

    /**
     * Day key stored in each record: year, month and day joined by underscores. Records with
     * different day strings never match each other.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());

    private Context context;
    /**
     * Runs the repeating DnsRefreshTask, with a core pool of two threads from TaskExecutor's
     * factory.
     */
    private ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(2, TaskExecutor.THREAD_FACTORY);
    private String currentDate;
    private String expiredDate;

    /**
     * Double-checked locking; the volatile field makes a thread that sees a non-null instance also
     * see it fully built.
     */
    public static DnsManager getInstance() {
        if (null == DnsManager.instance) {
            synchronized (DnsManager.class) {
                if (null == DnsManager.instance) {
                    DnsManager.instance = new DnsManager();
                }
            }
        }
        return DnsManager.instance;
    }

    /**
     * 初始化
     *
     * @param context the application context
     */
    public  void init(Context context) {
        LogHelper.d(TAG, "init context=" + context);
        // With no hosts whitelisted the manager stays uninitialized, so every later tracking call
        // returns without work.
        if (hostWhitelist.size() == 0) {
            return;
        }
        this.context = context;
        this.initialized = true;

        TrackEventHandler.addBlackListUrl(REFERER);
        QueryManager.init(this.context);
        // 网络变化监听
        NetworkStateManager.getInstance().registerListener(new DnsNetworkChangeListener());
        // 缓存预加载
        getCurrentDate();
        // Both day strings are computed here once and cached; later calls return the same values
        // for the rest of the process.
        getExpiredDate();
        // preLookup runs before schedulePeriodicRefresh, so the refresh's first run at delay zero
        // normally falls inside the 60-second throttle and skips a second pre-resolve.
        preLookup();
        // Stored records load on a background thread, so a sort just after init may see only
        // records created in this run.
        loadHistoryAsync();
        // 周期性刷新
        schedulePeriodicRefresh(0l);
        // 清除过期数据
        clearOldRecords();
    }

    /**
     * 添加需要管理的host
     *
     * @param host host
     */
    public void addHostToWhitelist(String host) {
        if (StringUtils.isNotEmpty(host)) {
            hostWhitelist.add(host);
        }
    }

    /**
     * 批量添加需要管理的host
     *
     * @param hostList 域名集合
     */
    public void addHostsToWhitelist(List<String> hostList) {
        if (null != hostList && hostList.size() > 0) {
            hostWhitelist.addAll(hostList);
        }
    }

    /**
     * 添加黑名单中的url
     *
     * @param url URL
     */
    public void addUrlToBlacklist(String url) {
        if (StringUtils.isNotEmpty(url)) {
            urlBlacklist.add(url);
        }
    }

    /**
     * 添加黑名单中的URL
     *
     * @param urlList URL集合
     */
    public void addUrlsToBlacklist(List<String> urlList) {
        if (null != urlList && urlList.size() > 0) {
            urlBlacklist.addAll(urlList);
        }
    }

    /**
     * 记录域名解析出的IP地址，并按评分排序
     *
     * @param host            域名
     * @param inetAddressList 解析出的IP地址列表
     * @return IP信息列表
     */
    public List<InetAddress> sortAddresses(final String host, List<InetAddress> inetAddressList) {
        LogHelper.d(TAG, "sortInetAddressList host=" + host + " addressList=" + inetAddressList);
        // Every early return and any caught exception hand back the caller's own list unchanged,
        // so a failure here never drops addresses.
        List<InetAddress> sortedAddressList = inetAddressList;
        try {
            if (!initialized) {
                LogHelper.d(TAG, "sortInetAddressList error, call init first!");
                return sortedAddressList;
            }
            if (!isHostWhitelisted(host)) {
                LogHelper.w(TAG, "sortInetAddressList error, host(" + host + ") not in whitelist");
                return sortedAddressList;
            }
            // A null or empty list skips recording and is returned as is.
            if (null != inetAddressList && inetAddressList.size() != 0) {
                if (!ipInfoCache.containsKey(host)) {
                    List<IpConnectInfo> infoList = new CopyOnWriteArrayList<IpConnectInfo>();
                    ipInfoCache.put(host, infoList);
                }
                // add IpConnectInfo to cache
                for (InetAddress address : inetAddressList) {
                    // Recording a lookup makes sure each address has a record for today that the
                    // comparator can find; a newly created record has grade zero until the next
                    // regrade.
                    updateIpConnectInfo(host, address.getHostAddress(), STATE_LOOKUP);
                }
                sortedAddressList = sortByGrade(inetAddressList, ipInfoCache.get(host));
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "sortInetAddressList error:" + e);
        }
        return sortedAddressList;
    }

    /**
     * 记录IP地址的连通情况
     *
     * @param host      域名
     * @param ip        ip地址
     * @param url       网络请求完整Host的URL
     * @param isSuccess 该IP是否与该域名能连通
     */
    public void recordConnectResult(String host, String ip, String url, boolean isSuccess) {
        LogHelper.d(TAG, "recordIPConnectInfo host=" + host + " ip=" + ip + " url=" + url + " isSucc=" + (isSuccess ? 1 : 0));
        try {
            if (!initialized) {
                LogHelper.d(TAG, "recordIPConnectInfo error, call init first!");
                return;
            }
            if (!isHostWhitelisted(host)) {
                LogHelper.w(TAG, "recordIPConnectInfo error, host(" + host + ") not in whitelist");
                return;
            }
            // A result is dropped only when the exact URL string is blacklisted; the host and IP
            // are not checked against this set.
            if (isUrlBlacklisted(url)) {
                LogHelper.w(TAG, "recordIPConnectInfo error, url(" + url + ") in blacklist");
                return;
            }
            updateIpConnectInfo(host, ip, isSuccess ? STATE_SUCCESS : STATE_FAILURE);
        } catch (Exception e) {
            LogHelper.w(TAG, "recordIPConnectInfo error:" + e);
        }
    }

    private boolean isHostWhitelisted(String host) {
        // Empty input is never looked up in the set and counts as not whitelisted.
        return StringUtils.isNotEmpty(host) ? hostWhitelist.contains(host) : false;
    }

    private boolean isUrlBlacklisted(String url) {
        return StringUtils.isNotEmpty(url) ? urlBlacklist.contains(url) : false;
    }

    private void clearDnsCache() {
        LogHelper.d(TAG, "clearDNSCache");
        // Clears the cache held by CacheDnsResolver, not ipInfoCache, so connection history
        // survives a disconnect.
        CacheDnsResolver.clear();
    }

    private List<InetAddress> sortByGrade(List<InetAddress> ipList, List<IpConnectInfo> IpInfoList) {
        // Fewer than two addresses, or no records for the host, leave nothing to reorder.
        if (null == ipList || ipList.size() <= 1 || null == IpInfoList || IpInfoList.size() == 0){
            return ipList;
        }

        // Sorts a copy, so the caller's list keeps its order.
        List<InetAddress> sortList = new ArrayList<InetAddress>(ipList);
        Collections.sort(sortList, new Comparator<InetAddress>() {
            @Override
            public int compare(InetAddress lhs, InetAddress rhs) {
                if (null == lhs || null == rhs) {
                    return 0;
                }

                IpConnectInfo lhsInfo = findIpConnectInfo(IpInfoList, lhs.getHostAddress(), getCurrentDate());
                IpConnectInfo rhsInfo = findIpConnectInfo(IpInfoList, rhs.getHostAddress(), getCurrentDate());
                // An address with no record for today compares as equal to any other address.
                if (null == lhsInfo || null == rhsInfo) {
                    return 0;
                }

                float left = lhsInfo.getGrade();
                float right = rhsInfo.getGrade();
                // The arguments are swapped to sort by grade in descending order. For lhs 0.8 and
                // rhs 0.3, Float.compare(0.3, 0.8) is negative, so the 0.8 address comes first.
                return Float.compare(right, left);
            }
        });
        return sortList;
    }

    /**
     * Linear scan that returns the first record whose IP and day string both match. It returns
     * null for a null or empty list or when nothing matches, so a record from an earlier day is
     * never returned.
     */
    private IpConnectInfo findIpConnectInfo(List<IpConnectInfo> list, String ip, String date) {
        IpConnectInfo ipConnectInfo = null;
        if (null != list && list.size() != 0) {
            for (IpConnectInfo info : list) {
                if (StringUtils.isEqual(ip, info.getIp()) && StringUtils.isEqual(date, info.getDate())) {
                    ipConnectInfo = info;
                    break;
                }
            }
        }
        return ipConnectInfo;
    }

    private void schedulePeriodicRefresh(long delayMs) {
        if (null == refreshTask) {
            refreshTask = new DnsRefreshTask();
        }
        // The fixed-rate period is twice the pre-resolve interval, so a refresh runs every 120
        // seconds after the initial delay.
        scheduler.scheduleAtFixedRate(refreshTask, delayMs, 2 * (PRE_LOOKUP_INTERVAL_MS), TimeUnit.MILLISECONDS);
    }

    /**
     * Computed on the first call and kept in the field for the life of the instance.
     */
    private String getCurrentDate() {
        if (StringUtils.isEmpty(currentDate)) {
            Date date = new Date();
            currentDate = dateFormat.format(date);
        }
        return currentDate;
    }

    /**
     * Returns the date string for 2 days ago
     */
    private String getExpiredDate() {
        if (StringUtils.isEmpty(expiredDate)) {
            Calendar calendar = Calendar.getInstance();
            // Stepping back two days through DAY_OF_YEAR relies on the lenient Calendar
            // normalizing the field. On day 1 the field becomes -1, which rolls back to December
            // 30 of the previous year.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 2);
            Date date = calendar.getTime();
            expiredDate = dateFormat.format(date);
        }
        return expiredDate;
    }

    private void preLookup() {
        LogHelper.d(TAG, "preLookup");
        if (!initialized) {
            LogHelper.d(TAG, "preLookup error, call init first!");
            return;
        }
        long now = System.currentTimeMillis();
        // Throttle example: after a pass at t = 0 s, a call at t = 30 s is skipped and one at t =
        // 61 s runs. The time is stamped before the async work is queued, so overlapping callers
        // see it too.
        if (lastPreLookupTime != 0 && (now - lastPreLookupTime) < PRE_LOOKUP_INTERVAL_MS) {
            LogHelper.d(TAG, "preLookup error, too frequently!");
            return;
        }
        lastPreLookupTime = now;
        Callable<Object> callable = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // pre lookup
                for (String host : hostWhitelist) {
                    // Each host is resolved on its own; an unknown host is logged and the loop
                    // goes on with the rest.
                    try {
                        resolver.lookup(host);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };

        // Runs five seconds later on TaskExecutor; the throttle counts from scheduling, not from
        // completion.
        TaskExecutor.getInstance().schedule(callable, PRE_LOOKUP_DELAY_MS);
    }

    private void loadHistoryAsync() {
        Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // A single load serves all hosts; each host then picks its own records out of the
                // shared list.
                List<IpConnectInfo> totalIpConnectInfos = loadIpConnectInfos();
                for (String host : hostWhitelist) {
                    mergeHostRecords(totalIpConnectInfos, host);
                }
            }
        };
        TaskExecutor.getInstance().execute(refreshRunnable);
    }

    private List<IpConnectInfo> loadIpConnectInfos() {
        return QueryManager.getAllConnectInfo(getExpiredDate());
    }

    private void clearOldRecords() {
        // Deletion runs asynchronously with the same two-days-back day string that
        // loadIpConnectInfos passes to its query.
        QueryManager.clearExpiredConnectInfoAsync(getExpiredDate());
    }

    private void mergeHostRecords(List<IpConnectInfo> recordList, String host) {
        List<IpConnectInfo> ipConnectInfoList = ipInfoCache.get(host);
        // Creates the host's list even when nothing was loaded, so later lookups find an existing
        // list.
        if (null == ipConnectInfoList) {
            ipConnectInfoList = new CopyOnWriteArrayList<IpConnectInfo>();
            ipInfoCache.put(host, ipConnectInfoList);
        }
        if (null == recordList || recordList.size() == 0) {
            return;
        }
        int size = recordList.size();
        // Walks the loaded list from last to first, so matching records are appended in the
        // reverse of the query order.
        for (int i = size - 1; i >= 0; i--) {
            IpConnectInfo current = recordList.get(i);
            if (StringUtils.isEqual(host, current.getHost())) {
                ipConnectInfoList.add(current);
            }
        }

        // Regrades every record now in the host's list, including any created in this run before
        // the load finished, and then hands the list to the score store.
        gradeAndSave(ipConnectInfoList);
    }

    private void gradeAndSave(List<IpConnectInfo> list) {
        for (IpConnectInfo info : list) {
            // The evaluator is given only the host and IP, not this record's counters.
            info.setGrade(gradeEvaluator.evaluateGrade(info.getHost(), info.getIp()));
        }
        ipConnectInfoStore.apply(list);
    }

    private void insertIpConnectInfo(String host, String ip, int state) {
        // Creates the host's list if it is missing, since updateIpConnectInfo can reach this point
        // before any list exists.
        if (!ipInfoCache.containsKey(host)) {
            List<IpConnectInfo> infoList = new CopyOnWriteArrayList<IpConnectInfo>();
            ipInfoCache.put(host, infoList);
        }
        IpConnectInfo connectInfo = new IpConnectInfo();
        long now = System.currentTimeMillis();
        connectInfo.setTimestamp(now);
        connectInfo.setHost(host);
        connectInfo.setIp(ip);
        connectInfo.setDate(getCurrentDate());
        if (state == STATE_SUCCESS) {
            connectInfo.setTotalSuccCount(1);
            connectInfo.setLastSuccTime(now);
        } else if (state == STATE_FAILURE) {
            connectInfo.setTotalErrorCount(1);
            connectInfo.setLastFailedTime(now);
        }
        // The new record goes into memory first and is written to storage asynchronously.
        ipInfoCache.get(host).add(connectInfo);
        QueryManager.insertConnectInfoAsync(connectInfo);
    }

    private void updateIpConnectInfo(String host, String ip, int state) {
        // A record from an earlier day never matches, so the first event under a new day string
        // creates a fresh record instead of extending the old counters.
        IpConnectInfo ipConnectInfo = findIpConnectInfo(ipInfoCache.get(host), ip, getCurrentDate());
        if (null == ipConnectInfo) {
            insertIpConnectInfo(host, ip, state);
        } else {
            long now = System.currentTimeMillis();
            ipConnectInfo.setTimestamp(now);
            ipConnectInfo.setHost(host);
            ipConnectInfo.setIp(ip);
            ipConnectInfo.setDate(getCurrentDate());
            if (state == STATE_SUCCESS) {
                ipConnectInfo.setTotalSuccCount(ipConnectInfo.getTotalSuccCount() + 1);
                ipConnectInfo.setLastSuccTime(now);
            } else if (state == STATE_FAILURE) {
                ipConnectInfo.setTotalErrorCount(ipConnectInfo.getTotalErrorCount() + 1);
                ipConnectInfo.setLastFailedTime(now);
            }
            // The record is already in the in-memory list and is changed in place, so only storage
            // needs updating.
            QueryManager.updateConnectInfoAsync(ipConnectInfo);
        }
    }

    private class DnsNetworkChangeListener implements NetworkStateManager.NetworkStateListener {
        @Override
        public void onConnected() {
            LogHelper.d(TAG + "$" + DnsNetworkChangeListener.class.getSimpleName(), "onConnected");
            // Without a prior disconnect, a connect callback does nothing.
            if (networkDisconnected) {
                networkDisconnected = false;
                // pre lookup
                preLookup();
            }
        }

        @Override
        public void onDisconnected() {
            LogHelper.d(TAG + "$" + DnsNetworkChangeListener.class.getSimpleName(), "onDisconnected");
            networkDisconnected = true;
            clearDnsCache();
        }
    }

    private class DnsRefreshTask implements Runnable {
        @Override
        public void run() {
            if (ipInfoCache == null) {
                return;
            }
            // A snapshot is taken before regrading, and the cache is then cleared and refilled
            // from it, so the same host keys and list objects stay in place.
            Map<String, List<IpConnectInfo>> refreshMap = new HashMap(ipInfoCache);
            for (Map.Entry<String, List<IpConnectInfo>> entry : ipInfoCache.entrySet()) {
                String host = entry.getKey();
                gradeAndSave(entry.getValue());
            }
            ipInfoCache.clear();
            ipInfoCache.putAll(refreshMap);
            refreshMap.clear();

            // pre lookup
            preLookup();
        }
    }

}
