/*
 * Shares an image or a link through a SocialAction set to the FACEBOOK platform and maps its
 * callbacks onto the caller's SDKCallback. Success gives code 1 with the returned post id and a
 * literal "success" message. Failure passes the platform code through reportResult, and cancel
 * gives -1 through reportCancel. The platform object is created once per instance, and the
 * inherited onActivityResult and release act on that same object, so they must be called on the
 * instance that started the share.
 */
package com.lanrato.riversdk.core.share.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.social.pur.SocialAction;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;
import com.lanrato.riversdk.core.social.dki.ShareContent;

import java.util.HashMap;
import java.util.Map;

public class FacebookShare extends BaseShare {
    public FacebookShare() {
        platform = new SocialAction().setPlatform(PlatformInfo.Platform.FACEBOOK);
    }

    @Override
    public void shareImage(Activity activity, String content, Uri imgUri, final SDKCallback callback) {
        // Kept final so the anonymous callback can use it for the cancel message.
        final Context context = activity.getApplicationContext();
        platform.sharePhoto(activity, imgUri, new SocialCallback<Bundle>() {
            @Override
            public void onError(int code, String msg, Map<String, Object> map) {
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                reportResult(code, msg, callback);
            }

            @Override
            public void onCancel() {
                reportCancel(context, callback);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // Bundle.getString returns null when the key is absent, and HashMap accepts it, so
                // postId may be null in the result.
                String postId = bundle.getString("postId");
                Map<String, String> result = new HashMap<>();
                result.put("postId", postId);
                result.put("msg", "success");
                callback.onResult(1, result);
            }
        });
    }

    @Override
    public void shareLink(Activity activity, String content, String webUrl, final SDKCallback callback) {
        final Context context = activity.getApplicationContext();
        ShareContent content2 = new ShareContent();
        // Only the URL is set; the content text parameter is not used for this target.
        content2.contentUrl = webUrl;
        // dialog mode 1: regular feed share
        content2.mode = 1;
        platform.shareContent(activity, content2, new SocialCallback<Bundle>() {
            @Override
            public void onError(int code, String msg, Map<String, Object> map) {
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                reportResult(code, msg, callback);
            }

            @Override
            public void onCancel() {
                reportCancel(context, callback);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                String postId = bundle.getString("postId");
                Map<String, String> result = new HashMap<>();
                result.put("postId", postId);
                result.put("msg", "success");
                callback.onResult(1, result);
            }
        });
    }

    /**
     * Returns the same SocialAction object the share calls use.
     */
    public SocialAction getPlatform() {
        return platform;
    }
}
