/*
 * SDK configuration map that loads values on demand. When a key has not been stored, it reads the
 * string resource of the same name through the application Context and caches any non-empty
 * result. Later reads return the cached value.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

/**
 * SDK配置（GAMECODE、PRODUCTID、SECRETKEY、PTCODE等）：未载入的键按同名字符串资源读取并缓存
 */
public class SDKConfigDataMap extends DataMap {

    public SDKConfigDataMap(int capacity) {
        super(capacity);
    }

    @Override
    public synchronized String getStringData(String key) {
        if (!data.containsKey(key)) {
            Context context = RiverSDKApplicationProxy.getContext();
            // Without a Context nothing is cached, so a later call made after the Context exists
            // can still load the key.
            if (context == null) {
                return "";
            }
            String value = ResourceUtils.getString(context, key);
            // An empty or missing resource is not stored, so each later call looks the resource up
            // again.
            if (value == null || value.length() == 0) {
                return "";
            }
            data.put(key, value);
        }
        // The parent method is also synchronized on this instance. The lock is reentrant, so
        // calling it while holding the lock is allowed.
        return super.getStringData(key);
    }
}
