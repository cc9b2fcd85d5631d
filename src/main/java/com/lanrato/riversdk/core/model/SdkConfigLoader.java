/*
 * Fills a DataMap with SDK configuration read from Android string resources. It reflects over
 * SdkConfigKeys and uses each constant's value both as the resource name and as the DataMap key.
 * Resources that are missing or empty are skipped rather than stored.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

import java.util.Map;

public class SdkConfigLoader {

    /**
     * 按SDKConfigKey中定义的key从字符串资源读取配置
     *
     * @param dataMap config repo
     */
    public static synchronized void loadSdkConfig( DataMap dataMap ) {
        LogHelper.d("SDKParamsIniter", "initSDKConfig");
        // Falls back to the current activity when the application is not yet set. If both are
        // null, the lookup below throws inside readStringResource, the exception is swallowed, and
        // nothing is stored.
        Context context = RiverSDKApplicationProxy.getApplication();
        if ( context == null ) {
            context = RiverSDKApplicationProxy.getCurrentActivity();
        }
        // The class is named by string, so this must match SdkConfigKeys' full name. The map's
        // keys appear only in the log line; its values are the resource names.
        Map<String, String> keyMap = ReflectUtils.getStaticFieldMap("com.lanrato.riversdk.core.model.SdkConfigKeys");
        for ( String key : keyMap.keySet() ) {
            String resKey = keyMap.get(key);
            String value = readStringResource(context, resKey);
            // Empty results, including the "" returned on any failure, are not stored, so an
            // existing entry in dataMap is never overwritten with an empty value.
            if ( !TextUtils.isEmpty(value) ) {
                LogHelper.i("SDKConfig", key + "=" + value);
                dataMap.putData(resKey, value);
            }
        }
    }

    /**
     * Returns "" when the resource lookup or getString throws for any reason, including a null
     * context.
     */
    private static String readStringResource( Context context, String ComponentId ) {
        String url = "";
        try {
            url = context.getString(ResourceUtils.getStringId(context, ComponentId));
        } catch ( Exception ignored ) {
        }
        return url;
    }
}
