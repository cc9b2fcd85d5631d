/*
 * Base for services: gives default priority 0 and background running. extractData unwraps a server
 * response, returning data (or data's child under key) only when result is 1. It returns null for
 * a null response, any other result, or any exception.
 */
package com.lanrato.riversdk.core.service;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class BaseService<T> implements Service<T> {

    /**
     * 获取各服务中模块的 json 数据
     * @param key 服务 key
     * @param serverData 服务 json 数据
     * @return 各服务的json 数据
     */
    protected JSONObject extractData(String key, JSONObject serverData) {
        if (serverData == null) return null;
        try {
            int result = serverData.optInt("result");
            String msg = serverData.optString("msg");
            int code = serverData.optInt("code");

            if (result == 1) {
                JSONObject dataObj = serverData.optJSONObject("data");

                // A null or empty key returns the whole data object. A missing data object throws,
                // which is caught, and the method returns null.
                if (!TextUtils.isEmpty(key)) {
                    return dataObj.optJSONObject(key);
                } else {
                    return dataObj;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isRunOnMainThread() {
        return false;
    }
}
