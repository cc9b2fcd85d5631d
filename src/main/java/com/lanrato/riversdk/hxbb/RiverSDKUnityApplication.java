/*
 * Application class that logs startup and installs MultiDex on the base context before the parent
 * attaches it, so classes in secondary dex files can load.
 */
package com.lanrato.riversdk.hxbb;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.lanrato.riversdk.core.RiverSDKApplication;

public class RiverSDKUnityApplication extends RiverSDKApplication {
	
    @Override
    protected void attachBaseContext(Context base) {
        Log.d("unity","init start sucess");
        MultiDex.install(base);
        super.attachBaseContext(base);
    }
    
}
