/*
 * Shows a server-configured popup from the sdkPopup section of a response. isEnabled caches the
 * parsed section, and execute hands it to the global PopupManager when the context is an Activity.
 */
package com.lanrato.riversdk.global.api.service.business;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.service.BaseService;
import com.lanrato.riversdk.global.popup.PopupManager;

import org.json.JSONObject;

/**
 * 弹窗业务类 enterServer.sdkPopup
 */
public class PopupBusinessService extends BaseService<Object> {
    private static final String TAG = "PopupBusinessService";

    private JSONObject cachedJson;

    /**
     * Any extractData exception is logged and turned into null, which makes isEnabled report
     * false.
     */
    private JSONObject parseData(JSONObject jsonData) {
        try {
            return extractData("sdkPopup", jsonData);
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
        // Unlike the float view service, parsing happens before the Activity check, so a
        // non-Activity context still fills the cache.
        if (cachedJson == null) {
            cachedJson = parseData(jsonData);
        }
        if (context instanceof Activity) {
            PopupManager.getInstance().showPopup((Activity) context, cachedJson);
        }
    }

    @Override
    public boolean isRunOnMainThread() {
        return true;
    }

    @Override
    public int getPosition() {
        return 2;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
