/*
 * Runs a Google Play licensing check through LicensingApi and reports the verdict as a
 * play_licensing event. The single instance is created on the first getInstance call, reads
 * GOOGLE_API_KEY from the SDK configuration and builds the API with SALT. Contexts passed to later
 * getInstance calls are ignored. checkAccess posts the check to the main thread.
 * LicensingResultHandler reports allow as isAllow 1 and other denials as isAllow 0, and
 * reschedules checkAccess for the retry reason.
 */
package com.lanrato.riversdk.core.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.gof.LicensingApi;
import com.lanrato.riversdk.core.gof.LicensingCallback;
import com.lanrato.riversdk.core.model.SdkInformation;

import java.util.HashMap;
import java.util.Map;

public class PlayLicensingChecker {

    public static final String TAG = "PlayLicensingChecker";
    /**
     * Retries allowed for the retry reason; retryIndex is never reset, so this limit covers the
     * singleton's whole life rather than each checkAccess call.
     */
    public static final int RETRY_COUNT = 3;
    public static final long DELAY_TIME = 500;

    // placeholder salt, replace with the real value
    private static final byte[] SALT = new byte[] {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * google play licensing check Api
     */
    private LicensingApi playLicensingApi;

    /**
     * 授权结果回调处理类
     */
    private LicensingCallback resultCallback;

    /**
     * 重试次数记录
     */
    private int retryIndex;

    /**
     * 异步启动器
     */
    private Handler handler;

    /**
     * 单例
     */
    private static volatile PlayLicensingChecker instance;

    private PlayLicensingChecker(Context context) {
        String googleApiKey =
                SdkInformation.getInstance().getConfigDataMap().getStringData("GOOGLE_API_KEY");
        playLicensingApi = new LicensingApi(context, SALT, googleApiKey);
        resultCallback = new LicensingResultHandler();
        handler = new Handler(Looper.getMainLooper());
    }

    public static PlayLicensingChecker getInstance(Context context) {
        // The volatile field lets this unlocked check see a fully built object, and the second
        // check inside the lock stops two threads from both constructing one.
        if (instance == null) {
            synchronized (PlayLicensingChecker.class) {
                if (instance == null) {
                    instance = new PlayLicensingChecker(context);
                }
            }
        }
        return instance;
    }

    public void checkAccess() {
        // Posting to the main looper makes the check start on the UI thread whichever thread calls
        // this.
        handler.post(new Runnable() {
            @Override public void run() {
                playLicensingApi.checkLicense(resultCallback);
            }
        });
    }

    /**
     * 授权结果处理
     */
    private class LicensingResultHandler implements LicensingCallback {

        @Override public void allow(int policyReason) {
            LogHelper.i(TAG, "the app has pass the google play licensing!");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("isAllow", "1");
            RiverDataMonitor.getInstance().trackEvent("custom_sdk_statistics",
                    "play_licensing", params);
        }

        @Override public void dontAllow(int policyReason) {
            // 291: the licensing response asks for a retry
            if (policyReason == 291) {
                // 重试,retry_count == 3
                if (retryIndex >= RETRY_COUNT) {
                    LogHelper.w(TAG, "play licensing retry count reach max limit! check access failed!");
                    return;
                }

                retryIndex++;
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        LogHelper.i(TAG, "retry count=" + retryIndex);
                        checkAccess();
                    }
                }, DELAY_TIME);
            } else {
                LogHelper.w(TAG, "the app don't pass the google play licensing!");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("isAllow", "0");
                RiverDataMonitor.getInstance().trackEvent("custom_sdk_statistics",
                        "play_licensing", params);
            }
        }

        /**
         * Errors are only logged; no event is tracked and no retry is scheduled.
         */
        @Override public void applicationError(int errorCode) {
            LogHelper.w(TAG, "play licensing occured error! errorCode=" + errorCode);
        }
    }

}
