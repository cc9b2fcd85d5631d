/*
 * Records the pages and static resources listed by the server and downloads each one in the
 * background. saveCacheData replaces all entries with the new list and queues one CacheLoadTask
 * per entry on TaskExecutor. getCachedFile then reports a file only once its download exists on
 * disk. Entries are keyed by URL without query or fragment, the same stripped form
 * WebViewCacheInterceptor looks up.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.core.webveiew.model.CacheLoadTask;
import com.lanrato.riversdk.core.webveiew.model.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录服务器下发的预加载页面和静态资源，并在后台下载到缓存目录
 */
public class WebViewCacheManager {
    private static final String TAG = "WebViewCacheManager";

    private static final WebViewCacheManager INSTANCE = new WebViewCacheManager();

    /** 去掉参数后的url -> 缓存信息 */
    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();

    public static WebViewCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Pages and resource entries are merged into one list; pages are flagged with setHtml(true).
     */
    public void saveCacheData(Context context, CacheEntryData data) {
        List<CacheEntry> all = new ArrayList<CacheEntry>();
        for (String html : data.getHtmls()) {
            CacheEntry entry = new CacheEntry(html);
            entry.setHtml(true);
            all.add(entry);
        }
        // getLists may be null, in which case only pages are saved.
        if (data.getLists() != null) {
            all.addAll(data.getLists());
        }
        // Entries from an earlier call are dropped; lookups made during the rebuild miss and fall
        // back to the network.
        entries.clear();
        // The root path is the one set by the WebViewCacheInterceptor constructor.
        String rootPath = CacheManager.getInstance().getRootPath();
        for (CacheEntry entry : all) {
            String url = stripUrl(entry.getUrl());
            entry.setFilePath(rootPath);
            entry.setFileName(Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1));
            // A later entry with the same stripped URL replaces the earlier one in the map, though
            // both downloads are still queued.
            entries.put(url, entry);
            // Downloads run asynchronously, so the entry exists before its file does.
            TaskExecutor.getInstance().execute(new CacheLoadTask(context, entry));
        }
        LogHelper.i(TAG, "saveCacheData entries=" + entries.size());
    }

    /**
     * 已下载到本地的文件，没有时返回 null
     */
    public File getCachedFile(String url) {
        CacheEntry entry = entries.get(stripUrl(url));
        if (entry == null) {
            return null;
        }
        File file = new File(entry.getFilePath(), entry.getFileName());
        // The existence check covers downloads that are still running or have failed: the entry is
        // there but no file yet.
        return file.exists() ? file : null;
    }

    /**
     * 去掉url中的参数和锚点
     */
    public static String stripUrl(String url) {
        // Cuts at whichever of '?' or '#' comes first: "a.html?x=1#top" and "a.html#top?x" both
        // give "a.html"; a URL with neither is returned unchanged.
        int end = url.length();
        int query = url.indexOf('?');
        int hash = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        return url.substring(0, end);
    }
}
