/*
 * Collects one snapshot of device hardware and software facts and sends it as a single
 * "device_info" event in the "custom_sdk_statistics" group. trackDeviceInfo reads each value from
 * the shared DeviceInfo, DisPlayUtil, FileUtil and CpuInfoUtil helpers, stores them under the key
 * constants declared below, and hands the map to the RiverDataMonitor singleton. Collection and
 * sending share one try block, so an exception from any reader is printed and drops the whole
 * event instead of reaching the caller.
 */
package com.lanrato.riversdk.core.monitor.utils;

import android.content.Context;

import com.lanrato.riversdk.common.utils.CpuInfoUtil;
import com.lanrato.riversdk.common.utils.DeviceInfo;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoReporter {
    public final static String TAG = "DeviceInfoReporter";
    public final static String OPEN_GL = "openGL";
    public final static String WEBVIEW_VERSION = "webviewVersion";
    public final static String MANUFACTURER = "manufacturer";
    public final static String DPI = "dpi";
    public final static String AVAILABLE_STORAGE = "availableStorage";
    public final static String TOTAL_STORAGE = "totalStorage";
    public final static String CPU_ABI = "cpuAbi";
    public final static String CPU_CORE = "cpuCore";
    public final static String CPU_NAME = "cpuName";
    public final static String BATTERY_CAPACITY = "batteryCapacity";
    public final static String RAM_SIZE = "ramSize";
    public final static String REFRESH_RATE="refreshSize";

    public static void trackDeviceInfo(Context context) {
        try {
            int openGL = DeviceInfo.getOpenGlVersion(context);
            String webviewVersion = DeviceInfo.getWebViewVersion();
            String manufacturer = DeviceInfo.getManufacturer();
            int dpi = DisPlayUtil.getScreenDensityDpi();
            // Storage sizes are sent as strings formatted by FileUtil.formatFileSize, not as raw
            // byte counts, so both storage keys carry text.
            String availableStorage = FileUtil.formatFileSize(FileUtil.getExternalAvailableSpace());
            String totalStorage = FileUtil.formatFileSize(FileUtil.getExternalTotalSpace());
            String cpuAbi = CpuInfoUtil.getCpuAbi();
            int cpuCore = CpuInfoUtil.getCpuCoreCount();
            double batteryCapacity = DeviceInfo.getBatteryCapacity(context);
            String ramSize = DeviceInfo.getRamSize(context);
            Map<String, Object> params = new HashMap<>();
            params.put(OPEN_GL, openGL);
            params.put(WEBVIEW_VERSION, webviewVersion);
            params.put(MANUFACTURER, manufacturer);
            params.put(DPI, dpi);
            params.put(AVAILABLE_STORAGE, availableStorage);
            params.put(TOTAL_STORAGE, totalStorage);
            params.put(CPU_ABI, cpuAbi);
            params.put(CPU_CORE, cpuCore);
            params.put(BATTERY_CAPACITY, batteryCapacity);
            params.put(RAM_SIZE, ramSize);

            // Refresh rate needs a live Activity; when RiverSDKApplicationProxy has none, the key
            // is left out of the event rather than sent empty.
            if(RiverSDKApplicationProxy.getCurrentActivity()!=null){
                params.put(REFRESH_RATE,DisPlayUtil.getScreenRefreshRate(RiverSDKApplicationProxy.getCurrentActivity()));
            }
            // Only the "Hardware" entry of the CPU info map is used, and it becomes the CPU name;
            // if that key is missing, cpuName is omitted.
            Map<String, Object> cpuInfo = CpuInfoUtil.getCpuInfo();
            for (String key : cpuInfo.keySet()) {
                if ("Hardware".equals(key)) {
                    params.put(CPU_NAME, cpuInfo.get(key));
                    break;
                }
            }
            RiverDataMonitor.getInstance().trackEvent("custom_sdk_statistics", "device_info", params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
