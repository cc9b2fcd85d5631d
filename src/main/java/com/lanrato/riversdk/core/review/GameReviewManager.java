/*
 * Decides when to show an app-rating dialog and stores its configuration and per-event "already
 * shown" flags in one preferences file. The config arrives as a server response, handled by
 * setSDKReviewConfig or the deprecated getSDKReviewConfig request. On result 1 the "data" string
 * is stored under PREF_REVIEW_CONFIG; any other result deletes it. checkShowReviewDialog reads
 * that stored JSON through a lazily parsed cache and matches the reported event against the
 * configured name and threshold. If it matches, it opens GameReviewDialog and sets an in-memory
 * showing flag. Events recorded with logEventbyShow are never prompted again, while
 * removeLocalConfig clears the cache, the flag and the stored config but leaves those event
 * records.
 */
package com.lanrato.riversdk.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.constant.ApiEndpoints;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.review.view.DialogParams;
import com.lanrato.riversdk.core.review.view.GameReviewDialog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.event.annotation.EventRecord;

public class GameReviewManager {
    /**
     * Parsed config cache; isNeedShow reads only this field, so it stays null until
     * getReviewConfig has loaded it.
     */
    private ReviewContent reviewConfig;
    public static final String TAG = GameReviewManager.class.getSimpleName();
    /**
     * Lazily created singleton; volatile together with the double-checked lock in getInstance
     * keeps a half-built instance from being seen by another thread.
     */
    private volatile static GameReviewManager instance;
    /**
     * Set to true once a dialog is opened; within this class only removeLocalConfig clears it, so
     * no second dialog opens until then.
     */
    private boolean showStatus = false;
    private static final String RIVERSDK_REVIEW_SP_STORAGE = "RIVERSDK_REVIEW_SP_STORAGE";

    private ReviewDialogListener mListener;

    public static GameReviewManager getInstance() {
        if (instance == null) {
            synchronized (GameReviewManager.class) {
                if (instance == null) {
                    instance = new GameReviewManager();
                }
            }
        }
        return instance;
    }

    private GameReviewManager() {
    }

    private void setShowStatus(boolean isShowing) {
        this.showStatus = isShowing;
    }

    /**
     * Keys are counted across both objects in the order keys() yields them. An empty value fails
     * the check only at overall positions 1–6 on the top level and below 15 inside showInfo.
     * Example: eight top-level keys with only the eighth empty still pass. A missing showInfo
     * object throws JSONException, which returns false.
     */
    public Boolean checkIsVaild(String config) {
        try {
            JSONObject jsonObject = new JSONObject(config);
            Iterator<String> iterator = jsonObject.keys();
            int sum = 0;
            while (iterator.hasNext()) {
                sum++;
                if (TextUtils.isEmpty(jsonObject.getString(iterator.next())) && sum < 7) {
                    return false;
                }
            }
            JSONObject showInfoJsonObject = jsonObject.getJSONObject("showInfo");
            Iterator<String> iteratorShow = showInfoJsonObject.keys();
            while (iteratorShow.hasNext()) {
                sum++;
                if (TextUtils.isEmpty(showInfoJsonObject.getString(iteratorShow.next())) && sum < 15) {
                    return false;
                }
            }
        } catch (JSONException e1) {
            return false;
        }
        return true;
    }

    public void checkShowReviewDialog(Activity activity, String eventName, String eventValue) {
        if (null == activity){
            return;
        }
        Context appContext = activity.getApplicationContext();
        // Events already marked by logEventbyShow stop here before any config is read.
        if (isRecord(appContext, eventName)) {
            return;
        }
        ReviewContent content = getReviewConfig(appContext);
        if (null != content && !isShowing()) {
            if (isNeedShow(eventName, eventValue) && content != null && content.getShowInfo() != null) {
                // The dialog gets the configured event value, not the value passed in.
                GameReviewDialog dialog = new GameReviewDialog(activity, new DialogParams(content, content.getShowInfo(), eventName, content.getEventValue()));
                dialog.show();
                setShowStatus(true);
            }
        }
    }

    /**
     * 获取某次游戏行为对齐上报状态
     *
     * @param context
     * @param event
     * @return
     */
    public boolean getEventRecord(Context context, String event) {
        // Event flags share the config's preferences file, keyed by the event name itself and
        // defaulting to false.
        return ApplicationPrefUtils.getBooleanInFile(context, RIVERSDK_REVIEW_SP_STORAGE, event, false);
    }

    /**
     * 拿到本地评论配置信息
     *
     * @param context
     * @return
     */
    public String getLocalConfig(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, RIVERSDK_REVIEW_SP_STORAGE, "PREF_REVIEW_CONFIG", "");
    }

    public ReviewContent getReviewConfig(Context context) {
       // The parse runs only while the cache is null; if the stored string is empty or invalid the
       // field stays null, and the next call reads storage again.
       if (null == reviewConfig) {
            String config = getLocalConfig(context);
            try {
                reviewConfig = GsonProvider.getGson().fromJson(config, ReviewContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reviewConfig;
    }

    public ReviewDialogListener getReviewDialogListener() {
        return mListener;
    }

    /**
     * @param activity
     * @Deprecated
     * 获取游戏勾选配置
     */
    @Deprecated
    public void getSDKReviewConfig(final Activity activity) {
        // Deprecated request path: it sends the same parameters as getSDKReviewConfigParams and
        // applies the response with the same result==1 rule as setSDKReviewConfig.
        final Context context = activity.getApplicationContext();
        LogHelper.i(TAG, "requestReviewConfig");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String signIntoAccount = UserInfo.getInstance().getLoginAccount();
        String uid = UserInfo.getInstance().getUserId();
        Bundle params = new Bundle();

        params.putString("userId", uid);
        params.putString("gameId", gameId);
        params.putString("devicePlate", "android");
        params.putString("loginAccount", signIntoAccount);

        RequestEntity requestEntity = RequestEntity.obtain(params);
        String url = ApiEndpoints.getBasePath() + "appScore/basic";

        // 执行请求
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                LogHelper.w(TAG, "requestReviewConfig callbackSuccess result:" + StringUtils.toJsonString(paramObject));
                if (paramObject != null) {
                    int result = paramObject.optInt("result");
                    String data = paramObject.optString("data");
                    if (result == 1) {
                        setLocalConfig(context, data);
                    } else {
                        // Any result other than 1, including a missing field read by optInt as 0,
                        // deletes the stored config and the cache.
                        removeLocalConfig(context);
                        LogHelper.i(TAG, "get Review Config Success,But inVaild! remove config!");
                    }
                }
            }

            @Override
            @EventRecord(eventName = "custom_net_error", key = "app_score_config")
            public void callbackError(String errorMsg) {
                // The failure is only tracked and logged; the stored config is kept as it is.
                RiverDataMonitor.getInstance().trackNetErrorEvent("custom_net_error", "app_score_config", "", errorMsg);
                LogHelper.e(TAG, "requestSDKConfig error :" + errorMsg);
            }
        };
        NetworkClient.getInstance().request(context, url, requestEntity, false, callback);
    }

    /**
     * @return 参数
     * 获取游戏勾选配置的参数
     */
    public Bundle getSDKReviewConfigParams() {
        // Builds the four request fields that getSDKReviewConfig sends: user id, product id from
        // the SDK config, login account and the platform string.
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String signIntoAccount = UserInfo.getInstance().getLoginAccount();
        String uid = UserInfo.getInstance().getUserId();
        Bundle params = new Bundle();
        params.putString("userId", uid);
        params.putString("gameId", gameId);
        params.putString("devicePlate", "android");
        params.putString("loginAccount", signIntoAccount);
        return params;
    }

    /**
     * 某次游戏行为是否满足展示条件
     *
     * @param reportEvent
     * @param reportValue
     * @return
     */
    public Boolean isNeedShow(String reportEvent, String reportValue) {
        boolean needShow = false;
        // Both values are parsed as integers. Example: target "5" with reported "3" gives false,
        // while "5" or "7" gives true. An empty target matches on the name alone. A null name or
        // non-numeric text throws into the catch, which leaves false.
        if (null != reviewConfig) {
            try {
                String eventName = reviewConfig.getEventName();
                String eventValue = reviewConfig.getEventValue();
                if (eventName.equalsIgnoreCase(reportEvent)) {
                    if (StringUtils.isNotEmpty(eventValue)) {
                        int target = Integer.valueOf(eventValue);
                        int current = Integer.valueOf(reportValue);
                        if (current < target) {
                            needShow = false;
                        } else {
                            needShow = true;
                        }
                    } else {
                        needShow = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return needShow;
    }

    public boolean isRecord(Context context, String event) {
        return getEventRecord(context, event) ? true : false;
    }

    public boolean isShowing() {
        return showStatus;
    }

    /**
     * dialog 弹出后 记录该（事件）
     *
     * @param context
     * @param event
     */
    public void logEventbyShow(Context context, String event) {
        // This permanent flag stops later prompts for the event through isRecord;
        // removeLocalConfig does not clear it.
        ApplicationPrefUtils.putBooleanInFile(context, RIVERSDK_REVIEW_SP_STORAGE, event, true);
    }

    /**
     * 移除评分config
     *
     * @param context
     */
    public void removeLocalConfig(Context context) {
        // Clearing the cache and the showing flag together lets a later config parse fresh and
        // open a dialog again.
        reviewConfig = null;
        setShowStatus(false);
        ApplicationPrefUtils.removeKeyInFile(context, RIVERSDK_REVIEW_SP_STORAGE, "PREF_REVIEW_CONFIG");
    }

    /**
     * @param activity activity
     * @param event    事件名称
     * @param value    事件跟踪内容
     *                 评分dialog展示上报
     */
    public void reportReviewDialogShow(Activity activity, String event, String value) {
        Context context = activity.getApplicationContext();
        LogHelper.i(TAG, "reportReviewDialogShow");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String signIntoAccount = UserInfo.getInstance().getLoginAccount();
        String uid = UserInfo.getInstance().getUserId();
        Bundle params = new Bundle();

        params.putString("userId", uid);
        params.putString("gameId", gameId);
        params.putString("devicePlate", "android");
        params.putString("loginAccount", signIntoAccount);
        params.putString("eventName", event);
        params.putString("eventValue", value);

        RequestEntity requestEntity = RequestEntity.obtain(params);

        // The callback only logs the outcome; a non-1 result or an error does not change any local
        // state.
        String url = ApiEndpoints.getBasePath() + "appScore/collectData";

        // 执行请求
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                String result = paramObject == null ? "null" : paramObject.toString();
                LogHelper.w(TAG, "requestReviewConfig callbackSuccess result:" + result);
                if (paramObject != null) {
                    int r = paramObject.optInt("result");
                    if (r != 1) {
                        LogHelper.i(TAG, "get Review Config Success,But inVaild!");
                    }
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "requestSDKConfig error :" + errorMsg);
            }
        };
        NetworkClient.getInstance().request(context, url, requestEntity, false, callback);
    }

    public void setLocalConfig(Context context, String string) {
        // Only storage is written; an already cached reviewConfig is not replaced until
        // removeLocalConfig clears it.
        ApplicationPrefUtils.putStringInFile(context, RIVERSDK_REVIEW_SP_STORAGE, "PREF_REVIEW_CONFIG", string);
    }

    public void setReviewDialogListener(ReviewDialogListener listener) {
        mListener = listener;
    }

    /**
     * @param context
     * @param jsonObject
     */
    public void setSDKReviewConfig(final Context context, JSONObject jsonObject) {
        LogHelper.d(TAG, "setSDKReviewConfig context=" + context + " scoreData=" + jsonObject);
        final Context appContext = context;

        // A null response is ignored, so any stored config stays as it is.
        if (null == jsonObject) {
            return;
        }
        int result = jsonObject.optInt("result");
        String data = jsonObject.optString("data");
        // Only result 1 stores the raw "data" string; it is parsed later, when getReviewConfig
        // first runs with an empty cache.
        if (result == 1) {
            setLocalConfig(appContext, data);
        } else {
            removeLocalConfig(appContext);
            LogHelper.i(TAG, "get Review Config Success,But inVaild! remove config!");
        }
    }

    public interface ReviewDialogListener {
        void openBrowserWithSession(Activity context, String url);
    }
}
