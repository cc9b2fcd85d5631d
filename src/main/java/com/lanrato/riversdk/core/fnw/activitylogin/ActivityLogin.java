/*
 * Contract for a login component tied to an Activity's lifecycle. It is set up with init, then
 * logs in either with an account and token or with a user type, game token and timestamp, and
 * reports the outcome through a RequestCallback.
 */
package com.lanrato.riversdk.core.fnw.activitylogin;

import android.app.Activity;

import com.lanrato.riversdk.core.activity.ActivityLifecycleListener;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;

public interface ActivityLogin extends ActivityLifecycleListener {

    void init(Activity activity);

    void loginWithCredentials(Activity activity, String account, String token, RequestCallback callback);

    void loginWithToken(Activity activity,
                        UserType userType,
                        String gameToken, String timestamp, RequestCallback callback);

    void onResume2(final Activity activity);

    void onPause2(final Activity activity);

    void onDestroy2(final Activity activity);
}
