package com.lanrato.riversdk.global.constants;

import android.net.Uri;
import android.text.TextUtils;

import com.lanrato.riversdk.core.model.SdkInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 服务器地址：https://子域名.SLD.TLD/
 * <p>
 * 配置(meta-data) RiverSDK.SERVER = scheme://host:port 时，所有服务都指向该服务器的 /子域名/ 路径下
 */
public class ServerEndpoints {
    /** 指向单一服务器的配置键 */
    public static final String SERVER_KEY = "RiverSDK.SERVER";

    /** 环境域名，由 InitSDKParamsTask 按配置设置 */
    public static String TLD = "com";
    /** 二级域名，由 InitSDKParamsTask 按配置设置 */
    public static String SLD = "37games";

    public static final String REGIST_PROFILE_PATH = "platform/passport.html#/registProfile";

    private static final String PASSPORT = "passport";
    private static final String STORE = "store";
    private static final String EVENTS_API = "api";
    private static final String GABRES = "gabres";
    private static final String COLLECT_DATA = "collect";
    private static final String FB_APPS = "fbapps";

    /**
     * The six public builders differ only in the service name they pass.
     */
    public static String buildPassportUrl() {
        return buildUrl(PASSPORT);
    }

    public static String buildStoreUrl() {
        return buildUrl(STORE);
    }

    public static String buildEventsApiUrl() {
        return buildUrl(EVENTS_API);
    }

    public static String buildGabresUrl() {
        return buildUrl(GABRES);
    }

    public static String buildCollectDataUrl() {
        return buildUrl(COLLECT_DATA);
    }

    public static String buildFbAppsUrl() {
        return buildUrl(FB_APPS);
    }

    /** DnsManager 管理的域名 */
    public static List<String> buildGlobalHostList() {
        // A configured server yields one host, its own; otherwise the list holds six hosts, one
        // per service.
        List<String> hosts = new ArrayList<>();
        String server = getServer();
        if (!TextUtils.isEmpty(server)) {
            hosts.add(Uri.parse(server).getHost());
            return hosts;
        }
        // The order of this array is the order of the returned hosts.
        for (String sub : new String[]{PASSPORT, STORE, EVENTS_API, GABRES, COLLECT_DATA, FB_APPS}) {
            hosts.add(sub + "." + SLD + "." + TLD);
        }
        return hosts;
    }

    private static String buildUrl(String subDomain) {
        String server = getServer();
        if (!TextUtils.isEmpty(server)) {
            return server + "/" + subDomain + "/";
        }
        return "https://" + subDomain + "." + SLD + "." + TLD + "/";
    }

    private static String getServer() {
        // An absent setting reads as "", which both callers treat as not configured.
        return SdkInformation.getInstance().getUserBundle().getStringData(SERVER_KEY, "");
    }
}
