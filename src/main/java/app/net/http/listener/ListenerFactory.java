/*
 * Feeds okhttp connection outcomes into DnsManager. The shared listener reports each connectEnd as
 * a success and each connectFailed as a failure, passing the request host, the connected IP and
 * the full url. The factory returns that same stateless instance for every call, so nothing is
 * allocated per call.
 */
package app.net.http.listener;

import com.lanrato.riversdk.core.net.config.DnsManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Protocol;

/**
 * okhttp 事件监听：把每次连接的 IP 连通情况交给 DnsManager 记录
 */
public class ListenerFactory {

    private static final EventListener LISTENER = new EventListener() {
        @Override
        public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            record(call, address, true);
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException e) {
            record(call, address, false);
        }
    };

    public static final EventListener.Factory factory = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            return LISTENER;
        }
    };

    private static void record(Call call, InetSocketAddress address, boolean success) {
        HttpUrl url = call.request().url();
        // An unresolved socket address has no InetAddress and is skipped, since there is no IP to
        // record.
        if (address.getAddress() != null) {
            DnsManager.getInstance().recordConnectResult(url.host(), address.getAddress().getHostAddress(), url.toString(), success);
        }
    }
}
