/*
 * Answers WebView requests from local files when a copy exists. interceptRequest strips the query
 * and fragment from the URL, checks the extension against CacheExtensionConfig, and allows pages
 * only when their URL appears in the list from the server. It then tries the file downloaded by
 * WebViewCacheManager and, failing that, a file of the same name in the asset directory. Any null
 * return lets the request go to the network. Subclasses supply getStaticResourceList to fetch the
 * list of pages and resources.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.webveiew.config.CacheExtensionConfig;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.core.webveiew.model.CacheManager;
import com.lanrato.riversdk.core.webveiew.utils.MimeTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * WebView 请求拦截：服务器下发的页面和静态资源已在本地（缓存目录或 assets）时，用本地文件响应
 */
public abstract class WebViewCacheInterceptor {
    public static final String TAG = "WebViewCacheInterceptor";

    protected Context mContext;
    private final String assetDir;
    private final CacheExtensionConfig extensionConfig;
    /**
     * Once closeIntercept clears it, every request goes to the network; nothing shown sets it
     * back.
     */
    private volatile boolean intercept = true;
    /**
     * Replaced as a whole in setHtmlList rather than changed in place, so a reader sees either the
     * old list or the new one.
     */
    private volatile List<String> htmlList = new ArrayList<String>();

    public WebViewCacheInterceptor(Builder builder) {
        mContext = builder.context;
        assetDir = builder.assetDir;
        extensionConfig = builder.cacheExtensionConfig;
        // Creates the cache directory, then makes it CacheManager's root, which
        // WebViewCacheManager.saveCacheData stamps on each entry as its file path; an interceptor
        // must be built before cache data is saved.
        new File(builder.cachePath).mkdirs();
        CacheManager.getInstance().setRootPath(builder.cachePath);
    }

    /**
     * 向服务器拉取需要预加载的页面和资源列表
     */
    public abstract void getStaticResourceList(RequestCallback<CacheEntryData> callback);

    public void closeIntercept() {
        intercept = false;
    }

    protected void setHtmlList(List<String> htmls) {
        List<String> urls = new ArrayList<String>();
        for (String html : htmls) {
            urls.add(WebViewCacheManager.stripUrl(html));
        }
        htmlList = urls;
    }

    public WebResourceResponse interceptRequest(String url) {
        // Only URLs starting with "http" (which includes "https") are considered.
        if (!intercept || url == null || !url.startsWith("http")) {
            return null;
        }
        String path = WebViewCacheManager.stripUrl(url);
        String extension = MimeTypes.getFileExtension(path);
        // Extensions not in the allowed set never reach the file lookup.
        if (!extensionConfig.canCache(extension)) {
            return null;
        }
        // 页面只拦截服务器下发的列表中的
        if (extension.startsWith("htm") && !htmlList.contains(path)) {
            return null;
        }
        // open returns null when neither a cached file nor an asset exists.
        InputStream in = open(path);
        if (in == null) {
            return null;
        }
        LogHelper.d(TAG, "interceptRequest from local url=" + path);
        // The MIME type comes from the path; the charset is always given as UTF-8, whatever the
        // file type.
        return new WebResourceResponse(MimeTypes.getMimeTypeFromUrl(path), "UTF-8", in);
    }

    private InputStream open(String path) {
        try {
            // A downloaded cache file takes priority over the bundled asset.
            File file = WebViewCacheManager.getInstance().getCachedFile(path);
            if (file != null) {
                return new FileInputStream(file);
            }
            return mContext.getAssets().open(assetDir + "/" + path.substring(path.lastIndexOf('/') + 1));
        } catch (IOException notLocal) {
            return null;
        }
    }

    public static class Builder {
        private final Context context;
        private String assetDir = "";
        private CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        private String cachePath;

        public Builder(Context context) {
            // The application context avoids keeping an Activity alive; the cache path defaults to
            // the app's cache directory.
            this.context = context.getApplicationContext();
            this.cachePath = this.context.getCacheDir().getAbsolutePath();
        }

        public Builder setAssetDir(String assetDir) {
            this.assetDir = assetDir;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            this.cacheExtensionConfig = config;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }
    }
}
