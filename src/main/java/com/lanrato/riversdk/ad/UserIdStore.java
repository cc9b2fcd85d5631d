/*
 * Gives every instance one process-wide UUID. The first construction, under a class lock, loads
 * the id from private preferences or creates and stores a random one, and later instances reuse
 * the static value.
 */
package com.lanrato.riversdk.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UserIdStore{

    protected static final String CUSTOM_USER_ID_KEY = "customUserId";

    public static final String SETTINGS_FILE_NAME = "atlassdk_setting_file";

    protected static UUID userId;

    public UserIdStore(final Context context) {
        synchronized (UserIdStore.class) {
            if (userId == null) {
                SharedPreferences prefs = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
                String customUserIdStr = prefs.getString(CUSTOM_USER_ID_KEY, null);
                if (customUserIdStr != null) {
                    userId = UUID.fromString(customUserIdStr);
                } else {
                    userId = UUID.randomUUID();
                    // commit writes synchronously, so the id is on disk before the constructor
                    // returns.
                    prefs.edit().putString(CUSTOM_USER_ID_KEY, userId.toString()).commit();
                }
            }
        }
    }

    public UUID getUserId() {
        return userId;
    }
}
