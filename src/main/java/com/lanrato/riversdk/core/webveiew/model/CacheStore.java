package com.lanrato.riversdk.core.webveiew.model;

import android.content.Context;

import com.lanrato.riversdk.core.callback.RequestCallback;

/**
 * description : Cache file store interface
 */
public interface CacheStore<T> {


    /**
     * Load it from the cache store
     *
     * @param context        {@link Context}
     * @param resource       {@link CacheEntry}
     * @param resultCallback {@link RequestCallback}
     */
    void fetch(Context context, CacheEntry resource, RequestCallback<T> resultCallback);

    /**
     * Remove the resource
     *
     * @param url resource url
     * @return whether a cached file was removed
     */
    boolean remove(String url);

    /**
     * Clear the cache, local cache file
     */
    void clear();


    /**
     * Get the cache entry
     *
     * @param url url
     * @return CacheEntry
     */
    CacheEntry getEntry(String url);
}
