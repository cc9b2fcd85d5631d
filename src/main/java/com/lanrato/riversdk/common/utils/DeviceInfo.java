/*
 * Collects device facts as plain values: build properties, locale and time zone, identifiers,
 * network address, emulator and ADB flags, GL and WebView versions, battery and RAM. The methods
 * are independent static reads with no shared state. The ones that can fail log the error and fall
 * back to "" or 0. getRamSize depends on FileUtil.formatFileSize for its text form.
 * AdvertisingIdHelper builds its UUID from getRawDeviceId.
 */
package com.lanrato.riversdk.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.lanrato.riversdk.common.log.LogHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 设备信息：型号、系统、语言地区、设备标识、电池、内存等
 */
public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDefaultBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    /**
     * 由硬件信息生成的设备Id，同一设备不变
     */
    public static String getDeviceId() {
        // The seven build properties are joined with no separator. Units that share the same build
        // values therefore produce the same id.
        String hardware = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes makes a deterministic MD5-based UUID. getBytes uses the platform
        // default charset.
        return UUID.nameUUIDFromBytes(hardware.getBytes()).toString();
    }

    /**
     * 明文设备Id（ANDROID_ID）
     */
    public static String getRawDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null setting becomes "", which AdvertisingIdHelper treats as having no id.
        return androidId == null ? "" : androidId;
    }

    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the carrier is "". Otherwise it is whatever name the
        // operator reports, which may itself be empty.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /**
     * 本机第一个非回环 IPv4 地址
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are scanned in enumeration order, and the first
            // non-loopback IPv4 address wins. IPv6 addresses are never returned. Any exception
            // during enumeration is logged and falls through to "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getIpAddress error:" + e);
        }
        return "";
    }

    public static Locale getDeviceLocale() {
        return Locale.getDefault();
    }

    public static String getLanguage() {
        return getDeviceLocale().getLanguage();
    }

    public static String getCountry() {
        return getDeviceLocale().getCountry();
    }

    /**
     * SdkInformation 以此字段保存语言地区，如 en-US
     */
    public static String getOrientation() {
        // When the locale has no country the result ends with a dash, for example "en-".
        return getLanguage() + "-" + getCountry();
    }

    public static String getTimeZone() {
        // Passing false gives the standard-time short name even while daylight saving is in
        // effect.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 扩展标识：是否运行在模拟器上
     */
    public static boolean getExtraFlag(Context context) {
        // Any one of the seven fingerprint, model, hardware or product checks is enough to return
        // true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    public static boolean isAdbEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // The ADB_ENABLED global setting is 1 when USB debugging is on. A missing setting defaults
        // to 0, which reads as false.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }

    public static int getOpenGlVersion(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x30002 means 3.2.
        return manager.getDeviceConfigurationInfo().reqGlEsVersion;
    }

    public static String getWebViewVersion() {
        // WebView.getCurrentWebViewPackage exists from API 26. Older systems, or a null package,
        // give "".
        if (Build.VERSION.SDK_INT >= 26) {
            PackageInfo info = WebView.getCurrentWebViewPackage();
            if (info != null) {
                return info.versionName;
            }
        }
        return "";
    }

    /**
     * 当前电量百分比
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is the charge as a percentage. A missing BatteryManager gives 0.
        return manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * 电池设计容量（mAh），读取系统 PowerProfile，取不到时为 0
     */
    public static double getBatteryCapacity(Context context) {
        try {
            // PowerProfile is an internal platform class reached by reflection. Any failure to
            // load it, construct it or call it lands in the catch and returns 0.
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(context);
            // invoke boxes the double return value, so the cast to Double unwraps it.
            return (Double) profileClass.getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            LogHelper.e(TAG, "getBatteryCapacity error:" + e);
            return 0;
        }
    }

    public static String getRamSize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes, so 3758096384 is formatted as "3.50GB".
        return FileUtil.formatFileSize(memoryInfo.totalMem);
    }
}
