// Stand-in for Firebase Analytics (com.google.firebase.analytics, not available here): keeps the events logged
// in this process (getLoggedEvents, for tests) and gives an app instance id generated once per install.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    private static final List<Map.Entry<String, Bundle>> EVENTS = new CopyOnWriteArrayList<Map.Entry<String, Bundle>>();

    private static FirebaseAnalytics instance;

    private Context context;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public static List<Map.Entry<String, Bundle>> getLoggedEvents() {
        return EVENTS;
    }

    public void logEvent(String name, Bundle params) {
        EVENTS.add(new AbstractMap.SimpleImmutableEntry<String, Bundle>(name, params));
    }

    public void setUserId(String id) {
        // the user id only labels events sent to Google's servers; nothing is sent here
    }

    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return Task.forResult(id);
    }
}
