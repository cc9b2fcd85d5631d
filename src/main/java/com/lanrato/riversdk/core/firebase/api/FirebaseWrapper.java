/*
 * Wraps the Firebase SDK calls the SDK needs: instance-ID lookup, Remote Config fetch and Cloud
 * Messaging topic subscription, all reached through one lazily created shared instance. Methods
 * that touch the default FirebaseApp first run checkFirebaseAppStatus, which initializes Firebase
 * on demand. Each operation is asynchronous: results come back through ResultCallback or
 * RemoteConfigCallback from the Play Services task listener, so callers must not expect a value on
 * return.
 */
package com.lanrato.riversdk.core.firebase.api;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseWrapper {

    private final static String TAG = "FirebaseWrapper";

    /**
     * Result codes for callers; the failure paths below always pass FAILED as the error code to
     * ResultCallback.onFailed.
     */
    public final static Integer SUCCESS = 1;
    public final static Integer CANCEL = -1;
    public final static Integer FAILED = 0;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static FirebaseWrapper instance;

    private FirebaseWrapper() {

    }

    /**
     * Returns true once a default FirebaseApp exists, creating it if needed; a null context
     * returns false without trying.
     */
    private boolean checkFirebaseAppStatus(Context context) {
        if (context != null) {
            try {
                // FirebaseApp.getInstance throws IllegalStateException when the default app has
                // not been initialized, which sends control to the catch.
                FirebaseApp.getInstance();
                return true;
            } catch (IllegalStateException e) {
                // Retries once after initializing; any exception from init or the second lookup is
                // reported as false rather than thrown.
                try {
                    init(context);
                    FirebaseApp.getInstance();
                    return true;
                } catch (Exception ie) {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    public static FirebaseWrapper getInstance() {
        if (instance == null) {
            synchronized (FirebaseWrapper.class) {
                if (instance == null) {
                    instance = new FirebaseWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Delivers the instance-ID token to the callback and also sets the Firebase Analytics user ID.
     * If Firebase cannot be made ready, neither onSuccess nor onFailed is called.
     */
    public void getInstanceId(final Context context, final ResultCallback<String> callback) {
        if (checkFirebaseAppStatus(context)) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // On a failed task the callback gets FAILED and a localized message looked up
                    // by resource name, and no analytics user ID is set.
                    if (!task.isSuccessful()) {
                        String errorMessage = ResourceUtils.getString(context, "r1_firebase_get_token_failed");
                        callback.onFailed(FAILED, errorMessage);
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    String id = task.getResult().getId();

                    // The instance ID, not the token, becomes the Analytics user ID; only the
                    // token is handed back to the caller.
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.setUserId(id);

                    callback.onSuccess(token);
                }
            });
        }
    }

    /**
     * 初始化firebase
     * @param context
     */
    public FirebaseApp init(Context context) {
        FirebaseApp firebaseApp = FirebaseApp.initializeApp(context);
        return firebaseApp;
    }

    public void initAndUpdateRemoteConfigCallback(Activity activity, final RemoteConfigCallback callback) {
        // A minimum fetch interval of 3600 seconds means fetches within an hour of the last
        // successful one are served from the cached config.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        if (checkFirebaseAppStatus(activity)) {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // Binding the listener to the activity lets Play Services drop it when the activity
            // stops, so the callback may not run for an activity that has gone away.
            remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    // The callback runs only on success and receives the config instance itself;
                    // failures produce no callback at all.
                    if (callback != null && task.isSuccessful()) {
                        callback.onComplete(remoteConfig);
                    }
                }
            });
        }
    }

    /**
     * 订阅topic
     *
     * @param context
     * @param topic
     * @param callback
     */
    public void subscribeToTopic(final Context context, String topic, final ResultCallback<String> callback) {
        // Unlike getInstanceId, this does not call checkFirebaseAppStatus, so a synchronous
        // exception from FirebaseMessaging is caught and reported through onFailed.
        try {
            FirebaseMessaging.getInstance()
                    .subscribeToTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The success message is loaded first and replaced by the failure
                            // message only when the task did not succeed.
                            String resultMessage = ResourceUtils.getString(context, "r1_firebase_subscribe_topic_success");
                            if (task.isSuccessful()) {
                                callback.onSuccess(resultMessage);
                            } else {
                                resultMessage = ResourceUtils.getString(context, "r1_firebase_subscribe_topic_failed");
                                callback.onFailed(FAILED, resultMessage);
                            }
                        }
                    });
        } catch (Exception e) {
            // 订阅失败
            e.printStackTrace();
            callback.onFailed(FAILED, e.getMessage().toString());
        }
    }

    /**
     * 取消订阅topic
     *
     * @param context
     * @param topic
     * @param callback
     */
    public void unsubscribeFromTopic(final Context context, String topic, final ResultCallback<String> callback) {
        try {
            // Mirrors subscribeToTopic, with unsubscribe-specific message resources for the
            // success and failure paths.
            FirebaseMessaging.getInstance()
                    .unsubscribeFromTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String resultMessage = ResourceUtils.getString(context, "r1_firebase_unsubscribe_topic_success");
                            if (task.isSuccessful()) {
                                callback.onSuccess(resultMessage);
                            } else {
                                resultMessage = ResourceUtils.getString(context, "r1_firebase_unsubscribe_topic_failed");
                                callback.onFailed(FAILED, resultMessage);
                            }
                        }
                    });
        } catch (Exception e) {
            // 取消订阅失败
            e.printStackTrace();
            callback.onFailed(FAILED, e.getMessage().toString());
        }
    }

    /**
     * errorCode carries one of the constants above; error is a human-readable, resource-based
     * message or an exception message.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailed(int errorCode, String error);
    }

    public interface RemoteConfigCallback {
        void onComplete(FirebaseRemoteConfig remoteConfig);
    }
}
