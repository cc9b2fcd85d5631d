/*
 * Saves the log upload settings found under SDK_LOG in the init response. isEnabled caches the
 * parsed section. execute turns it into an InitRequestResult with LogRequestUtils and stores it
 * through LogStrategy.
 */
package com.lanrato.riversdk.global.api.service.init;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.log.upload.LogRequestUtils;
import com.lanrato.riversdk.core.upload.InitRequestResult;
import com.lanrato.riversdk.core.log.upload.LogStrategy;
import com.lanrato.riversdk.core.service.BaseService;

import org.json.JSONObject;

public class LogBusinessService extends BaseService<Object> {
    private static final String TAG = "LogBusinessService";

    private JSONObject cachedJson;

    /**
     * Any extractData exception is logged and yields null, so isEnabled returns false.
     */
    private JSONObject parseData(JSONObject jsonData) {
        try {
            return extractData("SDK_LOG", jsonData);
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
        // Parses again only when no cached section exists; an already-filled cache is used even if
        // jsonData differs.
        if (cachedJson == null) {
            cachedJson = parseData(jsonData);
        }
        InitRequestResult logData = LogRequestUtils.parseCreateUploadResult(cachedJson);
        LogStrategy.saveLog(context, logData);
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
