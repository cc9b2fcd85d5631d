/*
 * Hands the init response to PrivacyManager. isEnabled caches what extractData returns for this
 * service's key, and execute applies that cached object through applySdkInitInfo with the given
 * context.
 */
package com.lanrato.riversdk.global.api.service.init;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.service.BaseService;
import com.lanrato.riversdk.global.businesscall.PrivacyManager;

import org.json.JSONObject;

/**
 * SDK初始化业务类 sdkInit
 */
public class SDKInitBusinessService extends BaseService<Object> {
    private static final String TAG = "SDKInitBusinessService";

    private JSONObject cachedJson;

    private JSONObject parseData(JSONObject jsonData) {
        try {
            return extractData("", jsonData);
        } catch (Exception e) {
            LogHelper.w(TAG, "parse jsonData error!!");
        }
        return null;
    }

    @Override
    public boolean isEnabled(JSONObject jsonData) {
        if (jsonData == null) {
            return false;
        }
        cachedJson = parseData(jsonData);
        return cachedJson != null;
    }

    @Override
    public void execute(Context context, JSONObject jsonData, Object param) {
        if (cachedJson == null) {
            cachedJson = parseData(jsonData);
        }
        PrivacyManager.getInstance().applySdkInitInfo(context, cachedJson);
    }

    @Override
    public int getPosition() {
        return 1;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
