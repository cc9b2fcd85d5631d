/*
 * Runs a Twitter share-and-reward flow: it gives the configured host and secret key to the shared
 * TwitterShare instance, starts the share, and relays the finished code and message to the SDK
 * callback.
 */
package com.lanrato.riversdk.core.share.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.AwardShareBase;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.tsv.TwitterShare;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Twitter分享+领奖的处理类
 */
public class TwitterAwardHandler extends BaseShareAwardHandler {

    @Override
    public void share(Activity activity, AwardConfig awardConfig, ShareAwardInfo shareAwardInfo, Uri uri, final SDKCallback callback) {
        Bundle extra = new Bundle();
        extra.putString("SOCIAL_APP_HOST", awardConfig.getAppHost());
        extra.putString("SECRETKEY", awardConfig.getSecretKey());
        // Unlike the other handlers, init here also takes the activity; it runs on each share,
        // before share, so this call's host and key are in place.
        TwitterShare.getInstance().init(activity, extra);
        TwitterShare.getInstance().share(activity, shareAwardInfo, uri, new AwardShareBase.ResultCallback2() {
            @Override
            public void onFinished(int code, String msg) {
                // The message goes into a map under the key msg, and the code passes through
                // unchanged.
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("msg", msg);
                callback.onResult(code, extra);
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        TwitterShare.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void release(Context context) {
        TwitterShare.getInstance().release(context);
    }

}
