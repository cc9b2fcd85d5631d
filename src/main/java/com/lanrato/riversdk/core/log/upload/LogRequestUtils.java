/*
 * Static helpers for the chunked log upload protocol: they build the shared request fields, post
 * form requests to the upload server and turn its JSON replies into results. createUpload posts an
 * upload ID and maps the reply through parseCreateUploadResult into an InitRequestResult carrying
 * token, upload ID and slice config, while getUploadProgress asks the resume endpoint for the last
 * part the server holds. Each request here starts from buildCommonBundle and goes through
 * postRequest, whose null return on an I/O or parse failure becomes code -1 or progress -1
 * downstream. calculatePartCount and DEFAULT_PART_SIZE decide how a file is cut into parts.
 */
package com.lanrato.riversdk.core.log.upload;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.constant.ApiEndpoints;
import com.lanrato.riversdk.core.upload.InitRequestResult;
import com.lanrato.riversdk.core.upload.UploadConfig;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.net.NetResponse;
import com.lanrato.riversdk.core.net.NetworkClient;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRequestUtils {
    private final static String TAG = "LogRequestUtils";
    /**
     * Fallback part size in bytes, 262144 (256 KiB), used when the upload config gives no positive
     * slice size.
     */
    public static final int DEFAULT_PART_SIZE = 1024 * 256;


    /**
     * Build common upload parameters；
     * @return
     */
    public static Bundle buildUploadBundle(String uploadId) {
        // Only uploadId is added to the common fields; no request is sent here.
        Bundle bundle = buildCommonBundle();
        bundle.putString("uploadId", uploadId);
        return bundle;
    }

    /**
     * Returns the last part number the server holds for the upload, 0 when its reply lists no
     * digits, or -1 when the request fails or the reply code is not 1.
     */
    public static int getUploadProgress(String uploadId) {
        int progress = -1;
        Bundle bundle = buildCommonBundle();
        bundle.putString("uploadId", uploadId);

        JSONObject jsonObject = postRequest("https://uploads.example/sdkLog/resumeUpload",
                RequestEntity.obtain(bundle));
        progress = parseUploadProgress(jsonObject);
        return progress;
    }


    /**
     * Posts the upload ID to createUpload under the API base path; the upload handler also calls
     * this through createUpload to get a fresh token for an existing upload ID.
     */
    private static InitRequestResult requestCreateUpload(String uploadId) {
        Bundle bundle = buildCommonBundle();
        bundle.putString("uploadId", uploadId);
        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        JSONObject response = postRequest(ApiEndpoints.getBasePath() + "sdkInit/createUpload",
                requestEntity);
        return parseCreateUploadResult(response);
    }

    public static InitRequestResult createUpload(String uploadId) {
        return requestCreateUpload(uploadId);
    }

    public static InitRequestResult parseCreateUploadResult(JSONObject result) {
        LogHelper.i(TAG, " handleCreateUploadInfoSucc result = " + StringUtils.toJsonString(result));
        InitRequestResult requestResult = new InitRequestResult();
        // These defaults are what a null reply returns; a non-null reply overwrites code, msg and
        // result with the server's values.
        requestResult.setMsg("network error!!");
        requestResult.setCode(-1);
        if (result == null) {
            return requestResult;
        }
        int code = result.optInt("code");
        requestResult.setCode(code);
        requestResult.setMsg(result.optString("msg"));
        requestResult.setResult(result.optInt("result"));
        // Only code 1 reads data: isAllowed 1 supplies the token and upload ID, and any other
        // value leaves them unset and replaces msg.
        if (code == 1) {
            JSONObject jsonObject = result.optJSONObject("data");
            int isAllowed = jsonObject.optInt("isAllowed");
            requestResult.setIsAllowded(isAllowed);
            if (isAllowed == 1) {
                requestResult.setToken(jsonObject.optString("token"));
                requestResult.setUploadId(jsonObject.optString("uploadId"));
            } else {
                //Action Denied
                requestResult.setMsg("permission denied!!");
            }
            // config arrives as a JSON string that Gson parses into UploadConfig; an empty string
            // yields a default UploadConfig, so a code 1 result always carries a config.
            String jsonConfig = jsonObject.optString("config");
            if (!TextUtils.isEmpty(jsonConfig)) {
                requestResult.setUploadConfig(GsonProvider.getGson().fromJson(jsonConfig, UploadConfig.class));
            } else {
                requestResult.setUploadConfig(new UploadConfig());
            }
        }
        return requestResult;
    }

    private static int parseUploadProgress(JSONObject result) {
        LogHelper.i(TAG, " handleGetUploadProgressSucc result = " + StringUtils.toJsonString(result));
        if (result == null) {
            return -1;
        }
        int code = result.optInt("code");
        if (code == 1) {
            // 获取上传进度成功
            JSONObject jsonObject = result.optJSONObject("data");
            // parts is read as text whose last run of digits is the last stored part: for
            // "[1,2,5]" the first loop skips the trailing ']' (end 6), the second stops at the
            // comma (start 5), giving 5.
            String parts = jsonObject.optString("parts");
            // Stays 0 when parts is empty or holds no digit, so a resumed upload then restarts
            // from byte 0.
            int progress = 0;
            if (!TextUtils.isEmpty(parts)) {
                int end = parts.length();
                while (end > 0 && !Character.isDigit(parts.charAt(end - 1))) {
                    end--;
                }
                int start = end;
                while (start > 0 && Character.isDigit(parts.charAt(start - 1))) {
                    start--;
                }
                if (start < end) {
                    // A digit run beyond int range makes Integer.parseInt throw
                    // NumberFormatException.
                    progress = Integer.parseInt(parts.substring(start, end));
                }
            }
            return progress;
        } else {
            return -1;
        }
    }

    /**
     * Ceiling division with a minimum of 1: 600000 bytes at 262144 gives quotient 2 and remainder
     * 75712, so 3 parts, while 524288 gives exactly 2; files no larger than one part, empty ones
     * included, count as 1, and partSize must be non-zero once fileSize exceeds it or the division
     * throws ArithmeticException.
     */
    public static int calculatePartCount(long fileSize, long partSize) {
        if (fileSize <= partSize) {
            return 1;
        }
        long remainder = fileSize % partSize;
        long quotient = fileSize / partSize;
        int result = (int) ((remainder != 0) ? (quotient + 1) : quotient);
        return result;
    }

    /**
     * Collects the fields sent with every log request: a timestamp, the game, platform and product
     * codes from the SDK config map (PRODUCTID is sent as gameId), and a device ID.
     */
    public static Bundle buildCommonBundle() {
        String timeStamp = ActivityUtils.getTimeStamp();
        String gameCode = SdkInformation.getInstance().getConfigDataMap()
                .getStringData("GAMECODE");
        String ptCode = SdkInformation.getInstance().getConfigDataMap()
                .getStringData("PTCODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap()
                .getStringData("PRODUCTID");

        // The advertising ID is preferred; only when it is empty and the application is registered
        // is the platform ad ID fetched instead.
        String deviceId = SdkInformation.getInstance().getAdvertisingId();
        if(StringUtils.isEmpty(deviceId) && (RiverSDKApplicationProxy.getApplication()!= null )){
            deviceId = SdkInformation.getInstance().getAdIdForPlatform(RiverSDKApplicationProxy.getApplication());
        }
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameCode", gameCode);
        bundle.putString("gameId", gameId);
        bundle.putString("ptCode",ptCode);
        bundle.putString("deviceId", deviceId);
        return bundle;
    }

    /**
     * Returns the parsed JSON body, or null when the post throws IOException or the body is not a
     * JSON object; callers read null as a failed request.
     */
    private static JSONObject postRequest(String path, Map<String, String> params) {
        JSONObject result = null;
        try {
            NetResponse response = NetworkClient.getInstance().post(path, params);
            result = new JSONObject(response.getBody());
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
