/*
 * Reports the versions of third-party SDKs bundled with the app as one "sdk_version" event in the
 * "custom_sdk_statistics" group. trackSDKVersion queues the work on the shared TaskExecutor, reads
 * the publish platform from the user bundle, picks the matching reader, and adds the Facebook,
 * Firebase and ad SDK versions. Most readers load a known class by name and read one public static
 * String field through reflection. They return an empty string when the class or field is absent
 * or is not a String, so a missing SDK yields an empty value instead of an error.
 */
package com.lanrato.riversdk.core.monitor.utils;

import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.tracking.ActivityLifecycleTracker;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SDKVersionReporter {
    public static final String FACEBOOK = "facebook";
    public static final String FIREBASE = "firebase";

    public static void trackSDKVersion() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The platform string is both the switch selector and the map key for its version;
                // a platform outside the three cases is still sent, with an empty version.
                String platform = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.PublishPlatform");
                String sdkVersion = "";
                switch (platform) {
                    case "huawei":
                        sdkVersion = getHWVersion();
                        break;
                    case "oneStore":
                        sdkVersion = getOneStoreVersion();
                        break;
                    case "googlePlay":
                        sdkVersion = getGooglePlayBillingVersion();
                        break;
                    default:
                        break;
                }
                Map<String, Object> params = new HashMap<>();
                params.put(FACEBOOK, getFacebookVersion());
                params.put(FIREBASE, getFirebaseVersion());

                params.put(platform, sdkVersion);
                //adSdk
                params.put(ActivityLifecycleTracker.getInstance().getAdSdk().getName(), getAdSDKVersion());
                //发送事件
                RiverDataMonitor.getInstance().trackEvent("custom_sdk_statistics", "sdk_version", params);

            }
        });

    }

    /**
     * Reads the static BUILD field of the Facebook SDK version class; each reflection failure is
     * printed and the initial empty string is returned.
     */
    private static String getFacebookVersion() {
        String result = "";
        try {
            Class<?> facebookSdkVersion = Class.forName("com.facebook.FacebookSdkVersion");
            //得到Facebook Sdk版本号
            Field field = facebookSdkVersion.getField("BUILD");
            result = (String) field.get(null);
            return result;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a fixed string; no class is inspected.
     */
    private static String getFirebaseVersion() {
        String result = "19.5.0";
        return result;
    }

    /**
     * Same reflection pattern as the Facebook reader, applied to the Play Billing library's
     * version class and its VERSION field.
     */
    private static String getGooglePlayBillingVersion() {
        String result = "";
        try {
            Class<?> facebookSdkVersion = Class.forName("com.android.billingclient.util.Version");
            Field field = facebookSdkVersion.getField("VERSION");
            result = (String) field.get(null);
            return result;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads HMSAgent.CURVER by reflection, and returns empty when the HMS agent class is not on
     * the classpath.
     */
    private static String getHWVersion() {
        String result = "";
        try {
            Class<?> facebookSdkVersion = Class.forName("com.huawei.android.hms.agent.HMSAgent");
            Field field = facebookSdkVersion.getField("CURVER");
            result = (String) field.get(null);
            return result;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Unlike the other readers it has no early return, but the outcome is the same: the field
     * value on success, or the empty string after any caught failure.
     */
    private static String getOneStoreVersion() {
        String result = "";
        try {
            Class<?> facebookSdkVersion = Class.forName("com.onestore.iap.sdk.BuildConfig");
            Field field = facebookSdkVersion.getField("VERSION_NAME");
            result = (String) field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Delegates to the ad SDK object held by ActivityLifecycleTracker, whose name serves as this
     * value's key in the event.
     */
    private static String getAdSDKVersion() {
        return ActivityLifecycleTracker.getInstance().getAdSdk().getSDKVersion();
    }
}
