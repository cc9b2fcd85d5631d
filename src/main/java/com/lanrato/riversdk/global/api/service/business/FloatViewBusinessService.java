/*
 * Shows the in-game float view from the riverSdk section of a server response. isEnabled parses
 * that section into cachedJson, and execute reuses it and passes it with the role data to
 * FloatViewManager. Nothing is shown unless the context is an Activity.
 */
package com.lanrato.riversdk.global.api.service.business;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.service.BaseService;
import com.lanrato.riversdk.global.floatview.FloatViewManager;

import org.json.JSONObject;

/**
 * 浮标业务类 enterServer.riverSdk
 */
public class FloatViewBusinessService extends BaseService<RoleData> {
    private static final String TAG = "FloatViewBusisService";

    private JSONObject cachedJson;

    /**
     * When extractData throws, this logs a warning and returns null, so callers treat a bad
     * payload as absent.
     */
    private JSONObject parseData(JSONObject jsonData) {
        try {
            return extractData("riverSdk", jsonData);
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
    public void execute(Context context, JSONObject jsonData, RoleData param) {
        if (context instanceof Activity) {
            FloatViewManager.getInstance().init(context.getApplicationContext());

            Activity activity = (Activity) context;
            // Parses here only if isEnabled left no result, for example when it was not called
            // first or its parse failed.
            if (cachedJson == null) {
                cachedJson = parseData(jsonData);
            }
            FloatViewManager.getInstance().showFloatView(activity, param, cachedJson);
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
