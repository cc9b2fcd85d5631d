// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid, not available here): the instance id and
// its token are generated once per install and kept in the app's preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        FirebaseApp.getInstance();
        return new FirebaseInstanceId();
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        String storedId = prefs.getString("id", null);
        if (storedId == null) {
            // The id and token are made locally once per install, unlike the real token from
            // Firebase servers; later calls read the stored values again.
            storedId = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            prefs.edit().putString("id", storedId)
                    .putString("token", storedId + ":" + UUID.randomUUID().toString().replace("-", "")).apply();
        }
        final String id = storedId;
        final String token = prefs.getString("token", null);
        return Task.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
