/*
 * Drives NetworkClient under Robolectric against a local StubServer whose address is stored under
 * ServerEndpoints.SERVER_KEY before each test. The tests cover a signed and encrypted POST echoed
 * back as JSON, retries that end in callbackError after a server error, and connection failure
 * through both the callback and the synchronous post. They also cover DnsManager recording
 * connections only for whitelisted hosts, and ScorePluginManager ranking of addresses.
 * Asynchronous results come back through the Result callback, which pumps the main looper while it
 * waits.
 */
package com.lanrato.riversdk.core.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.net.config.DnsManager;
import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;
import com.lanrato.riversdk.core.net.pur.query.QueryManager;
import com.lanrato.riversdk.core.net.pur.score.ScorePluginManager;
import com.lanrato.riversdk.core.net.signing.RequestSigner;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // From here on, URLs built by ServerEndpoints, such as the events API base, lead to this
        // server.
        SdkInformation.getInstance().getUserBundle().putStringData(ServerEndpoints.SERVER_KEY, server.baseUrl());
    }

    @Test
    public void signedPostReachesServerAndItsJsonComesBack() throws Exception {
        StubServer.route("/test/echo", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) {
                return new JSONObject(request.params).toString();
            }
        });
        String url = ServerEndpoints.buildEventsApiUrl() + "test/echo";
        // Adds the URL to RequestSigner's encrypted list before the request is made.
        RequestSigner.addEncryptedUrl(url);
        Bundle params = new Bundle();
        params.putString("roleId", "r-42");
        Result result = new Result();
        NetworkClient.getInstance().request(context, url, RequestEntity.obtain(params), result);

        JSONObject json = result.await().json;
        // 参数加密传输、服务器校验 paramSign 后解出，加密的响应解密后回到 DataCallback
        assertEquals("2.0", json.getString("apiSecretVersion"));
        assertEquals("r-42", json.getString("roleId"));
    }

    @Test
    public void serverErrorIsRetriedThenEndsInCallbackError() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        StubServer.route("/test/broken", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) {
                hits.incrementAndGet();
                throw new IllegalStateException("down");
            }
        });
        Result result = new Result();
        NetRequest request = NetRequest.obtain();
        request.setUrl(ServerEndpoints.buildEventsApiUrl() + "test/broken");
        request.setRequestMethod(NetRequest.RequestMethod.METHOD_4);
        request.setRequestParams(RequestEntity.obtain(new Bundle()));
        // Two retries after the first attempt make three hits on the route, as asserted below.
        request.setMaxRetryTimes(2);
        request.setCallback(result);
        NetworkClient.getInstance().execute(request);

        // The route throws on every hit, and the final error message carries the 500 status rather
        // than a body.
        assertTrue(result.await().error.contains("500"));
        assertNull(result.json);
        assertEquals(3, hits.get());
    }

    @Test
    public void unreachableHostEndsInErrorPaths() throws Exception {
        // Binding to port 0 takes a free local port; closing the socket leaves that port with no
        // listener, so connecting to it fails.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String url = "http://127.0.0.1:" + socket.getLocalPort() + "/api/sdkInit";
        socket.close();
        Result result = new Result();
        NetworkClient.getInstance().request(context, url, RequestEntity.obtain(new Bundle()), result);
        assertNotNull(result.await().error);
        assertNull(result.json);

        // post is synchronous and returns a NetResponse even when no connection was made.
        NetResponse response = NetworkClient.getInstance().post(url, RequestEntity.obtain(new Bundle()));
        assertFalse(response.isSuccess());
        try {
            response.getBody();
            fail("no body without a response");
        } catch (IOException expected) {
        }
    }

    @Test
    public void dnsManagerRecordsOnlyWhitelistedHosts() throws Exception {
        DnsManager.getInstance().addHostsToWhitelist(ServerEndpoints.buildGlobalHostList());
        DnsManager.getInstance().init(context);
        // Evicting pooled connections makes the following requests open new connections instead of
        // reusing earlier ones.
        NetworkClient.getInstance().getClient().connectionPool().evictAll();
        String path = "/api/sdkInit";
        Result listed = new Result();
        Result other = new Result();
        NetworkClient.getInstance().request(context, server.baseUrl() + path, RequestEntity.obtain(new Bundle()), listed);
        // The same server reached by the name localhost, which the whitelist does not hold, so it
        // must never be recorded.
        NetworkClient.getInstance().request(context, server.baseUrl().replace("127.0.0.1", "localhost") + path,
                RequestEntity.obtain(new Bundle()), other);
        listed.await();
        other.await();

        IpConnectInfo record = null;
        // Polls up to 50 times at 100 ms, about five seconds, since the record may be written
        // after the callbacks have fired.
        for (int i = 0; i < 50 && record == null; i++) {
            Thread.sleep(100);
            for (IpConnectInfo info : QueryManager.getAllConnectInfo("0000_00_00")) {
                assertNotEquals("localhost", info.getHost());
                if ("127.0.0.1".equals(info.getHost()) && info.getTotalSuccCount() > 0) {
                    record = info;
                }
            }
        }
        assertNotNull(record);

        // an address that answered a minute ago ranks above one that answered half an hour ago but failed a minute ago
        long now = System.currentTimeMillis();
        IpConnectInfo failed = new IpConnectInfo();
        failed.setIp("10.0.0.1");
        failed.setLastSuccTime(now - 30 * 60 * 1000);
        failed.setLastFailedTime(now - 60 * 1000);
        IpConnectInfo answered = new IpConnectInfo();
        answered.setIp("10.0.0.2");
        answered.setLastSuccTime(now - 60 * 1000);
        List<IpConnectInfo> ranked = new ArrayList<IpConnectInfo>(Arrays.asList(failed, answered));
        // apply reorders the list in place, leaving the best-ranked address at index 0.
        new ScorePluginManager().apply(ranked);
        assertEquals("10.0.0.2", ranked.get(0).getIp());
    }

    /**
     * Collects one answer, success or error, and counts down done for either.
     */
    private static final class Result implements DataCallback<JSONObject> {
        final CountDownLatch done = new CountDownLatch(1);
        volatile JSONObject json;
        volatile String error;

        @Override
        public void callbackSuccess(JSONObject result) {
            json = result;
            done.countDown();
        }

        @Override
        public void callbackError(String msg) {
            error = msg;
            done.countDown();
        }

        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            // Idles the main looper every 20 ms for up to 20 seconds, since callbacks posted to
            // the main thread run under Robolectric only when it is idled.
            while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Fails with no callback when neither method was called within that time.
            assertEquals("no callback", 0, done.getCount());
            return this;
        }
    }
}
