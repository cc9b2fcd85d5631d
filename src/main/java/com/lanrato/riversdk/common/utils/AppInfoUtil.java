package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.lanrato.riversdk.common.log.LogHelper;

import java.security.MessageDigest;

/**
 * 游戏应用信息：包名、版本、应用名、启动Activity、签名KeyHash
 */
public class AppInfoUtil {

    private static final String TAG = "AppInfoUtil";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * SDK渠道标识即游戏包名
     */
    public static String getSdkChannel(Context context) {
        return getPackageName(context);
    }

    /**
     * 游戏渠道标识即游戏版本名
     */
    public static String getGameChannel(Context context) {
        return getVersionName(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // Both a missing package and an unset versionName give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        // The int code becomes text, for example 12 becomes "12". A missing package gives "0"
        // rather than "".
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Facebook 所需的 KeyHash：签名证书 SHA1 的 Base64
     */
    public static String getKeyHash(Context context) {
        // GET_SIGNATURES must be requested, otherwise the signatures field stays null and the
        // method returns "".
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try {
            for (Signature signature : info.signatures) {
                // "SHA" selects SHA-1 in the standard providers. A new digest is created for each
                // certificate so no state carries over between signers.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Several signers are joined with commas, for example "hashA,hashB". A single
                // signer gives one hash with no comma.
                if (builder.length() > 0) {
                    builder.append(",");
                }
                // NO_WRAP keeps the text on one line with no trailing newline. A 20-byte SHA-1
                // digest encodes to 28 characters.
                builder.append(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            // An exception stops the loop but keeps any hashes already appended, so the result can
            // be partial.
            LogHelper.e(TAG, "getKeyHash error:" + e);
        }
        return builder.toString();
    }

    public static String getLauncherActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Packages without a MAIN/LAUNCHER activity get a null intent and return "".
        if (intent == null || intent.getComponent() == null) {
            return "";
        }
        return intent.getComponent().getClassName();
    }

    public static boolean isLaunchActivity(Activity activity) {
        // This is an exact class-name match, so a subclass of the launcher activity returns false.
        return activity.getClass().getName().equals(getLauncherActivity(activity));
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "getPackageInfo error:" + e);
            return null;
        }
    }
}
