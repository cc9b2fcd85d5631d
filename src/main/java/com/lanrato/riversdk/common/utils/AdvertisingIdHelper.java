/*
 * Reads the host app's package name, version, label, launcher activity and signing-certificate
 * hashes from PackageManager. Version and signature lookups go through getPackageInfo, which logs
 * an unknown package and returns null. Callers then fall back to "", "0" or an empty hash instead
 * of throwing. The two channel getters only reuse the package name and the version name, so they
 * change whenever those change.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 广告Id。本工程不含 Google Play 服务的广告Id接口，广告Id 使用由 ANDROID_ID 生成的自定义Id
 */
public class AdvertisingIdHelper {

    private final Context context;

    public AdvertisingIdHelper(Context context) {
        this.context = context;
    }

    public UUID getAdvertisingId() {
        return getId();
    }

    /**
     * 自定义Id：同一设备、同一签名应用下不变；取不到 ANDROID_ID 时随机生成
     */
    public UUID getId() {
        String androidId = DeviceInfo.getRawDeviceId(context);
        if (TextUtils.isEmpty(androidId)) {
            return UUID.randomUUID();
        }
        // The same ANDROID_ID always yields the same name-based (MD5, version 3) UUID. The
        // empty-id branch above gives a new random UUID on every call.
        return UUID.nameUUIDFromBytes(androidId.getBytes());
    }
}
