/*
 * Keeps web resources as files under one root directory, by default the app's cache dir. fetch
 * chooses between the file on disk and a download through StaticResourceHelper. getEntry, remove
 * and clear scan only the files directly in the root, matching on the URL's last path segment. The
 * single shared instance means setRootPath changes the root for every later caller.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.webveiew.utils.StaticResourceHelper;

import java.io.File;

/**
 * Cache url (File download)
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class CacheManager implements CacheStore<File> {
    private static final String TAG = "SDUrlCache";

    private static volatile CacheManager instance;

    private String cacheDir;

    /**
     * Double-checked locking: volatile makes the built instance visible to other threads, and the
     * lock allows only one creation.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * RiverSDKApplicationProxy must hold an application before the first getInstance call.
     */
    private CacheManager() {
        cacheDir = RiverSDKApplicationProxy.getApplication().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    @Override
    public void fetch(Context context, CacheEntry resource, final RequestCallback<File> resultCallback) {
        if (resource == null) {
            return;
        }
        String filePath = resource.getFilePath() + File.separator + resource.getFileName();
        File file = new File(filePath);
        // If an HTML entry's file exists, it is only logged and the callback is not called. If an
        // HTML entry's file is missing, it falls through to the hash check.
        if (resource.isHtml() && file.exists()) {
            LogHelper.i(TAG, "html file exists， url=" + resource.getUrl());
        } else if (resource.getHash() != null && resource.getHash().equals(EncryptUtils.getFileHash(file))) {
            resultCallback.onSuccess(1, file);
            LogHelper.i(TAG, "resource file exists， url=" + resource.getUrl());
        } else {
            StaticResourceHelper.downloadResource(context, resource, resultCallback);
        }
    }


    /**
     * Null or empty input keeps the current root; returning this allows chaining.
     */
    public CacheManager setRootPath(String rootPath) {
        if (!TextUtils.isEmpty(rootPath)) {
            this.cacheDir = rootPath;
        }
        return this;
    }

    public String getRootPath() {
        return cacheDir;
    }

    @Override
    public boolean remove(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The name is the text after the last '/'. "cdn/js/app.js" gives "app.js", a URL ending in
        // '/' gives an empty name and returns false, and a URL with no '/' is used whole.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File dir = new File(cacheDir);
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                if (file.getAbsolutePath().contains(fileName)) {
                    file.delete();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clear() {
        File dir = new File(cacheDir);
        if (dir.exists()) {
            // Only entries directly under the root are touched; File.delete does not remove a
            // subdirectory that still has contents.
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }

    @Override
    public CacheEntry getEntry(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = new File(cacheDir);
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                if (file.getAbsolutePath().contains(fileName)) {
                    CacheEntry entry = new CacheEntry(url, EncryptUtils.getFileHash(file));
                    entry.setFilePath(cacheDir);
                    // The name comes from the URL, not from the matched file, so a later fetch
                    // looks for root/app.js.
                    entry.setFileName(fileName);
                    return entry;
                }
            }
        }
        return null;
    }
}
