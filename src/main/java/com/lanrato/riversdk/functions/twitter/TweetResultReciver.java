/*
 * Relays the Twitter composer's upload broadcasts to one PurchaseCallback that can be swapped out.
 * Success carries the tweet id in a Bundle, cancel maps to onCancel, and failure maps to onFailed.
 * TwitterManager registers it in init and sets the callback before each image share.
 */
package com.lanrato.riversdk.functions.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.functions.twitter.constant.ResultCode;
import com.lanrato.riversdk.functions.twitter.purchase.PurchaseCallback;

public class TweetResultReciver extends BroadcastReceiver {
    public static final String TAG = "TweetResultReciver";

    private PurchaseCallback<Bundle> callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Broadcasts are dropped silently when no callback has been set or the intent has no
        // extras, so a share started before setCallback reports nothing.
        if (callback != null && extras != null) {
            String action = intent.getAction();
            switch (action) {
                case "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS":
                    // getLong returns 0 when the extra is absent, so a success without an id
                    // reports TWEET_ID as "0".
                    Long tweetId = extras.getLong("EXTRA_TWEET_ID");
                    Bundle data = new Bundle();
                    data.putString(TwitterManager.KEY_TWEET_ID, String.valueOf(tweetId));
                    LogHelper.i(TAG, "twitter share success tweet. id=" + tweetId);
                    callback.onSuccess(data);
                    break;
                case "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL":
                    LogHelper.e(TAG, "twitter share canceled.");
                    callback.onCancel();
                    break;

                case "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE":
                    // The failure broadcast carries a retry intent rather than a message, so its
                    // string form becomes the failure text passed with ResultCode.FAILURE.
                    Intent retryIntent = extras.getParcelable("EXTRA_RETRY_INTENT");
                    LogHelper.e(TAG, "twitter share failed. msg=" + String.valueOf(retryIntent));
                    callback.onFailed(ResultCode.FAILURE, String.valueOf(retryIntent));
                    break;
            }
        }
    }

    public void setCallback(PurchaseCallback<Bundle> callback2) {
        this.callback = callback2;
    }
}
