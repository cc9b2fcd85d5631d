// Stand-in for the Twitter Kit's TwitterAuthClient (not available here): there is no Twitter sign-in.
// authorize answers as a user who cancels (the kit's "request was canceled" failure), unless a test's
// own call set the account it signs in with (setTestAccount); then it succeeds at once with that session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static long testUserId;
    private static String testUserName;

    public static void setTestAccount(long userId, String userName) {
        testUserId = userId;
        testUserName = userName;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (testUserName == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken("tw-token-" + testUserId,
                "tw-secret-" + testUserId), testUserId, testUserName);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<TwitterSession>(session));
    }

    public int getRequestCode() {
        return 140;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
