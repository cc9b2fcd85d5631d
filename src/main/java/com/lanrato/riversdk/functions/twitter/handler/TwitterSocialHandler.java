/*
 * Adapts the social sharing contract to the shared TwitterManager. Each share method drops the
 * request unless its required arguments and callback are non-null. It then initializes the SDK
 * from the config, starts the share, and relays the manager's success, failure and cancel
 * one-to-one to the SocialCallback. Link shares finish through onActivityResult, which the host
 * must forward; image shares finish through the broadcast receiver that init registers. release
 * undoes that registration.
 */
package com.lanrato.riversdk.functions.twitter.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;
import com.lanrato.riversdk.core.social.dki.ShareContent;
import com.lanrato.riversdk.functions.twitter.TwitterManager;
import com.lanrato.riversdk.functions.twitter.purchase.PurchaseCallback;

public class TwitterSocialHandler extends SocialHandler {
    public static final String TAG11 = "TwitterSocialHandler";

    private TwitterManager manager;

    public TwitterSocialHandler() {
        manager = TwitterManager.getInstance();
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * config must be an AppIdPlatformConfig; TwitterManager.init ignores every call after the
     * first successful one until release.
     */
    private void initSdk(Context context, PlatformInfo.PlatformConfig config) {
        PlatformInfo.AppIdPlatformConfig config2 = (PlatformInfo.AppIdPlatformConfig) config;
        manager.init(context, config2.getAppKey(), config2.getAppSecret(), config2.debug);
    }

    /**
     * 链接分享接口
     *
     * @param activity 当前页面所在的Activity
     * @param config   平台配置信息
     * @param content  待分享的内容
     * @param callback 分享回调
     */
    @Override
    public void shareContent(Activity activity, PlatformInfo.PlatformConfig config, ShareContent content, final SocialCallback<Bundle> callback) {
        LogHelper.i(TAG11, "share config = " + StringUtils.describe(config));
        LogHelper.i(TAG11, "share content = " + StringUtils.describe(content));

        // If config, content or callback is null, the share is dropped and no callback fires.
        if (config != null && content != null && callback != null) {
            initSdk(activity.getApplicationContext(), config);

            // The content title becomes the tweet text and contentUrl becomes the link. An
            // unparsable URL or a missing Twitter app comes back through onFailed with
            // ResultCode.FAILURE.
            manager.shareLink(activity, content.title, content.contentUrl, new PurchaseCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed(int type, String msg) {
                    // The manager's result code, for example ResultCode.FAILURE (-1), is passed
                    // through unchanged.
                    callback.onFailure(type, msg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }

    /**
     * 图片分享接口
     *
     * @param activity 当前页面所在的Activity
     * @param config   平台配置信息
     * @param imageUri 待分享的图片Uri
     * @param callback 分享回调
     */
    @Override
    public void share(Activity activity, PlatformInfo.PlatformConfig config, Uri imageUri, final SocialCallback<Bundle> callback) {
        LogHelper.i(TAG11, "share config = " + StringUtils.describe(config));
        LogHelper.i(TAG11, "share imgUri = " + StringUtils.describe(imageUri));

        if (config != null && imageUri != null && callback != null) {
            initSdk(activity.getApplicationContext(), config);

            // No text is attached, and the user may be sent through login first when no session is
            // active.
            manager.shareImage(activity, imageUri, new PurchaseCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed(int type, String msg) {
                    callback.onFailure(type, msg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }

    /**
     * 图文分享接口
     *
     * @param activity 当前页面所在的Activity
     * @param config   平台配置信息
     * @param text     待分享的文字内容
     * @param imageUri 待分享的图片Uri
     * @param callback 分享回调
     */
    @Override
    public void shareText(Activity activity, PlatformInfo.PlatformConfig config, String text, Uri imageUri, final SocialCallback<Bundle> callback) {
        LogHelper.i(TAG11, "share config = " + StringUtils.describe(config));
        LogHelper.i(TAG11, "share text = " + text);
        LogHelper.i(TAG11, "share imgUri = " + StringUtils.describe(imageUri));

        // Only the image is required here; null or empty text yields an image-only tweet.
        if (config != null && imageUri != null && callback != null) {
            initSdk(activity.getApplicationContext(), config);

            manager.shareImageWithText(activity, text, imageUri, new PurchaseCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onFailed(int type, String msg) {
                    callback.onFailure(type, msg);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }

    /**
     * 当前窗口onActivityResult回调
     *
     * @param activity    当前页面所在的Activity
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        请求参数
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Needed for link shares and login, whose results arrive as activity results; image shares
        // report through broadcasts instead.
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void release(Context context) {
        // Unregisters the shared receiver and clears the manager's stored callback, so the next
        // share runs init in full.
        manager.release(context);
    }
}
