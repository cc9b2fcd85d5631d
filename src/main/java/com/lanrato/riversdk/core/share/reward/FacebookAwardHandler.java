/*
 * Runs a Facebook share-and-reward flow: it passes the configured host and secret key to the
 * shared FacebookShare instance, starts the share, and forwards the finished result code and
 * message to the SDK callback.
 */
package com.lanrato.riversdk.core.share.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.awardshare.facebook.FacebookShare;
import com.lanrato.riversdk.core.share.AwardShareBase;
import com.lanrato.riversdk.core.share.ShareAwardInfo;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Facebook分享+领奖的处理类
 */
public class FacebookAwardHandler extends BaseShareAwardHandler {

    @Override
    public void share(Activity activity, AwardConfig awardConfig, ShareAwardInfo shareAwardInfo, Uri uri, final SDKCallback callback) {
        Bundle extra = new Bundle();
        // The Facebook path uses the key FBSOCIAL_APP_HOST, while the Kakao and Twitter handlers
        // use SOCIAL_APP_HOST.
        extra.putString("FBSOCIAL_APP_HOST", awardConfig.getAppHost());
        extra.putString("SECRETKEY", awardConfig.getSecretKey());
        // init runs on every share, before share is called, so the singleton gets this call's host
        // and key before sharing.
        FacebookShare.getInstance().init(extra);
        FacebookShare.getInstance().share(activity, shareAwardInfo, uri, new AwardShareBase.ResultCallback2() {
            @Override
            public void onFinished(int code, String msg) {
                // The message is wrapped in a map under the key msg, and the code is passed
                // through unchanged.
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("msg", msg);
                callback.onResult(code, extra);
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookShare.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void release(Context context) {
        FacebookShare.getInstance().release(context);
    }
}
