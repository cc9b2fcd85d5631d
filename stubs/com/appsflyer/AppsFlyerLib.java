// Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer, not available here): it takes the calls, keeps the
// events logged in this process (getLoggedEvents, for tests) and answers as a device with no attribution: start()
// reports an organic install to the conversion listener. The AppsFlyer id is generated once per install.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<Map.Entry<String, Map<String, Object>>> events =
            new CopyOnWriteArrayList<Map.Entry<String, Map<String, Object>>>();

    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public List<Map.Entry<String, Map<String, Object>>> getLoggedEvents() {
        return events;
    }

    public String getSdkVersion() {
        // A fixed text, where AppsFlyer gives its SDK version.
        return "stand-in";
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setDebugLog(boolean enabled) {
    }

    public void setLogLevel(AFLogger.LogLevel level) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void start(Application application, String devKey) {
        // Conversion data comes at once, within this call, not from AppsFlyer's servers.
        if (conversionListener != null) {
            Map<String, Object> conversionData = new HashMap<String, Object>();
            conversionData.put("af_status", "Organic");
            conversionListener.onConversionDataSuccess(conversionData);
        }
    }

    /**
     * Ignored; AppsFlyer attaches this id to later events.
     */
    public void setCustomerUserId(String id) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, Object>>(eventName, eventValues));
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        logEvent(context, eventName, eventValues);
        if (listener != null) {
            // Always success, with nothing sent; AppsFlyer calls onSuccess or onError once its
            // server answers.
            listener.onSuccess();
        }
    }

    public void updateServerUninstallToken(Context context, String token) {
    }
}
