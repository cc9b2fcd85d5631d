package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 打开应用商店中本游戏的详情页
 */
public class StoreUtils {

    private static final String TAG = "StoreUtils";

    public static void openStoreApp(Context context, String storePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setPackage(storePackage);
        // NEW_TASK allows starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogHelper.e(TAG, "openStoreApp error:" + e);
        }
    }
}
