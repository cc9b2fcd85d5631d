/*
 * Singleton that registers one default-network callback with ConnectivityManager. It forwards
 * availability to every registered listener, calling onConnected when a network becomes available
 * and onDisconnected when it is lost. init must run before any events arrive. Listeners registered
 * before or after init both receive later events, because the callback reads the live list.
 */
package com.lanrato.riversdk.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听网络连接状态，通知已注册的监听者
 */
public class NetworkStateManager {
    private static final String TAG = "NetworkStateManager";
    private static volatile NetworkStateManager instance;

    /**
     * A copy-on-write list lets the network callback iterate while registerListener adds entries
     * on another thread, without locking.
     */
    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * This is set only after registration succeeds. If the service is missing or registration
     * throws SecurityException, a later init tries again.
     */
    private boolean initialized;

    public interface NetworkStateListener {
        void onConnected();

        void onDisconnected();
    }

    public static NetworkStateManager getInstance() {
        if (instance == null) {
            synchronized (NetworkStateManager.class) {
                if (instance == null) {
                    instance = new NetworkStateManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // The application Context is used, so the long-lived registration does not keep an
        // Activity referenced.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        try {
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    LogHelper.d(TAG, "onAvailable");
                    // Each listener is notified in registration order. An exception thrown by one
                    // listener stops the rest from being notified for that event.
                    for (NetworkStateListener listener : listeners) {
                        listener.onConnected();
                    }
                }

                @Override
                public void onLost(Network network) {
                    LogHelper.d(TAG, "onLost");
                    for (NetworkStateListener listener : listeners) {
                        listener.onDisconnected();
                    }
                }
            });
            initialized = true;
        } catch (SecurityException e) {
            LogHelper.w(TAG, "registerDefaultNetworkCallback failed: " + e);
        }
    }

    public void registerListener(NetworkStateListener listener) {
        // The same listener instance is added at most once, compared with equals. A null listener
        // is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
