/*
 * A singleton that wraps the Twitter Kit SDK for login, logout and tweet sharing, and routes each
 * kind of result back to a caller's callback. init must run first: it configures the SDK and
 * registers the TweetResultReciver that image shares depend on. Login finishes when
 * onActivityResult forwards the auth client's request code. Link shares start the composer for
 * REQUEST_CODE and finish in handleComposerResult through the callback field. Image shares finish
 * through the receiver's broadcasts. release undoes init so it can run again.
 */
package com.lanrato.riversdk.functions.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.functions.twitter.constant.ResultCode;
import com.lanrato.riversdk.functions.twitter.purchase.PurchaseCallback;
import com.lanrato.riversdk.functions.twitter.purchase.PurchaseSimpleCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class TwitterManager {
    public static final String TAG = "TwitterApi";
    public static final String KEY_LOGIN_USERID = "LOGIN_USERID";
    public static final String KEY_LOGIN_USERNAME = "LOGIN_USERNAME";
    public static final String KEY_LOGIN_TOKEN = "LOGIN_TOKEN";
    public static final String KEY_LOGIN_SECRET = "LOGIN_SECRET";
    public static final String KEY_TWEET_ID = "TWEET_ID";
    public static final int REQUEST_CODE = 100;

    public static volatile TwitterManager instance;

    /**
     * Created lazily and shared by authorize and onActivityResult, so the activity result reaches
     * the same client that started the login.
     */
    private static volatile TwitterAuthClient authClient;

    /**
     * Double-checked locking on the volatile field creates at most one client even when several
     * threads call in at once.
     */
    public static TwitterAuthClient getAuthClient() {
        if (authClient == null) {
            synchronized (TwitterAuthClient.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    /**
     * 弹出登录框使用此代码来做详细的登录逻辑监听
     *
     * @param activity 登录框所在 Activity
     */
    private void authorize(Activity activity, final PurchaseSimpleCallback<Bundle> callback) {
        // On success the Bundle carries the user id and name, plus token and secret when the
        // session has a token. On failure only the exception message goes back, with no result
        // code.
        getAuthClient().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> twitterSessionResult) {
                // Success
                final TwitterSession session = twitterSessionResult.data;
                Bundle data = new Bundle();
                data.putString(KEY_LOGIN_USERID, String.valueOf(session.getUserId()));
                data.putString(KEY_LOGIN_USERNAME, session.getUserName());
                LogHelper.i(TAG, "login userId = " + session.getUserId() + " userName = " + session.getUserName());
                TwitterAuthToken authToken = session.getAuthToken();
                LogHelper.i(TAG, "login authToken = " + StringUtils.describe(authToken));
                if (authToken != null) {
                    data.putString(KEY_LOGIN_TOKEN, authToken.token);
                    data.putString(KEY_LOGIN_SECRET, authToken.secret);
                }
                callback.onSuccess(data);
            }

            @Override
            public void failure(TwitterException e) {
                LogHelper.e(TAG, "login failure exception = " + e.toString());
                callback.onFailed(e.getMessage());
            }
        });
    }

    /**
     * Uses the same double-checked locking as getAuthClient, so every handler shares one manager
     * and its callback, receiver and initialized flag.
     */
    public static TwitterManager getInstance() {
        if (instance == null) {
            synchronized (TwitterManager.class) {
                if (instance == null) {
                    instance = new TwitterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the callback of the most recent shareLink; handleComposerResult reports to it, and
     * each new link share replaces it.
     */
    private PurchaseCallback<Bundle> callback;
    private TweetResultReciver resultReceiver;
    /**
     * Guards init so that repeated calls from each handler configure the SDK and register the
     * receiver only once; release clears it.
     */
    private boolean initialized;

    private TwitterManager() {
        ;
    }

    /**
     * 初始化 Twitter SDK 并注册分享结果广播
     *
     * @param consumer  申请的App的Consumer Key
     * @param secret    申请的App的Consumer Secret
     * @param isDebug   是否开启调试模式
     */
    public void init(Context context, String consumer, String secret, boolean isDebug) {
        // Only the first call with a non-empty key and secret does any work; later calls, or calls
        // with a missing key, are ignored without any error.
        if (!this.initialized && StringUtils.isNotEmpty(consumer) && StringUtils.isNotEmpty(secret)) {
            LogHelper.i(TAG, "twitter api init.");
            TwitterConfig config = new TwitterConfig.Builder(context.getApplicationContext())
                    .logger(new DefaultLogger(Log.VERBOSE))
                    .twitterAuthConfig(new TwitterAuthConfig(consumer, secret))
                    .debug(isDebug)
                    .build();
            Twitter.initialize(config);

            // The receiver is registered on the context passed in, so release must later get a
            // context that can unregister it.
            resultReceiver = new TweetResultReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
            filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
            filter.addAction("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL");
            // From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED keeps other apps from
            // delivering these actions to the receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(resultReceiver, filter);
            }

            this.initialized = true;
        }
    }

    /**
     * Returns true if any activity that handles a plain-text ACTION_SEND belongs to a package
     * starting with com.twitter.android; an empty query result gives false.
     */
    private boolean isTwitterAppInstalled(Context activity) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resolved_info_list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolved_info : resolved_info_list) {
            if (resolved_info.activityInfo.packageName.startsWith("com.twitter.android")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reuses an active session that has a token without showing any UI, and returns only the token
     * and secret. Otherwise it falls back to authorize, whose Bundle also carries the user id and
     * name.
     */
    public void login(Activity activity, PurchaseSimpleCallback<Bundle> callback) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            TwitterAuthToken authToken = session.getAuthToken();
            if (authToken != null) {
                Bundle data = new Bundle();
                data.putString(KEY_LOGIN_TOKEN, authToken.token);
                data.putString(KEY_LOGIN_SECRET, authToken.secret);
                callback.onSuccess(data);
            } else {
                authorize(activity, callback);
            }
        } else {
            authorize(activity, callback);
        }
    }

    /**
     * The auth client's request code is checked first, so it wins if it ever equals REQUEST_CODE;
     * any other code is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == getAuthClient().getRequestCode()) {
            getAuthClient().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE) {
            handleComposerResult(requestCode, resultCode, data);
        }
    }

    /**
     * The callback is stored before any check, because the composer's result arrives later through
     * onActivityResult and handleComposerResult.
     */
    public void shareLink(final Activity activity, String text, String url, PurchaseCallback<Bundle> callback2) {
        this.callback = callback2;

        // Without the Twitter app the share fails at once with ResultCode.FAILURE and nothing is
        // launched.
        if (!isTwitterAppInstalled(activity)) {
            this.callback.onFailed(ResultCode.FAILURE, "please install Twitter App");
            return;
        }
        try {
            Intent i = new TweetComposer.Builder(activity)
                    .text(text)
                    .url(new URL(url))
                    .createIntent();
            activity.startActivityForResult(i, REQUEST_CODE);
        } catch (MalformedURLException e) {
            // thrown if URL is not valid
            LogHelper.e(TAG, "error creating tweet intent", e);
            if (this.callback != null) {
                this.callback.onFailed(ResultCode.FAILURE, e.getMessage());
            }
        }
    }

    /**
     * Same as shareImageWithText with empty text, so composeImageTweet adds no text.
     */
    public void shareImage(final Activity activity, Uri imgUri, PurchaseCallback<Bundle> callback2) {
        this.shareImageWithText(activity, "", imgUri, callback2);
    }

    /**
     * 单图片分享接口
     *
     * @param localImageUri 分享图片的本地Uri
     */
    public void shareImageWithText(final Activity activity, final String text, Uri localImageUri, PurchaseCallback<Bundle> callback2) {
        // resultReceiver is only created in init, so init must run before any image share. The
        // callback is set here because the outcome arrives as a broadcast.
        resultReceiver.setCallback(callback2);
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // With no active session the user logs in first, and the composer opens only if login
        // succeeds; a login failure is reported as ResultCode.FAILURE with the login message.
        if (session == null) {
            login(activity, new PurchaseSimpleCallback<Bundle>() {

                @Override
                public void onSuccess(Bundle msg) {
                    composeImageTweet(activity, text, localImageUri);
                }

                @Override
                public void onFailed(String msg) {
                    if (callback2 != null) {
                        callback2.onFailed(ResultCode.FAILURE, msg);
                    }
                }
            });
        } else {
            composeImageTweet(activity, text, localImageUri);
        }
    }

    private void composeImageTweet(Activity activity, String text, Uri localImageUri) {
        // The session is read again here so that a session created by the login just before is
        // used.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        ComposerActivity.Builder builder = new ComposerActivity.Builder(activity)
                .session(session)
                .image(localImageUri);
        if (!TextUtils.isEmpty(text)) {
            builder.text(text);
        }
        Intent intent = builder.createIntent();
        // Started with startActivity, not for a result, so the outcome comes back only through the
        // receiver's broadcasts and never through onActivityResult.
        activity.startActivity(intent);
    }

    /**
     * 释放资源
     */
    public void release(Context context) {
        // Expects init to have registered the receiver; afterwards init runs fully again on its
        // next call.
        context.unregisterReceiver(resultReceiver);
        callback = null;
        resultReceiver = null;
        initialized = false;
    }

    /**
     * 注销及退出接口
     */
    public void logout() {
        // Clears only the active Twitter session; the auth client and the SDK configuration stay
        // as they are.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    private void handleComposerResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        // The result data intent is not read. RESULT_OK gives an empty Bundle, RESULT_CANCELED
        // gives a cancel, and any other code gives a generic FAILURE; the stored callback stays
        // set after reporting.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = new Bundle();
            callback.onSuccess(bundle);
        } else {
            callback.onFailed(ResultCode.FAILURE, "tweet compose failed!");
        }
    }
}
