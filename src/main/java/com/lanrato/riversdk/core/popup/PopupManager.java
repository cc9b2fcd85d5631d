/*
 * Decides when a server-configured web popup may be shown for a game event, and records what
 * happened. Popup settings arrive as JSON through applyConfig, setPopupConfig or the deprecated
 * fetch path, and are kept both parsed in config and raw in configJson. tryShowPopup must run
 * after a config is applied, or it returns at once; it applies persisted limits (daily count, hour
 * interval, hide days), ad matching and an in-memory throttle before calling the subclass's
 * preloadPopup. onPopupFinished then updates the persisted counters, calls the subclass's
 * showPopup and may schedule an auto-dismiss on the main-thread handler, which trackPopupVisit
 * cancels.
 */
package com.lanrato.riversdk.core.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.constant.ApiEndpoints;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PopupManager {
    public static final String TAG = "PopupManager";
    public static final String POPUP_WEBVIEW_TAG = "TAG_POPUP_WBVIEW";
    private static final String SP_STORAGE_NAME = "RIVERSDK_POPUP_SP_STORAGE";

    public static final String SDK_POPUP_KEY = "sdkPopup";
    public static final String ADD_SERVER_EVENT = "add_server";

    public static final String CHECKED_KEY = "checked";//不再提醒勾选
    public static final String DAYS_KEY = "days";
    public static final String POPUP_IDS_KEY = "popupIds";
    public static final String POPUP_EVENT_KEY = "popupEvent";
    public static final String AD_LIST_KEY = "adList";

    /**
     * Minimum gap, in milliseconds, between two accepted tryShowPopup calls in this instance; this
     * gap is not persisted.
     */
    public static final long MIN_INTERVAL_MS = 5000;

    /**
     * In-memory time of the last preload; it starts at 0, so the first call is never throttled.
     */
    private long lastShowTime;
    /**
     * Event that last passed every check in tryShowPopup; getFilteredConfigJson and
     * onPopupFinished filter ads by it.
     */
    private String lastEventName;

    private PopupConfig config;
    /**
     * Raw JSON that config was parsed from, kept so getFilteredConfigJson can rebuild it with
     * unknown fields intact.
     */
    private String configJson;
    /**
     * Bound to the main looper, so the auto-dismiss runnable finishes the activity on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public abstract void showPopup(Activity activity, PopupConfig config);

    public abstract void preloadPopup(Context context, PopupConfig config);


    /**
     * Reads config without a null check, so callers must ensure a config is set, as tryShowPopup
     * does. With no stored last time (0), elapsed is huge and the interval checks pass.
     */
    private boolean isPopupBlocked(Context context) {
        long lastPopupTime = getLastPopupTime(context);
        long nowTime = System.currentTimeMillis();
        long elapsedMillis = nowTime - lastPopupTime;

        int showCount = getShowCountInDay(context);
        int maxCount = config.getMaxTimesInDay();
        // Integer division truncates: 5,400,000 ms elapsed gives 1 hour, so with showInterval 2
        // the popup stays blocked.
        int showIntervalHours = (int) (elapsedMillis / (60 * 60 * 1000));
        int showInterval = config.getShowInterval();
        int tempDayInterval;

        if (showCount >= maxCount) {
            LogHelper.i(TAG, "show nums has reached the limit");
            return true;
        }

        if (showIntervalHours < showInterval) {
            LogHelper.i(TAG, "last popup time is during the limit interval time.");
            return true;
        }

        tempDayInterval = getHideDays(context);
        // The long literal keeps the product from overflowing int: 3 hide days gives 259,200,000
        // ms.
        long tempDayMills = tempDayInterval * 24L * 60 * 60 * 1000;

        if (tempDayInterval > 0 && elapsedMillis < tempDayMills) {
            return true;
        }

        return false;
    }

    /**
     * Only clears the count when TimeUtils.isSet reports no stored popup time, i.e. before any
     * popup has finished.
     */
    private void resetShowCountIfNeeded(Context context) {
        long lastPopupTime = getLastPopupTime(context);
        if (!TimeUtils.isSet(lastPopupTime)) {
            setShowCountInDay(context, 0);//reset on init if necessary
        }
    }

    /**
     * When no last time is stored, the count restarts at 1 whatever value was saved before.
     */
    private void incrementShowCount(Context context) {
        long lastPopupTime = getLastPopupTime(context);
        if (TimeUtils.isSet(lastPopupTime)) {
            setShowCountInDay(context, getShowCountInDay(context) + 1);
        } else {
            setShowCountInDay(context, 1);
        }
    }

    /**
     * Collects the product ID from SDK config and the current login and role fields;
     * getRequestParams and server requests use this bundle.
     */
    public Bundle buildUserInfo() {
        Bundle bundle;
        String gameProductId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String loginAccount = UserInfo.getInstance().getLoginAccount();
        String userId = UserInfo.getInstance().getUserId();
        String roleId = UserInfo.getInstance().getRoleId();
        String serverId = UserInfo.getInstance().getServerId();
        String roleLevel = UserInfo.getInstance().getRoleLevel();
        String roleName = UserInfo.getInstance().getRoleName();
        bundle = new Bundle();
        bundle.putString("gameId", gameProductId);
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("uid", userId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleLevel", roleLevel);
        bundle.putString("serverId", serverId);
        bundle.putString("roleName", roleName);

        return bundle;
    }

    @Deprecated
    public void applyConfigJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            String sdkPopup = jsonObject.optString("sdkPopup");

            config = GsonProvider.getGson().fromJson(sdkPopup, PopupConfig.class);
            configJson = sdkPopup;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Update popup config "sdkPopup"
     *
     * @param data
     */
    public void applyConfig(JSONObject data) {
        // The whole object is the popup config here, unlike applyConfigJson. On a Gson error the
        // previous config and configJson stay in place.
        try {
            String sdkPopup = data.toString();
            config = GsonProvider.getGson().fromJson(sdkPopup, PopupConfig.class);
            configJson = sdkPopup;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity
     * @deprecated
     */
    @Deprecated
    public void fetchPopupConfig(final Activity activity) {
        final Context context = activity.getApplicationContext();
        LogHelper.i(TAG, "getPopupConfig");

        String gameProductId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String loginAccount = UserInfo.getInstance().getLoginAccount();
        String userId = UserInfo.getInstance().getUserId();
        String roleId = UserInfo.getInstance().getRoleId();
        String serverId = UserInfo.getInstance().getServerId();
        String roleLevel = UserInfo.getInstance().getRoleLevel();
        String roleName = UserInfo.getInstance().getRoleName();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameProductId);
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("uid", userId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleLevel", roleLevel);
        bundle.putString("serverId", serverId);
        bundle.putString("roleName", roleName);
        RequestEntity requestEntity = RequestEntity.obtain(bundle);
        String loginUrl = ApiEndpoints.getBasePath() + "sdkInit/enterServer";
        DataCallback callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String paramThrowable) {
                LogHelper.e(TAG, "getPopupConfig error :" + paramThrowable);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "getPopupConfig callbackSuccess result:" + (result == null ? "null" : result.toString()));
                if (result != null) {
                    int resultCode = result.optInt("result");
                    if (resultCode == 1) {
                        String resultData = result.optString("data");
                        applyConfigJson(resultData);
                        resetShowCountIfNeeded(context);
                        tryShowPopup(activity, ADD_SERVER_EVENT);
                    } else {
                        LogHelper.i(TAG, "getPopupConfig Success,But inVaild!");
                    }
                }
            }
        };
        NetworkClient.getInstance().request(context, loginUrl, requestEntity, false, callback);
    }


    public int getShowCountInDay(Context context) {
        return ApplicationPrefUtils.getIntInFile(context, SP_STORAGE_NAME, "PREF_WINDOW_SHOW_NUM_IN_DAY", 0);
    }

    /**
     * Any failure, including a bad JSON string, is swallowed, and then the pending callbacks are
     * not removed.
     */
    public void trackPopupVisit(String data) {
        try {
            Map<String, Object> datas = GsonProvider.getGson().fromJson(data, Map.class);
            RiverDataMonitor.getInstance().trackEvent("custom_popup_window", "visit", datas);

            if (this.handler != null) {
                // Removing every pending message cancels a scheduled auto-dismiss, so a visited
                // popup stays open.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long getLastPopupTime(Context context) {
        return ApplicationPrefUtils.getLongInFile(context, SP_STORAGE_NAME, "PREF_LAST_POPUP_TIME", 0L);
    }


    /**
     * 设置当日已弹出次数
     *
     * @param context
     * @param count
     */
    public void setShowCountInDay(Context context, int count) {
        ApplicationPrefUtils.putIntInFile(context, SP_STORAGE_NAME, "PREF_WINDOW_SHOW_NUM_IN_DAY", count);
    }

    /**
     * A null params returns before anything changes. Otherwise the config is replaced first,
     * because tryShowPopup reads it right after.
     */
    public void setPopupConfig(Activity activity, JSONObject params) {
        LogHelper.d(TAG, "setPopupConfig activity=" + activity + " data=" + params);
        if (params == null) {
            return;
        }

        applyConfig(params);
        resetShowCountIfNeeded(activity.getApplicationContext());
        tryShowPopup(activity, ADD_SERVER_EVENT);

    }

    /**
     * 进服后服务器下发的弹窗配置
     */
    public void showPopup(Activity activity, JSONObject data) {
        setPopupConfig(activity, data);
    }

    /**
     * 游戏事件触发弹窗
     */
    public void onGameEvent(Activity activity, String eventName) {
        tryShowPopup(activity, eventName);
    }

    public Bundle getRequestParams() {
        return buildUserInfo();
    }

    /**
     * Opens the popup only if the SDK's current activity is the given game activity; otherwise it
     * logs and returns.
     */
    public static void openWebviewPopup(Activity gameActivity, Intent intent, String url) {
        if (RiverSDKApplicationProxy.getCurrentActivity() != gameActivity) {
            LogHelper.w(TAG, "current activity is not the game activity. cant show popup window!");
            return;
        }
        //open web view
        WebviewOptions options = new WebviewOptions();
        options.setHideTabBar(true);
        options.setHistoryEnabled(true);
        options.setHideNavigationBar(true);
        // Animation IDs are looked up by resource name; the same hide animation serves as the web
        // view's exit animation and as the outgoing animation of the transition.
        int stillAnimResId = ResourceUtils.getAnimId(gameActivity, "r1_webview_hide_anim");
        int popupEnterAnimResId = ResourceUtils.getAnimId(gameActivity, "r1_webview_enter_anim");
        options.setExitAnimId(stillAnimResId);
        Bundle extras = new Bundle();
        extras.putParcelable("WEBVIEW_OPTIONS", options);
        extras.putString("URL", url);
        intent.putExtras(extras);
        // Flags the URL as preloaded and tags the web view so it can be told apart from other SDK
        // web views.
        intent.putExtra("URL_PRELOADED", true);
        intent.putExtra("WEBVIEW_TAG", PopupManager.POPUP_WEBVIEW_TAG);

        gameActivity.startActivity(intent);
        gameActivity.overridePendingTransition(popupEnterAnimResId, stillAnimResId);
    }

    public void tryShowPopup(Activity activity, String eventName) {
        // The checks run from cheapest to dearest; only calls that pass all of them update
        // lastEventName and lastShowTime. A call dropped by the 5-second throttle does not reset
        // that timer.
        if (this.config == null || eventName == null) {
            return;
        }

        List<PopupAdInfo> adInfoList = this.config.getAdInfoList();
        // An empty popup link also stops the flow, even when ads match.
        if (adInfoList == null || adInfoList.isEmpty() || TextUtils.isEmpty(this.config.getPopupLink())) {
            return;
        }
        if (isPopupBlocked(activity)) {
            return;
        }

        //ensure ads are actived
        List<PopupAdInfo> matchAdvertisements = getMatchingAds(eventName);
        if (matchAdvertisements.isEmpty()) {
            LogHelper.w(TAG, "no match advertisement!");
            return;
        }

        //ignore requests within the minimum interval
        if (System.currentTimeMillis() - this.lastShowTime < MIN_INTERVAL_MS) {
            return;
        }

        this.lastEventName = eventName;
        trackPreload(eventName, matchAdvertisements);
        // preloadPopup is abstract; the subclass decides how the popup content is loaded.
        preloadPopup((Context) activity, config);
        this.lastShowTime = System.currentTimeMillis();
    }

    private void trackPreload(String eventName, List<PopupAdInfo> matchAdvertisements) {
        Map<String, Object> data = new HashMap<>();
        data.put(PopupManager.POPUP_EVENT_KEY, eventName);
        data.put(PopupManager.POPUP_IDS_KEY, joinPopupIds(matchAdvertisements));
        RiverDataMonitor.getInstance().trackEvent("custom_popup_window", "preload_window", data);
    }

    /**
     * IDs are joined with "|": ads with IDs 7, 9 and 12 give "7|9|12", a single ad gives "7", and
     * an empty or null list gives "".
     */
    private String joinPopupIds(List<PopupAdInfo> matchAdvertisements) {
        if (matchAdvertisements == null || matchAdvertisements.isEmpty()) {
            return "";
        }
        StringBuilder popupIds = new StringBuilder();
        popupIds.append(matchAdvertisements.get(0).getPopupId());

        if (matchAdvertisements.size() > 1) {
            for (int i = 1; i < matchAdvertisements.size(); i++) {
                popupIds.append("|").append(matchAdvertisements.get(i).getPopupId());
            }
        }
        return popupIds.toString();
    }

    /**
     * Returns an empty list for a null or empty event. The ad list is read without a null check,
     * which tryShowPopup guards before calling.
     */
    private List<PopupAdInfo> getMatchingAds(String eventName) {
        List<PopupAdInfo> resultList = new ArrayList<>();
        if (TextUtils.isEmpty(eventName)) {
            return resultList;
        }
        List<PopupAdInfo> allAdvertisements = this.config.getAdInfoList();
        for (PopupAdInfo ad : allAdvertisements) {
            if (isAdActive(eventName, ad)) {//only find match advitisement
                resultList.add(ad);
            }
        }
        return resultList;
    }

    /**
     * Ad times are compared with System.currentTimeMillis, so they are epoch milliseconds. Both
     * bounds are exclusive: an ad starting exactly now is not yet active. A null eventName throws
     * here.
     */
    private boolean isAdActive(String eventName, PopupAdInfo info) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean inRange = currentTimeMillis > info.getAdStartTime() && currentTimeMillis < info.getAdEndTime();
        return eventName.equals(info.getEventName()) && inRange;
    }

    /**
     * just handle advertisement which can be actived.
     *
     * @return
     */
    public String getFilteredConfigJson() {
        JSONObject json;
        try {
            json = new JSONObject(configJson);
            JSONArray adListArray = json.getJSONArray("adList");
            List<JSONObject> jsonObjects = new ArrayList<>();
            for (int i = 0; i < adListArray.length(); i++) {
                JSONObject jsonObject = adListArray.getJSONObject(i);
                PopupAdInfo info = GsonProvider.getGson().fromJson(jsonObject.toString(), PopupAdInfo.class);
                if (isAdActive(lastEventName, info)) {
                    jsonObjects.add(jsonObject);
                }
            }
            // Replaces the original array so that only the filtered ads reach the popup page.
            json.put("adList", new JSONArray(jsonObjects));

            LogHelper.d(TAG, "deliverPopupConfig=" + json.toString());
            return json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Call order matters: the count rises, hide days reset to 0 and the last popup time is stamped
     * before the abstract showPopup runs, so a later hidePopupForDays call overrides the reset.
     */
    public void onPopupFinished(Context context, final SDKWebView webView) {
        LogHelper.i(TAG, "onPopupWindowFinished");
        incrementShowCount(context);
        setHideDays(context, 0);
        setLastPopupTime(context, System.currentTimeMillis());
        Map<String, Object> data = new HashMap<>();
        data.put(PopupManager.POPUP_EVENT_KEY, lastEventName);
        // Matching is recomputed at finish time, so an ad whose window closed since the preload is
        // left out of the tracked IDs.
        data.put(PopupManager.POPUP_IDS_KEY, joinPopupIds(getMatchingAds(lastEventName)));
        RiverDataMonitor.getInstance().trackEvent("custom_popup_window", "show_window", data);
        showPopup(RiverSDKApplicationProxy.getCurrentActivity(), config);

        // autoDismiss is in seconds: 10 schedules the finish after 10,000 ms. Zero or less
        // disables it.
        if (this.config.getAutoDismiss() > 0) {//close when the countdown ends (seconds)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Assumes the web view was created with a MutableContextWrapper whose base
                    // context is the hosting Activity; that activity is finished only if
                    // ActivityUtils reports it alive.
                    MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
                    if (ActivityUtils.isActivityAlive(contextWrapper)) {
                        ((Activity) contextWrapper.getBaseContext()).finish();
                    }
                }
            }, this.config.getAutoDismiss() * 1000);
        }
    }

    /**
     * Tracking happens only when the box is checked, but the days value is stored either way, so
     * an unchecked call with 3 still blocks for 3 days.
     */
    public void hidePopupForDays(Context context, boolean checked, int days, String popupIds, String popupEvent) {
        if (checked) {
            Map<String, Object> data = new HashMap<>();
            data.put("show_times_in_a_day", getShowCountInDay(context));
            data.put("hide_days", days);
            data.put(PopupManager.POPUP_IDS_KEY, popupIds);
            data.put(PopupManager.POPUP_EVENT_KEY, popupEvent);
            RiverDataMonitor.getInstance().trackEvent("custom_popup_window", "within_days_hide", data);
        }
        setHideDays(context, days);
    }

    private void setLastPopupTime(Context context, long time) {
        ApplicationPrefUtils.putLongInFile(context, SP_STORAGE_NAME, "PREF_LAST_POPUP_TIME", time);
    }

    /**
     * Read by isPopupBlocked; 0 turns the hide-days check off.
     */
    public void setHideDays(Context context, int hideDays) {
        ApplicationPrefUtils.putIntInFile(context, SP_STORAGE_NAME, "PREF_HIDE_DAYS", hideDays);
    }

    public int getHideDays(Context context) {
        return ApplicationPrefUtils.getIntInFile(context, SP_STORAGE_NAME, "PREF_HIDE_DAYS", 0);
    }

}
