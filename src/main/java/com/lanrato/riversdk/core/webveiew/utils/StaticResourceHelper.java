/*
 * Wraps NetworkClient for two web-resource tasks: fetching the static resource list for the
 * configured product and downloading one cached resource to disk. Each method adapts
 * NetworkClient's DataCallback into the caller's RequestCallback, reporting success with code 1
 * and failure with code 0, and logs each outcome.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;

import java.io.File;

import org.json.JSONObject;

public class StaticResourceHelper {
    private static final String logTag = "e";

    public static void requestStaticResourceList(Context context, String serverUrl, final RequestCallback<JSONObject> callback) {
        // The product id from the SDK config map is sent as the only request parameter, game_id.
        final String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        Bundle data = new Bundle();
        data.putString("game_id", gameId);
        RequestEntity model = RequestEntity.obtain(data);
        DataCallback dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(logTag,"getStaticResourceList error :" + errorMsg);
                callback.onError(0, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                LogHelper.i(logTag,"getStaticResourceList callbackSuccess result:" + StringUtils.jsonToString(paramObject));
                if (paramObject != null) {
                    int result = paramObject.optInt("result");
                    String msg = paramObject.optString("msg");
                    JSONObject jsonData = paramObject.optJSONObject("data");
                    // The server marks success with result 1; only then is the data object passed
                    // on, which is null if the response has none, and any other result forwards
                    // the server's msg as the error.
                    if (result == 1) {
                        callback.onSuccess(1, jsonData);
                    }  else {
                        callback.onError(0, msg);
                    }
                }
            }
        };
        NetworkClient.getInstance().request(context, serverUrl , model, dataCallback);
    }

    /**
     * The callbacks capture entry so both log lines name the URL that failed or finished.
     */
    public static void downloadResource(Context context, final CacheEntry entry, final RequestCallback<File> callback) {
        DataCallback downloadCallback = new DataCallback<File>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(logTag, "downloadResource failed msg=" + errorMsg + ",url=" + entry.getUrl());
                callback.onError(0, errorMsg);
            }

            @Override
            public void callbackSuccess(File paramObject) {
                LogHelper.i(logTag, "downloadResource success url=" + entry.getUrl());
                callback.onSuccess(1, paramObject);
            }
        };

        // The entry supplies the source URL, the target file name and the directory;
        // callbackSuccess then receives the downloaded File.
        String url = entry.getUrl();
        String filePath = entry.getFilePath();
        String fileName = entry.getFileName();
        NetworkClient.getInstance().download(context, url, fileName, filePath, false, downloadCallback);
    }
}
