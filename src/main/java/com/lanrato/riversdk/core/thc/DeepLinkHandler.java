/*
 * Records where an inbound Intent's link came from. It stores the Intent's data URI as the deep
 * link URL and sets a numeric source flag on UserInfo. handle only delegates to handleDeepLink,
 * and the two private checks look at the URI's text.
 */
package com.lanrato.riversdk.core.thc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

import com.lanrato.riversdk.core.model.UserInfo;

/**
 * 应用内部通过 {@link com.lanrato.riversdk.core.thc.DeepLinkHandler} 处理应用外的链接
 */
public class DeepLinkHandler {

    /**
     * 一个Intent的分发处理
     * 记录深度链接地址及其来源类型
     *
     * @param context
     * @param intent
     */
    public static void handle(Context context, Intent intent) {
        handleDeepLink(context, intent);
    }

    public static void handleDeepLink(Context context, Intent intent) {
        Uri applinkData = AppLinks.getTargetUrlFromInboundIntent(context, intent);
        if(intent != null) {
            Uri uri = intent.getData();
            // The URL is saved whenever the Intent carries data, whichever flag, if any, is set
            // below.
            if(uri != null) {
                UserInfo.getInstance().setDeepLinkUrl(context, uri.toString());
            }
        }
        // The checks run in order, so an App Links target wins: it gives flag 1, then a URI
        // containing "google" gives 2, then one containing "line" gives 3. If none of them
        // matches, no flag is written.
        if(applinkData != null) {
            UserInfo.getInstance().setDeepLinkFlag(context, 1);
        } else if(isGoogleLink(intent)){
            // google link
            UserInfo.getInstance().setDeepLinkFlag(context, 2);
        } else if(isLineLink(intent)){
            // Line link
            UserInfo.getInstance().setDeepLinkFlag(context, 3);
        }

    }

    /**
     * 是否Line深度链接
     */
    private static boolean isLineLink(Intent intent) {
        Uri data = intent.getData();
        if(data == null) return false;
        String uriString = data.toString();
        // A plain substring test on the whole URI string, so the text may appear in the scheme,
        // host, path or query.
        if(uriString.contains("line")) {
            return true;
        }
        return false;
    }

    /**
     * 是否Google深度链接
     */
    private static boolean isGoogleLink(Intent intent) {
        Uri data = intent.getData();
        if(data == null) return false;
        String uriString = data.toString();
        if(uriString.contains("google")) {
            return true;
        }
        return false;
    }
}
