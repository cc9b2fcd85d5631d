/*
 * Runs a Kakao share that earns a reward as a chain of asynchronous steps. It fetches the server
 * clock, optionally copies, compresses and uploads a local image, then gets the share text and a
 * token from the server. Next it opens the share through the social client and finally asks the
 * server for the reward. Each step starts the next from its success callback, and the failure
 * callbacks end the chain with a code and message. The single instance holds the host, key and
 * pending image, so init must run before share.
 */
package com.lanrato.riversdk.core.kakao;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.BitmapUtils;
import com.lanrato.riversdk.common.utils.FileUtil;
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
import com.lanrato.riversdk.core.social.pur.SocialAction;
import com.lanrato.riversdk.core.social.eyk.SocialCallback;
import com.lanrato.riversdk.core.social.dki.ShareContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KakaoShare extends AwardShareBase{

    public static final String TAG3 = "KakaoShare";
    private String appHost;
    private String secretKey;
    //缓存当前选中的分享属性
    private Uri imageUri;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    private static volatile KakaoShare instance;

    private KakaoShare() {
    }

    public static KakaoShare getInstance() {
        if (instance == null) {
            synchronized (KakaoShare.class) {
                if (instance == null) {
                    instance = new KakaoShare();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the host and key from the bundle. appHost is prefixed directly to paths such as
     * "common/time" with no separator added.
     */
    public void init(Bundle paramsBundle) {
        appHost = paramsBundle.getString("SOCIAL_APP_HOST");
        secretKey = paramsBundle.getString("SECRETKEY");

        PlatformInfo.enableKakao();
        socialClient = new SocialAction().setPlatform(PlatformInfo.Platform.KAKAO);

        // This check runs after the platform is enabled and the client is created, so both stay
        // set even when it throws on a missing host or key.
        if (StringUtils.isEmpty(appHost) || StringUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("params is null!");
        }
    }

    public void share(Activity activity, ShareAwardInfo shareAwardInfo, Uri imgUri, ResultCallback2 callback) {
        // A null image skips validateAwardInfo and clears the cached image, so the flow goes
        // straight from the time request to the content request with no upload.
        if (imgUri == null) {
            this.imageUri = null;
            requestServerTime(activity, buildAwardParams(shareAwardInfo), callback);
            return;
        }

        validateAwardInfo(shareAwardInfo);
        // The image is kept in the shared field rather than passed along, and the time callback
        // reads it later. A second share call before the time reply arrives therefore replaces it.
        this.imageUri = imgUri;
        requestServerTime(activity, buildAwardParams(shareAwardInfo), callback);
    }

    private void requestServerTime(final Activity activity, final Bundle bundle, final ResultCallback2 callback) {
        requestServerTimestamp(activity, appHost + "common/time", secretKey, bundle, new RequestCallback<Long>() {
            @Override
            public void onSuccess(int i, Long serverTimeMillis) {
                // The reply is subtracted from local epoch seconds, so it is treated as seconds. A
                // server value of 1005 against a local 1000 gives a difference of 5, which later
                // requests add to their own clock reading.
                long currentTimeSeconds = System.currentTimeMillis() / 1000;
                long difference = serverTimeMillis - currentTimeSeconds;
                LogHelper.i(TAG3, "requestServerTimestamp callbackSuccess serverTimeMillis:" + serverTimeMillis + " difference:" + difference);

                // Stored in the shared bundle so requestContent and requestReward can both correct
                // their timestamps without another time call.
                bundle.putLong("difference", difference);
                if (imageUri != null) {
                    uploadImage(activity, imageUri, bundle, callback);
                } else {
                    requestContent(activity, null, bundle, callback);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // These two paths call the callback directly rather than through notifyResult, so
                // a null callback is not tolerated here.
                callback.onFinished(code, msg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                callback.onFinished(statusCode, errorMsg);
            }
        });
    }


    /**
     * 上传图片
     * @param activity
     * @param imgUri
     * @param requestBundle
     * @param callback
     */
    private void uploadImage(final Activity activity, final Uri imgUri, final Bundle requestBundle, final ResultCallback2 callback) {
        LogHelper.i(TAG3, "uploadImage");

        // Copying and compressing the file run on the executor rather than the calling thread, and
        // the upload is started from that same task.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The Uri is turned into a file path in the cache, which both the compression and
                // the upload then use.
                String imagePath = FileUtil.copyImageToCache(activity, imgUri);
                BitmapUtils.compressAndSave(imagePath);
                socialClient.uploadPhoto(activity, imagePath, new SocialCallback<Bundle>() {

                    @Override
                    public void onCancel() {
                        // A cancel reports -1, distinct from the 0 used for failures and the 1
                        // used for a rewarded share.
                        notifyResult(-1, "user cancel!", callback);
                    }

                    @Override
                    public void onSuccess(Bundle resultBundle) {
                        String resoureceUrl = resultBundle.getString("RESOURCE_URL");
                        requestContent(activity, resoureceUrl, requestBundle, callback);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        notifyResult(0, message, callback);
                    }

                    @Override
                    public void onError(int i, String s, Map<String, Object> map) {
                        // Errors are folded into onFailure, so they report code 0 with the message
                        // and drop the extra map.
                        onFailure(i, s);

                    }
                });
            }
        });


    }

    /**
     * 调用分享内容接口
     * @param activity
     * @param resoureceUrl
     * @param requestBundle
     * @param callback
     */
    private void requestContent(final Activity activity, final String resoureceUrl, final Bundle requestBundle, final ResultCallback2 callback) {
        HashMap<String, String> paramsMap = RequestEntity.obtain(requestBundle);
        String url = appHost + "ingame/get_kakao_content";

        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // The timestamp is local seconds plus the stored difference: a local 2000 with a
        // difference of -3 sends 1997.
        paramsMap.put("timestamp", String.valueOf((currentTimeSeconds + requestBundle.getLong("difference"))));
        // The sign is computed before "sign" is added, so it covers every other parameter,
        // including the timestamp.
        String sign = buildSign(paramsMap, secretKey);
        paramsMap.put("sign", sign);
        NetworkClient.getInstance().request(activity, url, paramsMap, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                handleContentResponse(activity, resoureceUrl, requestBundle, result, callback);
            }

            @Override
            public void callbackError(String error) {
                // Any transport error, whatever its text, becomes code 10001 with a localized
                // network-error message.
                notifyResult(10001, ResourceUtils.getString(activity, "r1_network_error"), callback);
            }
        });
    }

    /**
     * 处理内容获取的回调，获取分享内容成功之后，直接调用分享
     * @param activity
     * @param resoureceUrl
     * @param requestBundle
     * @param result
     * @param callback
     */
    private void handleContentResponse(final Activity activity, final String resoureceUrl, final Bundle requestBundle, JSONObject result, final ResultCallback2 callback) {
        if (result == null) {
            notifyResult(0, "server error!", callback);
            return;
        }
        // A "result" of 1 means success. optInt gives 0 for a missing key, so a reply without it
        // takes the error branch and reports its "msg".
        int resultCode = result.optInt("result");
        if (1 == resultCode) {
            JSONObject dataObject = result.optJSONObject("data");
            if (dataObject != null) {
                String title = dataObject.optString("TITLE");
                String link = dataObject.optString("LINK");
                String thumb = dataObject.optString("THUMB");
                String description = dataObject.optString("DESCRIPTION");
                String token = dataObject.optString("TOKEN");

                // The token goes into the same bundle that requestReward later turns into request
                // parameters, which ties the reward request to this content.
                requestBundle.putString("token", token);

                ShareContent shareContent = new ShareContent();
                shareContent.title = title;
                // An uploaded image wins; without one, the server's THUMB value is used, which
                // optString gives as "" when the key is absent.
                if(resoureceUrl != null) {
                    shareContent.imageUrl = resoureceUrl;
                } else {
                    shareContent.imageUrl = thumb;
                }

                shareContent.contentUrl = link;
                shareContent.description = description;

                shareContent(activity, shareContent, requestBundle, callback);
            } else {
                notifyResult(0, "server error!", callback);
            }
        } else {
            notifyResult(0, result.optString("msg"), callback);
        }
    }

    /**
     * 实现分享内容
     * @param activity
     * @param shareContent
     * @param requestBundle
     * @param callback
     */
    private void shareContent(final Activity activity, ShareContent shareContent, final Bundle requestBundle, final ResultCallback2 callback) {
        // When socialClient is null, nothing happens and the callback is never called; init is
        // what sets it.
        if(socialClient != null) {
            socialClient.shareContent(activity, shareContent, new SocialCallback<Bundle>() {

                @Override
                public void onCancel() {
                    notifyResult(-1, "user cancel!", callback);
                }

                @Override
                public void onError(int i, String s, Map<String, Object> map) {
                    onFailure(i, s);
                }

                @Override
                public void onFailure(int code, String message) {
                    notifyResult(0, message, callback);
                }

                @Override
                public void onSuccess(Bundle data) {
                    // Only a successful share triggers the reward request, which reuses the bundle
                    // that now holds the token and the time difference.
                    requestReward(activity, requestBundle, callback);
                }
            });
        }
    }

    private void requestReward(final Activity activity,Bundle requestBundle, final ResultCallback2 callback) {
        HashMap<String, String> paramsMap = RequestEntity.obtain(requestBundle);
        String url = appHost + "ingame/get_kakao_reward";

        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        paramsMap.put("timestamp", String.valueOf((currentTimeSeconds + requestBundle.getLong("difference"))));
        String sign = buildSign(paramsMap, secretKey);
        paramsMap.put("sign", sign);
        NetworkClient.getInstance().request(activity, url, paramsMap, true, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                handleRewardResponse(result, callback);
            }

            @Override
            public void callbackError(String error) {
                notifyResult(10001, ResourceUtils.getString(activity, "r1_network_error"), callback);
            }
        });
    }

    private void handleRewardResponse(JSONObject result, ResultCallback2 callback) {
        if (result == null) {
            notifyResult(0, "server error!", callback);
            return;
        }

        String msg = result.optString("msg");
        int resultCode = result.optInt("result");
        // Only a result of 1 reports 1; any other value, including a missing one, reports 0, and
        // both cases pass the server's msg through.
        if (1 == resultCode) {
            notifyResult(1, msg, callback);
        } else {
            notifyResult(0, msg, callback);
        }
    }

    private void notifyResult(int result2, String message, ResultCallback2 callback2) {
        // A null callback is ignored, so steps that report through here never throw for it.
        if(callback2 != null) {
            callback2.onFinished(result2, message);
        }
    }

}
