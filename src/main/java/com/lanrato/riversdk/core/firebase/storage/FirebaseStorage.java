/*
 * Keeps Firebase-related values (push token, pending notification JSON, permission-notice count
 * and time, condition event) in one named preference file through ApplicationPrefUtils. The typed
 * get/set methods of PreferenceAccessor all pass PREF_NAME, and the named accessors on top of them
 * fix the key and default. One shared instance, created lazily, is used by the managers.
 */
package com.lanrato.riversdk.core.firebase.storage;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.model.PreferenceAccessor;

public class FirebaseStorage implements PreferenceAccessor{

    /**
     * Every read and write in this class goes to this file name, keeping these keys apart from
     * other preferences.
     */
    protected static String PREF_NAME = "RIVERSDK_FIREBASE_SP_STORAGE";

    public final static String PREF_FCM_TOKEN = "PREF_FCM_TOKEN";
    public final static String PREF_NOTIFICATION_DATA = "PREF_NOTIFICATION_DATA";
    public final static String PREF_LAST_SHOW_PERMISSION_DIALOG_TIME = "PREF_LAST_SHOW_PERMISSION_DIALOG_TIME";
    public final static String PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT = "PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT";

    public static final String PREF_CONDITION_EVENT = "PREF_CONDITION_EVENT";

    /**
     * Volatile for the double-checked locking in getInstance, the same pattern as FirebaseWrapper.
     */
    private volatile static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        if (instance == null) {
            synchronized (FirebaseStorage.class) {
                if (instance == null) {
                    instance = new FirebaseStorage();
                }
            }
        }
        return instance;
    }

    public void setFcmToken(Context context, String value) {
        setString(context, PREF_FCM_TOKEN, value);
    }

    public int getPermissionDialogCount(Context context) {
        // Defaults to 0, which checkPermissionStatus treats as never shown, so the first notice
        // appears at once.
        return getInt(context, PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT, 0);
    }

    public long getPermissionDialogTime(Context context) {
        // Defaults to 0L; the permission checks only read it once the count is above 0, and the
        // count and time are written together.
        return getLong(context, PREF_LAST_SHOW_PERMISSION_DIALOG_TIME, 0L);
    }

    public String getNotificationData(Context context) {
        // Defaults to the empty string, which reportServerCode treats as no pending notification;
        // dispatching writes "" back to clear it.
        return getString(context, PREF_NOTIFICATION_DATA, "");
    }

    /**
     * The typed accessors below all forward to ApplicationPrefUtils with the same file name, so
     * keys set through any of them share one store.
     */
    @Override
    public boolean getBool(Context context, String key, boolean defaultVal) {
        return ApplicationPrefUtils.getBooleanInFile(context,PREF_NAME,key,defaultVal);
    }

    @Override
    public int getInt(Context context, String key, int defaultVal) {
        return ApplicationPrefUtils.getIntInFile(context,PREF_NAME,key,defaultVal);
    }

    @Override
    public long getLong(Context context, String key, long defaultVal) {
        return ApplicationPrefUtils.getLongInFile(context,PREF_NAME,key,defaultVal);
    }

    @Override
    public String getString(Context context, String key, String defaultVal) {
       return  ApplicationPrefUtils.getStringInFile(context,PREF_NAME,key,defaultVal);
    }

    @Override
    public void setBool(Context context, String key, boolean value) {
         ApplicationPrefUtils.putBooleanInFile(context,PREF_NAME,key,value);
    }

    @Override
    public void setBundle(Context context, Bundle bundle) {
        // Unlike the other setters, this takes no key; it hands the whole bundle to
        // ApplicationPrefUtils for the same file.
        ApplicationPrefUtils.putBundle(context, PREF_NAME, bundle);
    }

    @Override
    public void setInt(Context context, String key, int value) {
        ApplicationPrefUtils.putIntInFile(context,PREF_NAME,key,value);
    }

    @Override
    public void setLong(Context context, String key, long value) {
        ApplicationPrefUtils.putLongInFile(context,PREF_NAME,key,value);
    }

    @Override
    public void setString(Context context, String key, String value) {
        ApplicationPrefUtils.putStringInFile(context,PREF_NAME,key,value);
    }

    public String getFcmToken(Context context) {
        return getString(context, PREF_FCM_TOKEN, "");
    }

    /** 上次上传到服务端的推送 token */
    public String getLastFirebaseToken(Context context) {
        // Reads the same PREF_FCM_TOKEN key as getFcmToken, so the last uploaded token and the
        // stored FCM token are one value.
        return getFcmToken(context);
    }

    /**
     * Writes PREF_FCM_TOKEN through setFcmToken, overwriting whatever token was stored before.
     */
    public void saveFirebaseToken(Context context, String value) {
        setFcmToken(context, value);
    }

    public void setNotificationData(Context context, String value) {
        setString(context, PREF_NOTIFICATION_DATA, value);
    }

    /**
     * Stored as epoch milliseconds from System.currentTimeMillis, which the manager subtracts from
     * the current time.
     */
    public void setPermissionDialogTime(Context context, long value) { setLong(context, PREF_LAST_SHOW_PERMISSION_DIALOG_TIME, value); }

    public void setPermissionDialogCount(Context context, int value) { setInt(context, PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT, value); }

    public void setConditionEvent(Context context, String value) {
        setString(context, PREF_CONDITION_EVENT, value);
    }
    /**
     * Defaults to the empty string when no condition event has been saved.
     */
    public String getConditionEvent(Context context){
        return getString(context,PREF_CONDITION_EVENT,"");
    }
}
