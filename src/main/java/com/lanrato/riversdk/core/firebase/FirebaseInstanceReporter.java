/*
 * Fetches the Firebase Analytics app instance id and sends it to AppsFlyer as a custom event. It
 * retries on a timer until one send succeeds or three attempts have been made. All state is static
 * and shared process-wide. Each attempt starts the asynchronous id fetch and posts a timeout
 * runnable on a dedicated HandlerThread. If no success arrives first, the runnable increments
 * retryCount and runs the callback, which re-enters reportInstanceId. On tracking success the
 * reported flag is set, the thread is quit and the pending timeout is removed, which ends the
 * chain.
 */
package com.lanrato.riversdk.core.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanrato.riversdk.analytics.AnalyticsListener;
import com.lanrato.riversdk.analytics.RiverSingleAnalytics;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * 获取 Firebase Instance Id 并上报 AppsFlyer
 */

public class FirebaseInstanceReporter {

    public static final String LOG_TAG = "AppInstanceIdHelper";
    public static final int MAX_RETRY_COUNT = 3;
    public static final String CUSTOM_EVENT_NAME = "custom_firebase";
    public static final String INSTANCE_ID_KEY = "instance_id";
    /**
     * Once true, every further call to reportInstanceId returns at once; volatile so that
     * isReported sees writes made on other threads.
     */
    private static volatile boolean reported  = false;
    /**
     * Counts fired timeouts. Attempts run at 0, 1 and 2; after the third timeout it is 3 and the
     * re-entered call returns, so there are three attempts in all.
     */
    public static volatile int retryCount = 0;
    /**
     * 10秒内没有上报成功则进行重试，总共尝试3次，成功后停止重试
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    private static HandlerThread reportThread;
    private static Handler reportHandler;
    private static Runnable timeoutRunnable;


    public static boolean isReported() {
        return reported;
    }

    private static void trackInstanceId(final Context context, final String instanceId) {
        if (context == null) {
            return;
        }
        Map<String, Object> customAttrMap = TrackEventUtil.getSuitableMap();

        customAttrMap.put(INSTANCE_ID_KEY, instanceId);
        // Sent through the AppsFlyer provider, with the instance id under the instance_id
        // attribute.
        RiverSingleAnalytics.trackEvent(AnalyticsProvider.APPSFLYER, CUSTOM_EVENT_NAME, customAttrMap, 1, new AnalyticsListener() {
            @Override
            public void onEventTrackSuccess(Map<String, String> dataMap) {
                LogHelper.i("---onTrackingRequestSuccess:" + instanceId);
                setReported(true);
                if (reportThread != null) {
                    // quit() returns false if the looper is already quitting; the handler and
                    // timeout fields are cleared only when it returns true.
                    if (reportThread.quit()) {
                        reportThread = null;
                        if (timeoutRunnable != null && reportHandler != null) {
                            reportHandler.removeCallbacks(timeoutRunnable);
                        }
                        timeoutRunnable = null;
                        reportHandler = null;
                    }
                }
            }

            @Override
            public void onEventTrackFailure(Map<String, String> errorMap) {
                // A failure is only logged; any retry comes from the timeout runnable that is
                // already pending.
                String errorMsg = errorMap.get("msg");
                LogHelper.i("---onTrackingRequestFailure reason:" + errorMsg);
            }
        });
    }

    /**
     *  获取firebase InstanceId并上报af，未上报成功时通过定时器重试
     * @param context 上下文
     * @param callback 定时重试使用的callback
     */
    public static void reportInstanceId(final Context context, final Runnable callback) {
        if (context == null) {
            return;
        }

        if (isReported() || retryCount >= MAX_RETRY_COUNT) {
            return;
        }
        // The thread is created lazily on the first attempt and reused by every retry until a
        // success quits it.
        if (reportThread == null) {
            reportThread = new HandlerThread("Report-AppInstanceId-Thread");
            reportThread.start();
            reportHandler = new Handler(reportThread.getLooper());
        }
        /**
         * 获取firebase instance id
         */
        LogHelper.i(LOG_TAG, "report instanceId try index:" + retryCount);
        FirebaseAnalytics.getInstance(context).getAppInstanceId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed fetch simply returns and leaves the retry to the timeout
                        // runnable.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String appInstanceId = task.getResult();
                        trackInstanceId(context, appInstanceId);
                        LogHelper.i(LOG_TAG, "get firebase instance id[user_pseudo_id]:" + appInstanceId);
                    }
                });

        /**
         * 如果Runnable没取消的情况下在超时的情形下重试
         */
        if (reportHandler != null) {
            // Each attempt posts a new runnable and overwrites the field. In the normal chain only
            // one is pending at a time, because the next one is posted from inside the previous
            // one's run.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    // callback must be non-null; it is what starts the next attempt.
                    callback.run();
                }
            };
            reportHandler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        }
    }


    public static void retryReportInstanceId(final Context context) {
        reportInstanceId(context, new Runnable() {
            @Override
            public void run() {
                // Here `this` is the anonymous Runnable itself, so the same callback is handed to
                // every retry, which makes a self-repeating chain.
                reportInstanceId(context, this);
            }
        });

    }

    /**
     * Writes are synchronized, while isReported reads without a lock and relies on the volatile
     * field.
     */
    public synchronized static void setReported(boolean reported) {

        FirebaseInstanceReporter.reported = reported;
    }
}
