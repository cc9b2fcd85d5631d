/*
 * Runs a Twitter share that earns a reward, using a singleton from getInstance that must receive
 * init before share. share stores the optional image URI, then syncServerTime fetches the server
 * clock and records the offset in the request bundle. Without an image, requestTwitterContent asks
 * the server for share content; with one, uploadPhotoShare sends the image through ShareUploadTask
 * and ShareUploadCallback. Both replies meet in handleShareResponse, which posts the content to
 * Twitter through SocialAction and, on success, calls requestReward. Results arrive through
 * ResultCallback2.onFinished: 1 for a granted reward, 0 for local or network failures, -1 on
 * cancel, and other codes as reported.
 */
package com.lanrato.riversdk.core.tsv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.share.AwardShareBase;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.social.dki.ShareContent;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;
import com.lanrato.riversdk.core.social.pur.SocialAction;
import com.lanrato.riversdk.core.thc.DebugMode;

import java.util.Map;

import org.json.JSONObject;

/**
 * Desc: Twitter分享业务
 *
 */
public class TwitterShare extends AwardShareBase {
    public static final String TAG = "TwitterShare";
    /**
     * volatile lets the double-checked locking in getInstance publish the fully built instance to
     * other threads.
     */
    private static volatile TwitterShare instance = null;

    private String appHost;
    private String secretKey;
    /**
     * Shared between share and the time-sync reply: syncServerTime reads it only when the server
     * answers, so the photo or text-only path follows the last value that share stored.
     */
    private Uri imageUri; //分享图片的uri


    private TwitterShare() {

    }

    /**
     * 初始化参数
     *
     * @param activity 主Activity
     * @param bundle   参数集合
     */
    public void init(Activity activity, Bundle bundle) {
        // Both values are required: appHost is the prefix for every request URL below, for example
        // appHost + "common/time", and secretKey signs each request.
        appHost = bundle.getString("SOCIAL_APP_HOST");
        secretKey = bundle.getString("SECRETKEY");
        // 初始化Twitter需要的凭证(Key和Secret)和Debug模式状态
        PlatformInfo.setTwitterKeys(ResourceUtils.getString(activity, "com.twitter.sdk.android.CONSUMER_KEY"),
                ResourceUtils.getString(activity, "com.twitter.sdk.android.CONSUMER_SECRET"),
                DebugMode.isDebugEnabled());
        // This check runs after the Twitter keys are passed to PlatformInfo, so those keys are set
        // even when it throws.
        if (StringUtils.isEmpty(appHost) || StringUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("params is null!");
        }
    }

    /**
     * 带图片的分享
     *
     * @param activity        主Activity
     * @param shareAwardInfo  分享奖励信息
     * @param callback        回调
     */
    public void share(Activity activity, ShareAwardInfo shareAwardInfo, Uri uri, ResultCallback2 callback) {
        // Both branches assign imageUri, so an earlier share's image is never reused; only the
        // photo path runs validateAwardInfo first.
        if (uri == null) {
            // 无图片的分享
            imageUri = null;
            syncServerTime(activity, buildAwardParams(shareAwardInfo), callback);
        } else {
            validateAwardInfo(shareAwardInfo);
            imageUri = uri;
            syncServerTime(activity, buildAwardParams(shareAwardInfo), callback);
        }
    }

    // 同步服务时间
    private void syncServerTime(final Activity activity, final Bundle bundle, final ResultCallback2 cb) {
        // bundle is the same object that is passed down to every later request, and that is how
        // difference and, later, token reach them.
        requestServerTimestamp(activity, appHost + "common/time", secretKey, bundle, new RequestCallback<Long>() {
            @Override
            public void onSuccess(int code, Long time) {
                long localTime = System.currentTimeMillis() / 1000;
                // Offset in seconds between server and device; time is treated as seconds because
                // it is compared with local seconds. Example: server 1060 and local 1000 give 60.
                long difference = time - localTime;
                LogHelper.i(TAG, "requestServerTimestamp callbackSuccess serverTimeMillis:" + time + " difference:" + difference);
                bundle.putLong("difference", difference);
                if (imageUri != null) {
                    // 带图片的分享
                    uploadPhotoShare(activity, imageUri, bundle, cb);
                } else {
                    // 无图片的分享
                    requestTwitterContent(activity, bundle, cb);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // Time-sync failures end the share at once with the reported code and message.
                cb.onFinished(i, s);
            }

            @Override
            public void onError(int i, String s) {
                cb.onFinished(i, s);
            }
        });
    }

    private void requestTwitterContent(final Activity activity, final Bundle bundle, final ResultCallback2 callback) {
        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        String url = appHost + "ingame/get_twitter_content";
        long time = System.currentTimeMillis();
        long difference = bundle.getLong("difference");
        // Server-aligned seconds: with difference 60 and a local clock of 2,000,000 ms, timeStamp
        // is 2000 + 60 = 2060.
        long timeStamp = time/1000 + difference;
        requestEntity.put("timestamp", String.valueOf(timeStamp));
        // timestamp is put in before buildSign runs and sign is added after it, so the signature
        // is computed with timestamp present and without sign itself.
        String sign = buildSign(requestEntity, secretKey);
        requestEntity.put("sign", sign);

        NetworkClient.getInstance().request(activity, url, requestEntity, true,
                new DataCallback<JSONObject>() {

                    @Override
                    public void callbackSuccess(JSONObject jsonObject) {
                        handleShareResponse(activity, jsonObject, bundle, callback);
                    }

                    @Override
                    public void callbackError(String msg) {
                        // Network errors report code 0 with the client's message.
                        callback.onFinished(0, msg);
                    }
                });
    }

    void handleShareResponse(Activity activity, JSONObject jsonObject, Bundle bundle, final ResultCallback2 callback) {
        // Every outcome that parseResult reports through this RequestCallback is forwarded
        // unchanged to callback.onFinished; its boolean return decides whether sharing continues.
        boolean success = parseResult(jsonObject, new RequestCallback<String>() {
            @Override
            public void onSuccess(int code, String message) {
                callback.onFinished(code, message);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFinished(code, message);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFinished(code, msg);
            }
        });

        // Continues only when parsing succeeded and the reply has a data object; optString returns
        // an empty string for any missing field.
        JSONObject object = jsonObject.optJSONObject("data");
        if (success && object != null) {
            LogHelper.i(TAG, "requestServerForShareContent onSocialSuccess object=" + object.toString());
            String title = object.optString("TITLE");
            String contentUrl = object.optString("LINK");
            String imageUrl = object.optString("THUMB"); //分享图片的URL
            String description = object.optString("DESCRIPTION");
            // 分享后获取奖励需要token
            bundle.putString("token", object.optString("TOKEN"));
            shareLinkContent(activity, title, description, imageUrl, contentUrl, bundle, callback);
        }
    }

    private void shareLinkContent(final Activity activity, String title, String content, String imageUrl, String contentUrl,
                                  final Bundle bundle, final ResultCallback2 callback) {
        ShareContent shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.description = content;
        shareContent.imageUrl = imageUrl;
        shareContent.contentUrl = contentUrl;
        // A new SocialAction, set to the Twitter platform, is stored in socialClient for each
        // share.
        socialClient = new SocialAction();
        socialClient.setPlatform(PlatformInfo.Platform.TWITTER)
                .shareContent(activity, shareContent, new SocialCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle bundle1) {
                        // postId comes from the platform's result bundle, but the reward request
                        // is built from the outer bundle that holds difference and token.
                        requestReward(activity, bundle1.getString("postId"), bundle, callback);
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.w(TAG, "requestTwitterShare onCancel");
                        // A cancel reports -1, which is distinct from the 0 used for local and
                        // network failures.
                        callback.onFinished(-1, "cancel");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogHelper.w(TAG, "requestTwitterShare onFailed code = " + code + " msg = " + msg);
                        callback.onFinished(code, msg);
                    }

                    @Override
                    public void onError(int i, String s, Map<String, Object> map) {
                        LogHelper.w(TAG, "requestTwitterShare onError code = " + i + " msg = " + s);
                        callback.onFinished(i, s);
                    }
                });
    }

    private void requestReward(final Activity activity, String postId, Bundle bundle, final ResultCallback2 callback) {
        String url = appHost + "ingame/get_twitter_reward";
        RequestEntity entity = RequestEntity.obtain(bundle);
        long time = System.currentTimeMillis();
        long difference = bundle.getLong("difference");
        long timeStamp = time/1000 + difference;
        entity.put("timestamp", String.valueOf(timeStamp));
        String sign = buildSign(entity, secretKey);
        entity.put("sign", sign);
        // buildSign has already run, so it did not see postId; a null or empty postId is left out.
        if (!StringUtils.isEmpty(postId)) {
            entity.put("postId", postId);
        }

        NetworkClient.getInstance().request(activity, url, entity, true,
                new DataCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject jsonObject) {
                        String msg = jsonObject.optString("msg");
                        int result = jsonObject.optInt("result");

                        // Only result 1 counts as a granted reward; optInt returns 0 when result
                        // is missing, which falls into the else branch.
                        if (result == 1) {
                            callback.onFinished(1, msg);
                        } else {
                            callback.onFinished(0, msg);
                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        callback.onFinished(0, msg);
                    }
                });
    }

    public static TwitterShare getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the inner check stops two threads from each creating one.
        if (instance == null) {
            synchronized (TwitterShare.class) {
                if (instance == null) {
                    instance = new TwitterShare();
                }
            }
        }

        return instance;
    }

    private void uploadPhotoShare(final Activity activity, Uri uri, final Bundle bundle, final ResultCallback2 callback) {
        RequestEntity entity = RequestEntity.obtain(bundle);
        String url = appHost + "ingame/get_twitter_content";
        long time = System.currentTimeMillis();
        long difference = bundle.getLong("difference");
        long timeStamp = time/1000 + difference;
        entity.put("timestamp", String.valueOf(timeStamp));
        String sign = buildSign(entity, secretKey);
        entity.put("sign", sign);
        // Builds the same signed get_twitter_content request as requestTwitterContent but hands it
        // to ShareUploadTask, so the image upload and its reply pass through ShareUploadCallback
        // before reaching handleShareResponse.
        TaskExecutor.getInstance().execute(new ShareUploadTask(this, activity, uri, url, entity, bundle, callback));
    }
}
