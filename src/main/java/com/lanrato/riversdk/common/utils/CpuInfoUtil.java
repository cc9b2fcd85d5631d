/*
 * Reports the device's preferred ABI and the processors available to the runtime. It also parses
 * /proc/cpuinfo into a key-value map that is empty when the file can't be read. Each call re-reads
 * the file.
 */
package com.lanrato.riversdk.common.utils;

import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * CPU 架构、核数与 /proc/cpuinfo 内容
 */
public class CpuInfoUtil {

    private static final String TAG = "CpuInfoUtil";

    public static String getCpuAbi() {
        // Index 0 of SUPPORTED_ABIS is the most preferred ABI; an empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static int getCpuCoreCount() {
        // This counts the processors available to the runtime at this moment, which may be fewer
        // than the physical cores.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 解析 /proc/cpuinfo 的 "键 : 值" 行（如 Hardware），读不到时为空
     */
    public static Map<String, Object> getCpuInfo() {
        Map<String, Object> info = new HashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf(':');
                // Lines with no colon (index -1) and lines starting with one (index 0) are
                // skipped, so blank lines add nothing.
                if (index > 0) {
                    // Repeated keys overwrite earlier ones. On eight cores the per-core
                    // "processor" entries leave only the last, "7".
                    info.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getCpuInfo error:" + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return info;
    }
}
