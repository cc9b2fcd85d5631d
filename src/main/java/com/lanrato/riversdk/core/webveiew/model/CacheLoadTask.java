/*
 * Runnable that, on whatever thread runs it, asks the shared CacheManager to fetch one CacheEntry,
 * so a download starts only when the cached file is missing or its hash does not match.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.content.Context;

import com.lanrato.riversdk.core.callback.RequestCallback;

import java.io.File;

public class CacheLoadTask implements Runnable {
    private static final String TAG = "a";
    private Context context;
    private CacheEntry cacheEntry;

    public CacheLoadTask(Context context, CacheEntry cacheEntry) {
        this.context = context;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public void run() {
        // All three callback handlers are empty, so success, failure and errors go no further.
        CacheManager.getInstance().fetch(context, cacheEntry, new RequestCallback<File>() {

            @Override
            public void onSuccess(int code, File data) {
            }

            @Override
            public void onFailure(int code, String errorMessage) {
            }

            @Override
            public void onError(int code, String errorMessage) {
            }
        });
    }
}
