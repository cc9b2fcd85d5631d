/*
 * Process-wide registry holding at most one callback per SDKCallbackType. A ConcurrentHashMap
 * backs it so threads can register and look up at the same time; flows register a callback and
 * later fetch or remove it to deliver their result.
 */
package com.lanrato.riversdk.core.callback;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按类型保存游戏注册的回调，结果由各业务取出后回传
 */
public class SDKCallbackInstance {

    private static final String TAG = "SDKCallbackInstance";

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully
     * constructed instance.
     */
    private static volatile SDKCallbackInstance instance;

    private final Map<SDKCallbackType, BaseCallback> callbacks = new ConcurrentHashMap<>();

    public enum SDKCallbackType {
        INIT,
        LOGIN,
        SWITCH,
        ACCOUNT_BINDINFO,
        PURCHASE,
        WEBVIEW,
        FB_SOCIAL
    }

    public static SDKCallbackInstance getInstance() {
        if (instance == null) {
            synchronized (SDKCallbackInstance.class) {
                if (instance == null) {
                    instance = new SDKCallbackInstance();
                }
            }
        }
        return instance;
    }

    public void registerCallback(SDKCallbackType type, BaseCallback callback) {
        LogHelper.d(TAG, "registerCallback type=" + type + " callback=" + callback);
        // Null means unregister, since ConcurrentHashMap rejects null values; registering again
        // for the same type replaces the earlier callback.
        if (callback == null) {
            callbacks.remove(type);
        } else {
            callbacks.put(type, callback);
        }
    }

    public BaseCallback getCallback(SDKCallbackType type) {
        return callbacks.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseCallback> T getCallbackOrDefault(SDKCallbackType type, T defaultCallback) {
        BaseCallback callback = callbacks.get(type);
        // The cast is unchecked: if the stored callback is not a T, the ClassCastException appears
        // at the caller's assignment, not here.
        return callback != null ? (T) callback : defaultCallback;
    }

    public BaseCallback removeCallback(SDKCallbackType type) {
        LogHelper.d(TAG, "removeCallback type=" + type);
        return callbacks.remove(type);
    }

    public boolean hasCallback(SDKCallbackType type) {
        return callbacks.containsKey(type);
    }
}
