/*
 * Starts the global SDK on top of LogInitializer. After the parent onCreate, it turns on debug
 * logging under "RiverSDK_GLOBAL" and keeps the context in the SdkInformation singleton. It then
 * starts network-state monitoring and fills the DnsManager whitelist with the global server hosts
 * before DnsManager.init runs. Every step uses the context handed to onCreate.
 */
package com.lanrato.riversdk.global;

import android.content.Context;

import com.lanrato.riversdk.core.base.LogInitializer;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.net.NetworkStateManager;
import com.lanrato.riversdk.core.net.config.DnsManager;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

/**
 * {@link GlobalSDKApplication} is the global sdk init .
 */
public class GlobalSDKApplication extends LogInitializer {
    public static final String TAG = "GlobalSDKApplication";

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // init debug
        initDebug(context, "RiverSDK_GLOBAL");

        // save context to memory
        SdkInformation.getInstance().setAppContext(context);

        // init network monitor
        NetworkStateManager.getInstance().init(context);
        // 将环境的白名单添加到DnsManager
        DnsManager.getInstance().addHostsToWhitelist(ServerEndpoints.buildGlobalHostList());
        // DNS_Manager 初始化
        DnsManager.getInstance().init(context);
    }
}
