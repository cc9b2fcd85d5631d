/*
 * Loads the native boot library when the class is first used. boot() then loads the main and unity
 * libraries in that order and passes the bundle id and patch path to native startup.
 */
package com.pelvovex.gamecenter.util;

import android.util.Log;

public class UnityCppBootUtils {
    static {
        System.loadLibrary("CppBoot");
    }

    public static native String getArchAbi();
    private static native int unityBoot(String bundle,String path);

    public static void boot(String bundleId, String patchPath){
        Log.d("测试","热更测试1");
        System.loadLibrary("main");
        System.loadLibrary("unity");

        Log.d("测试","热更测试2");
        // The int returned by native startup is not checked.
        unityBoot(bundleId,patchPath);
    }
}
