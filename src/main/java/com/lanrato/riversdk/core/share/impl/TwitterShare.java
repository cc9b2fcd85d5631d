/*
 * Shares to the TWITTER platform and configures its keys from string resources before each share.
 * Links are sent with the text as title. Images go with the text through shareImageInternal. On
 * apps targeting SDK 29 or later, the image is first a cached copy exposed by a FileProvider URI,
 * prepared in a task on TaskExecutor. Outcomes reach the caller's SDKCallback as 1 with a
 * localized message, the platform code on failure, -1 on cancel, or 0 when the cached copy is
 * missing.
 */
package com.lanrato.riversdk.core.share.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.thc.DebugMode;
import com.lanrato.riversdk.core.social.pur.SocialAction;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;
import com.lanrato.riversdk.core.social.dki.ShareContent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TwitterShare extends BaseShare {
    public TwitterShare() {
        platform = new SocialAction().setPlatform(PlatformInfo.Platform.TWITTER);
    }

    /**
     * Looks up the consumer key pair by resource name and passes it to PlatformInfo with the
     * current debug flag. Both share methods call it first, so the keys are set before the
     * platform is used.
     */
    private void configureKeys(Context context) {
        String consumerKey = ResourceUtils.getString(context, "com.twitter.sdk.android.CONSUMER_KEY");
        String consumerSecret = ResourceUtils.getString(context, "com.twitter.sdk.android.CONSUMER_SECRET");
        PlatformInfo.setTwitterKeys(consumerKey, consumerSecret, DebugMode.isDebugEnabled());
    }

    @Override
    public void shareImage(final Activity activity, final String content, final Uri imgUri, final SDKCallback callback) {
        configureKeys(activity);
        // from target SDK 29 the image is copied and shared through a FileProvider URI
        if (activity.getApplicationInfo().targetSdkVersion >= 29) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The copy happens inside the task, so on this path shareImage returns before
                    // the copy finishes and the result arrives later through callback.
                    String cacheImgPath = FileUtil.copyImageToCache(activity, imgUri);
                    File file = new File(cacheImgPath);
                    // A missing copy ends the share with code 0 and a fixed English message
                    // instead of a localized one.
                    if (file.exists()) {
                        // The authority comes from FileUtil and must match a FileProvider declared
                        // for the app, or getUriForFile throws IllegalArgumentException.
                        Uri newImgUri = FileProvider.getUriForFile(activity, FileUtil.getFileProviderAuthority(activity), file);
                        shareImageInternal(activity, content, newImgUri, callback);
                    } else {
                        reportResult(0, "copy image failed", callback);
                    }
                }
            };
            TaskExecutor.getInstance().execute(task);
        } else {
            // Below SDK 29 the original URI is shared directly, on the caller's thread.
            shareImageInternal(activity, content, imgUri, callback);
        }
    }

    private void shareImageInternal(Activity activity, String content, Uri imgUri, final SDKCallback callback) {
        final Context context = activity.getApplicationContext();
        // The text is sent along with the photo in the same call.
        platform.shareTextAndPhoto(activity, content, imgUri, new SocialCallback<Bundle>() {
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
                Map<String, String> result = new HashMap<>();
                result.put("msg", ResourceUtils.getString(context, "r1_social_share_success"));
                callback.onResult(1, result);
            }
        });
    }

    @Override
    public void shareLink(Activity activity, String content, String webUrl, final SDKCallback callback) {
        configureKeys(activity);
        ShareContent content2 = new ShareContent();
        content2.title = content;
        content2.contentUrl = webUrl;
        final Context context = activity.getApplicationContext();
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
                Map<String, String> result = new HashMap<>();
                result.put("msg", ResourceUtils.getString(context, "r1_social_share_success"));
                callback.onResult(1, result);
            }
        });
    }
}
