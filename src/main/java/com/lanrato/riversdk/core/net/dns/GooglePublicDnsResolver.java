/*
 * Resolves a host name over HTTPS through Google's public JSON resolver. lookup calls resolveJson,
 * which runs httpGet on a TaskExecutor thread and waits at most 3 seconds for it. parseAnswers
 * then turns the JSON into addresses tagged with the requested host name. Network errors,
 * timeouts, a non-zero status and bad JSON all end as an empty list rather than an exception, and
 * a non-empty result is reported through trackDns.
 */
package com.lanrato.riversdk.core.net.dns;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.NetworkUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.net.http.HttpClient;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 第三方dns -- Google public dns (dns.google/resolve?name=)
 */
public class GooglePublicDnsResolver extends BaseDns {
    private static final String TAG = "GooglePublicDNS";

    /**
     * Built on the first httpGet call and reused by this instance for later requests.
     */
    private HttpClient httpClient;


    /**
     * 获取json解析域名
     *
     * @param hostname 需要解析的域名
     * @return json字符串(如无法解析，返回"")
     */
    private String resolveJson(final String hostname) {
        String result;
        // The request runs on the executor so the wait below can be bounded; the host name is
        // appended to the URL exactly as given.
        Future<String> future = TaskExecutor.getInstance().submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String url = "https://dns.google/resolve?name=" + hostname;
                return httpGet(url);
            }
        }, null);
        try {
            // Any exception, not only a timeout, yields an empty string, which parseAnswers turns
            // into an empty list.
            String dnsResult = future.get(3000L, TimeUnit.MILLISECONDS);
            result = dnsResult;
        } catch (Exception e) {
            LogHelper.w(TAG, "Google public dns lookup of '" + hostname + "' timeout!!!");
            LogHelper.w(TAG, e);
            result = "";
        }
        return result;
    }


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {

        long start = System.currentTimeMillis();
        String jsonResultStr = resolveJson(hostname);
        LogHelper.d(TAG, "lookup(" + hostname + ") cost:" + (System.currentTimeMillis() - start));
        List<InetAddress> result = parseAnswers(hostname, jsonResultStr);
        LogHelper.d(TAG, "lookup(" + hostname + ") res:" + StringUtils.toJson(result));
        if (result != null && result.size() > 0) {
            trackDns(getName(), hostname);
        }
        return result;
    }

    /**
     * get请求
     *
     * @param requestUrl 请求地址
     * @return json
     */
    private String httpGet(String requestUrl) {
        if (httpClient == null) {
            httpClient = new HttpClient.ClientBuilder().build();
        }
        Response response;
        try {

            response = httpClient.newDownloadFactory()
                    .url(requestUrl)
                    .tag((Object) requestUrl)
                    .header("Content-Type", "application/json")
                    .execute();

            // A non-successful response and a thrown exception both end in an empty string, never
            // null.
            if (response != null && response.isSuccessful()) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    private List<InetAddress> parseAnswers(String hostname, String jsonResultStr) {
        LogHelper.d(TAG, "parseResult hostname=" + hostname + " jsonResultStr=" + jsonResultStr);
        List<InetAddress> ipList = new ArrayList<>();
        if (StringUtils.isEmpty(jsonResultStr)) {
            return ipList;
        }
        try {
            JSONObject result = new JSONObject(jsonResultStr);
            // optInt returns 0 when Status is absent, so a reply without that field is treated as
            // success; any other code gives an empty list.
            int status = result.optInt("Status");
            if (status != 0) {
                return ipList;
            }
            JSONArray questions = result.optJSONArray("Question");
            if (questions == null || questions.length() == 0) {
                return ipList;
            }
            JSONObject question = null;
            int length = questions.length();
            for (int i = 0; i < length; i++) {
                JSONObject ques = questions.getJSONObject(i);
                // Prefix match: a reply name such as example.com. with its trailing dot matches
                // hostname example.com. The first match is enough, and if nothing matches, the
                // answers are ignored.
                if (ques.getString("name").startsWith(hostname)) {
                    question = ques;
                    break;
                }
            }
            if (question == null) {
                return ipList;
            }
            JSONArray answers = result.optJSONArray("Answer");
            if (answers == null || answers.length() == 0) {
                return ipList;
            }
            length = answers.length();
            for (int i = 0; i < length; i++) {
                JSONObject answer = answers.getJSONObject(i);
                String data = answer.getString("data");
                // Only records whose data is an IPv4 or IPv6 literal are kept; a CNAME record
                // whose data is a host name, for example, is skipped.
                if (!NetworkUtils.isIPv4Address(data) && !NetworkUtils.isIPv6Address(data)) {
                    continue;
                }
                // data is already a literal here, so getByName only parses it. getByAddress then
                // rebuilds the address with the requested hostname attached in place of the
                // record's name.
                InetAddress ipAddress = InetAddress.getByName(data);
                byte[] address = ipAddress.getAddress();
                if (NetworkUtils.isIPv4Address(data)) {
                    //ipv4
                    ipList.add(Inet4Address.getByAddress(hostname, address));
                } else if (NetworkUtils.isIPv6Address(data)) {
                    //ipv6
                    ipList.add(Inet6Address.getByAddress(hostname, address));
                }
            }
        } catch (JSONException | UnknownHostException e) {
            e.printStackTrace();
            // One malformed entry discards the addresses already collected, so the result is
            // either complete or empty.
            ipList.clear();
        }

        return ipList;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getPriority() {
        // 2, between the cache's 1 and the local resolver's 3.
        return 2;
    }

    @Override
    public String getName() {
        return TAG;
    }

}
