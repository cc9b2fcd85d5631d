/*
 * Sends a tracking report each time startTracker is called and records whether any report has
 * succeeded. startTracker takes the report URL out of the Bundle and uses the stored FirstRunFlag
 * preference to choose between first-run and returning-user handling. It then hands work to
 * TaskExecutor, which fills in the advertising ID if SdkInformation has none and sends the rest of
 * the Bundle through startGmTracker. A failed send gets one extra attempt after ten seconds
 * through retryTrackerDelayed. A response whose result is 1, from either attempt, sets
 * FirstRunFlag to true.
 */
package com.lanrato.riversdk.core.tracking;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrackerManager {

    public static final String TAG = "SDKTrackerManager";

    /**
     * Sends the Bundle, wrapped in a RequestEntity, to url with request method 4, priority 3 and
     * at most 3 retries; the same entity is reused if a delayed retry follows.
     */
    private static void startGmTracker(final Context context, final String url,
                                       Bundle data){
          NetRequest request = NetRequest.obtain();
          final RequestEntity requestEntity = RequestEntity.obtain(data);
          request.setContext(context);
          request.setUrl(url);
          request.setRequestMethod(4);
          request.setRequestParams(requestEntity);
          request.setPriority(3);
          request.setMaxRetryTimes(3);
          final DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
              @Override
              public void callbackError(String error) {
                  LogHelper.e(TAG,"startGMTracker callbackError:"+error);
                  // Runs once the client reports an error; it schedules one more send, and that
                  // retry's own error handler only logs.
                  retryTrackerDelayed(context,url,requestEntity);

              }

              @Override
              public void callbackSuccess(JSONObject result) {
                  int resultStatus = result.optInt("result");
                  // optInt gives 0 when result is missing or not a number, so only a result of 1
                  // sets FirstRunFlag, which moves later startTracker calls into the
                  // returning-user branch.
                  if(resultStatus == 1){
                      //如果是首次安装上报成功则记录第一次上报成功标记
                      ApplicationPrefUtils.putBoolean(context,"FirstRunFlag",true);
                  }else{
                      LogHelper.e(TAG, "onFailure");
                  }
              }
          };
          request.setCallback(callback);
          NetworkClient.getInstance().execute(request);
      
    }

    public static void startTracker(final Context context, final Bundle data) {
        // The url entry is read and then removed so the rest of the Bundle is sent as request
        // parameters without it; this changes the caller's Bundle.
        final String url = data.getString("url");
        data.remove("url");    //移除url字段
        // FirstRunFlag becomes true only after a report succeeds, so until then every call takes
        // the first-run branch and overwrites install_time with the current time.
        boolean isFirstRun = ApplicationPrefUtils.getBoolean(context,"FirstRunFlag",false);
        final long firstInstallTime;
        if(!isFirstRun){
            firstInstallTime = System.currentTimeMillis();
            UserInfo.getInstance().setFirstRunFlag(1);
            ApplicationPrefUtils.putLongInFile(context,"ADPlugin","install_time",firstInstallTime); //update first install time
        }else{
            UserInfo.getInstance().setFirstRunFlag(0);
            // A missing install_time reads as 0L.
            firstInstallTime = ApplicationPrefUtils.getLongInFile(context,"ADPlugin","install_time",0L);
            // activeDays stays 0 if getActiveDays throws, and the reportActiveError event then
            // carries 0 along with both timestamps and the exception text.
            int activeDays = 0;
            try {
                activeDays = ActivityUtils.getActiveDays(firstInstallTime);
                LogHelper.i(TAG, "activeDays:" + activeDays);
                RiverDataMonitor.getInstance().trackUserActiveDays(activeDays);
            } catch (Exception e) {
                e.printStackTrace();
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("install_time",firstInstallTime);
                params.put("current_time",System.currentTimeMillis());
                params.put("activeDays",activeDays);
                String errorMsg = e.toString();
                params.put("errorMsg",errorMsg);
                RiverDataMonitor.getInstance().trackEvent("reportActiveError",params);
            }
        }
        // The advertising ID is looked up only when SdkInformation holds an empty one, and it is
        // stored there before the report is sent.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 上报Tracker隐私信息
                if (StringUtils.isEmpty(SdkInformation.getInstance().getAdvertisingId())) {
                    String advertisingId = ActivityUtils.getAdvertisingId(context);
                    SdkInformation.getInstance().setAdvertisingId(context, advertisingId);
                }

                startGmTracker(context, url, data);
            }
        });
    }
    
    /**
     * Builds the same request as startGmTracker but sets no retry count, and submits it with a
     * 10000 ms delay, which is 10 seconds; on error it only logs, so no further retry follows.
     */
    private static void retryTrackerDelayed(final Context context, String installUrl,
                                                  RequestEntity requestEntity){
        NetRequest request = NetRequest.obtain();
        request.setContext(context);
        request.setUrl(installUrl);
        request.setRequestMethod(4);
        request.setRequestParams(requestEntity);
        request.setPriority(3);
        
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG,"delayRetry callbackError:"+error);

            }
    
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.e(TAG,"delayRetry callbackSuccess:"+StringUtils.toJsonString(result));
                int resultStatus = result.optInt("result");
                if(resultStatus == 1){
                    //如果是首次安装上报成功则记录第一次上报成功标记
                    ApplicationPrefUtils.putBoolean(context,"FirstRunFlag",true);
                }else{
                    LogHelper.e(TAG, "delayRetry onFailure");
                }
            }
        };
        request.setCallback(callback);
        // 10秒后再次重试
        NetworkClient.getInstance().execute(request,10000L);
    }
}
