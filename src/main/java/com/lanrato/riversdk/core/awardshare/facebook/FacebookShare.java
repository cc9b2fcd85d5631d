/*
 * Runs the award-share flow through Facebook, reporting every outcome once through
 * ResultCallback2.onFinished. The class is a singleton, and init must run first to supply the
 * server host and signing key. share asks the server for its time and stores the offset as
 * "difference" in the params bundle. It then either uploads a local image or asks for share
 * content directly; both routes end in handleShareContent, which opens the Facebook share dialog.
 * A successful post leads to a signed reward request that carries the post id. The image choice
 * lives in the imageUri field and is read when the time reply arrives, so a second share started
 * before then replaces it.
 */
package com.lanrato.riversdk.core.awardshare.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.BitmapUtils;
import com.lanrato.riversdk.common.utils.FileUtil;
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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FacebookShare extends AwardShareBase {

    public static final String TAG5 = "FacebookShare";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * object to another thread.
     */
    private static volatile FacebookShare instance;

    /**
     * Set to true each time a share flow starts in requestServerTime.
     */
    private AtomicBoolean sharing = new AtomicBoolean(false);

    private String appHost;
    private String secretKey;

    /**
     * A null value means a link-only share. The time callback reads it to choose between the
     * upload path and the plain content request.
     */
    private Uri imageUri;

    private FacebookShare() { }

    /**
     * The null check runs twice, once outside and once inside the lock, so only the first caller
     * pays for synchronization and only one instance is ever created.
     */
    public static FacebookShare getInstance() {
        if (instance == null) {
            synchronized (FacebookShare.class) {
                if (instance == null) {
                    instance = new FacebookShare();
                }
            }
        }
        return instance;
    }

    /**
     * appHost is joined to paths such as "common/time" with no separator, so the configured value
     * must end with its own slash.
     */
    public void init(Bundle bundle) {
        appHost = bundle.getString("FBSOCIAL_APP_HOST");
        secretKey = bundle.getString("SECRETKEY");
        // Both fields are assigned before this check, so they keep the bad values even when the
        // exception is thrown.
        if (StringUtils.isEmpty(appHost) || StringUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("params is null!");
        }
    }

    /**
     * Only a share with an image runs validateAwardInfo. Both branches then build the same params
     * and start with the server-time request.
     */
    public void share(Activity activity, ShareAwardInfo shareAwardInfo, Uri uri, ResultCallback2 callback) {
        if (uri == null) {
            imageUri = null;
            Bundle params = buildAwardParams(shareAwardInfo);
            requestServerTime(activity, params, callback);
        } else {
            validateAwardInfo(shareAwardInfo);
            imageUri = uri;
            Bundle params = buildAwardParams(shareAwardInfo);
            requestServerTime(activity, params, callback);
        }
    }

    /**
     * Worked example: if the server returns 1000 and the device clock reads 990 seconds,
     * difference is 10. Every later request stamps device seconds + 10.
     */
    private void requestServerTime(final Activity activity, final Bundle params, final ResultCallback2 callback) {
        sharing.set(true);
        requestServerTimestamp(activity, appHost + "common/time", secretKey, params, new RequestCallback<Long>() {
            @Override
            public void onSuccess(int status, Long result) {
                // The device time is reduced to whole seconds to match the server value, so
                // difference is in seconds and is positive when the server runs ahead.
                long currenMillis = System.currentTimeMillis() / 1000;
                long difference = result - currenMillis;
                LogHelper.i(TAG5, "requestServerTimestamp callbackSuccess serverTimeMillis:" + result + " difference:" + difference);
                params.putLong("difference", difference);
                // Reading the field here, not a parameter, means the path depends on the most
                // recent share call.
                if (imageUri != null) {
                    uploadShareImage(activity, imageUri, params, callback);
                } else {
                    requestShareContent(activity, params, callback);
                }
            }

            // Time-request errors and failures end the flow here with the codes passed through
            // unchanged.
            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFinished(errorCode, errorMsg);
            }

            @Override
            public void onFailure(int status, String msg) {
                callback.onFinished(status, msg);
            }
        });
    }

    /**
     * Builds a signed request from the bundle and passes the file work and the upload to
     * TaskExecutor. It reaches the same endpoint as requestShareContent.
     */
    private void uploadShareImage(final Activity activity, Uri uri, final Bundle params, final ResultCallback2 callback) {
        RequestEntity httpRequest = RequestEntity.obtain(params);;
        String url = appHost + "ingame/get_share_content";
        // This is the server-corrected time in seconds, device seconds plus the stored offset.
        long serverTime = System.currentTimeMillis() / 1000 + params.getLong("difference");
        httpRequest.put("timestamp", String.valueOf(serverTime));
        // The sign covers every entry, including timestamp, and is added afterwards, so it is
        // never part of its own input.
        String sign = buildSign(httpRequest, secretKey);
        httpRequest.put("sign", sign);
        TaskExecutor.getInstance().execute(new ShareImageTask(this, activity, uri, url, httpRequest, params, callback));
    }

    /**
     * Carries everything the background upload needs. The outer FacebookShare is passed in
     * explicitly so the callback can continue the flow through it.
     */
    class ShareImageTask implements Runnable {

        final FacebookShare facebookShare;
        final Activity activity;
        final Uri imageUri;
        final String url;
        final RequestEntity entity;
        final Bundle requestBundle;
        final ResultCallback2 callback;

        ShareImageTask(final FacebookShare facebookShare, final Activity activity, final Uri imageUri, final String url,
                       final RequestEntity entity, final Bundle requestBundle, final ResultCallback2 callback) {
            this.facebookShare = facebookShare;
            this.activity = activity;
            this.imageUri = imageUri;
            this.url = url;
            this.entity = entity;
            this.requestBundle = requestBundle;
            this.callback = callback;
        }

        @Override
        public void run() {
            String fromPath = FileUtil.copyImageToCache(activity, imageUri);
            // An empty path ends the flow with code 0 and "copy image failed", with no network
            // call.
            if (!TextUtils.isEmpty(fromPath)) {
                BitmapUtils.compressAndSave(fromPath);
                NetworkClient.getInstance().uploadFile(activity, url, "pic", fromPath, entity, true, new UploadCallback(this));
            } else {
                callback.onFinished(0, "copy image failed");
            }
        }

        /**
         * Maps an upload error to code 0. A successful upload joins the same handleShareContent
         * step used by the link-only path.
         */
        class UploadCallback implements DataCallback<JSONObject> {

            final ShareImageTask shareImageTask;

            UploadCallback(final ShareImageTask shareImageTask) {
                this.shareImageTask = shareImageTask;
            }

            @Override
            public void callbackError(String msg) {
                shareImageTask.callback.onFinished(0, msg);
            }

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                shareImageTask.facebookShare.handleShareContent(shareImageTask.activity, paramObject, shareImageTask.requestBundle, shareImageTask.callback);
            }
        }
    }

    /**
     * Link-only path: it is signed the same way as the upload but sent as a plain request with no
     * file.
     */
    private void requestShareContent(final Activity activity, final Bundle paramsBundle, final ResultCallback2 callback) {
        HashMap<String,String> paramsMap = RequestEntity.obtain(paramsBundle);
        String url = appHost+"ingame/get_share_content";
        long serverTime = System.currentTimeMillis() / 1000 + paramsBundle.getLong("difference");
        paramsMap.put("timestamp", String.valueOf(serverTime));
        String paramsSign = buildSign(paramsMap, secretKey);
        paramsMap.put("sign", paramsSign);
        NetworkClient.getInstance().request(activity, url, paramsMap, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                handleShareContent(activity, jsonObject, paramsBundle, callback);
            }

            @Override
            public void callbackError(String msg) {
                callback.onFinished(0, msg);
            }
        });
    }

    /**
     * parseResult decides success from the response's "result" field. A failing response is
     * reported through the anonymous callback, and nothing further happens.
     */
    private void handleShareContent(Activity activity, JSONObject paramObject, Bundle params, ResultCallback2 callback) {
        boolean isSuccess = parseResult(paramObject, new RequestCallback<String>() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFinished(errorCode, errorMsg);
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                callback.onFinished(status, errorMsg);
            }

            @Override
            public void onSuccess(int status, String result) {
                callback.onFinished(status, result);
            }
        });
        // Missing fields become empty strings through optString rather than failing.
        JSONObject dataJson = paramObject.optJSONObject("data");
        if (isSuccess && dataJson != null) {
            LogHelper.i(TAG5, "requestServerForShareContent onSocialSuccess object=" + dataJson.toString());
            String contentTitle = dataJson.optString("TITLE");
            String contentLink = dataJson.optString("LINK");
            String thumbUrl = dataJson.optString("THUMB");
            String description = dataJson.optString("DESCRIPTION");
            // The server token is stored in the shared bundle, so the later reward request sends
            // it and includes it in its sign.
            params.putString("token", dataJson.optString("TOKEN"));

            requestFacebookShare(activity, contentTitle, description, thumbUrl, contentLink, params, callback);
        }
    }

    /**
     * Fills a ShareContent with the server-provided texts, thumbnail and link, then shares it on
     * the FACEBOOK platform.
     */
    private void requestFacebookShare(final Activity activity, String title, String description, String thumbUrl, String contentUrl, final Bundle params, final ResultCallback2 callback) {
        ShareContent shareContent = new ShareContent();
        shareContent.title =  title;
        shareContent.description = description;
        shareContent.imageUrl = thumbUrl;
        shareContent.contentUrl = contentUrl;
        // A new SocialAction replaces any earlier one in socialClient each time this runs.
        socialClient = new SocialAction();
        socialClient.setPlatform(PlatformInfo.Platform.FACEBOOK).shareContent(activity, shareContent, new SocialCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // The post id from the Facebook result bundle is what ties the reward request to
                // this share.
                requestShareReward(activity, result.getString("postId"), params, callback);
            }

            @Override
            public void onCancel() {
                LogHelper.w(TAG5, "requestFBShare onCancel");
                // A user cancel is reported as code -1 with the message "cancel", separate from
                // error and failure codes.
                callback.onFinished(-1, "cancel");
            }

            @Override
            public void onError(int error, String msg, Map<String, Object> objectMap) {
                LogHelper.w(TAG5, "requestFBShare onError code = " + error + " msg = " + msg);
                callback.onFinished(error, msg);
            }

            @Override
            public void onFailure(int failed, String msg) {
                LogHelper.w(TAG5, "requestFBShare onFailed code = " + failed + " msg = " + msg);
                callback.onFinished(failed, msg);
            }
        });
    }

    /**
     * Final step: asks the reward endpoint using the same offset-corrected timestamp and key.
     */
    private void requestShareReward(final Activity atvity, String postId, final Bundle paramsBundle, final ResultCallback2 callback) {
        String url = appHost + "ingame/get_share_reward";
        HashMap<String,String > paramsMap = RequestEntity.obtain(paramsBundle);
        long serverTime = System.currentTimeMillis() / 1000 + paramsBundle.getLong("difference");
        paramsMap.put("timestamp", String.valueOf(serverTime));
        // The sign is computed before postId is added, so postId is sent but is not covered by the
        // sign.
        String paramsSign = buildSign(paramsMap, secretKey);
        paramsMap.put("sign", paramsSign);
        // An empty or null postId is left out of the request entirely.
        if (!StringUtils.isEmpty(postId)) {
            paramsMap.put("postId", postId);
        }
        NetworkClient.getInstance().request(atvity, url, paramsMap, true, new DataCallback<JSONObject>() {

            @Override
            public void callbackError(String msg) {
                callback.onFinished(0, msg);
            }

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                String message = paramObject.optString("msg");
                // Only result == 1 gives code 1. Any other value, or a missing result, gives 0
                // with the server's "msg", which may be empty.
                if (paramObject.optInt("result") == 1) {
                    callback.onFinished(1, message);
                } else {
                    callback.onFinished(0, message);
                }
            }
        });
    }
}
