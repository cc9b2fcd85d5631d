/*
 * Holds the push-notification flow shared by concrete Firebase managers. A launch intent's string
 * extras are saved as JSON in FirebaseStorage, and reportServerCode later turns them back into a
 * Bundle for the subclass. A new intent is dispatched at once. After dispatch the stored data is
 * cleared so the same notification is not reported twice. It also decides when to show the
 * notification-permission notice, using a shown count and a last-shown time kept in storage; the
 * subclass supplies the dialog and the handlers.
 */
package com.lanrato.riversdk.core.firebase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.firebase.storage.FirebaseStorage;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.support.PermissionUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FirebaseManagerBase {

    protected static final String LOG_TAG = "FirebaseManager";

    /**
     * Intent action that marks an intent as opened from a notification; intents with any other
     * action are ignored by both intent handlers.
     */
    public static final String ACTION_OPEN_GAME_ACTIVITY = "ACTION_OPEN_GAME_ACTIVITY";

    /**
     * Extra key read out separately and passed to onSendIdReceived.
     */
    public static final String EXTRA_SEND_ID = "SEND_ID";

    public static final String CHANNEL_SHARE = "fb_share";
    public static final String CHANNEL_SOCIAL = "fb_social";

    public static final String ACTION_OPEN_WINDOW = "open_window";
    public static final String ACTION_HIDE_WINDOW = "hide_window";

    public static final String WINDOW_HIDE_TEXT = "隐藏浮层";
    public static final String WINDOW_OPEN_TEXT = "打开浮层";

    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_BROWSER = "browser";

    /**
     * 用于存储本地数据
     */
    protected FirebaseStorage storage = FirebaseStorage.getInstance();

    /**
     * Shared Gson used to move notification extras to and from the JSON string kept in storage.
     */
    protected Gson gson = GsonProvider.getGson();

    /**
     * Set by setRoleData; no code here reads it, so it is there for subclasses to use.
     */
    protected RoleData roleData;

    /**
     * Subclass hooks: onBundleReceived gets the full notification extras, onSendIdReceived gets
     * only the SEND_ID value, which may be null.
     */
    protected abstract void onBundleReceived(Activity activity, Bundle data);
    protected abstract void onSendIdReceived(Context context, String sendId);

    public void setRoleData(RoleData roleData){
        this.roleData = roleData;
    }
    /**
     * 上报bundle数据
     */
    protected void dispatchBundle(Activity activity, Bundle data) {
        // A null bundle leaves the stored notification data untouched, so it can still be reported
        // later.
        if (data == null) {
            return;
        }
        // The subclass handles the data before the stored copy is cleared; the reverse order could
        // lose the data if the handler threw.
        onBundleReceived(activity, data);
        // 清除缓存的通知数据
        storage.setNotificationData(activity.getApplicationContext(), "");
    }

    /**
     * Second half of the launch flow: reads the JSON saved by handleLaunchIntent and dispatches it
     * as a Bundle, which then clears the stored copy.
     */
    public void reportServerCode(Activity activity) {
        String data = storage.getNotificationData(activity.getApplicationContext());
        LogHelper.d(LOG_TAG, "onReportServerCode:data=" + data);
        // Empty means nothing is pending, either because no notification opened the app or because
        // it was already dispatched.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Map<String, String> extras = null;
        try {
            // A parse failure leaves extras null, so nothing is dispatched and the stored string
            // stays in place.
            extras = gson.fromJson(data, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception ie) {
            ie.printStackTrace();
        }
        if (extras != null) {
            Bundle bundle = new Bundle();
            Set<String> keys = extras.keySet();
            // Each entry is stored with putString, so the bundle holds only string extras,
            // matching what handleLaunchIntent saved.
            for (String key : keys) {
                bundle.putString(key, extras.get(key));
            }
            dispatchBundle(activity, bundle);
        }
    }

    /**
     * 检测权限
     */
    public void checkPermissionStatus(Activity activity) {

        // A host app can turn the notice off completely with the user-bundle flag
        // RiverSDK.HideNoticeDialog.
        if (SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.HideNoticeDialog", false)) {
            return;
        }
        if (!ActivityUtils.isActivityValid(activity)) {
            LogHelper.e(LOG_TAG, "checkPermissionStatusInterGame activity[" + activity + "] is invaild!!");
            return;
        }

        LogHelper.d(LOG_TAG,"checkPermissionStatusInterGame");
        // Once permission is granted the count goes back to 0, so a later loss of permission
        // starts the schedule over.
        if (PermissionUtil.isPermissionGranted(activity.getApplicationContext()))
        {
            //有权限，将所有的弹窗计数清零
            storage.setPermissionDialogCount(activity.getApplicationContext(), 0);
        }
        else
        {
            //获取当前时间的时间戳
            long currentTime = System.currentTimeMillis();
            //获取储存的上一次显示弹窗的时间戳
            long lastShowDialogTime = storage.getPermissionDialogTime(activity.getApplicationContext());
            //获取已经显示的弹窗的数量
            int showDialogCount = storage.getPermissionDialogCount(activity.getApplicationContext());
            // Count 0 shows at once, since the first notice has no wait. Counts 1 to 3 wait a week
            // and higher counts wait 30 days. For example, at count 3 with the last notice 8 days
            // ago the dialog shows, the count becomes 4, and after that only 30-day gaps apply.
            if (showDialogCount == 0)
            {
                recordPermissionDialog(activity);
            }
            else if (showDialogCount > 3)
            {

                // 30L keeps the product in long arithmetic: 30 days is 2,592,000,000 ms, which is
                // more than an int can hold.
                if (currentTime - lastShowDialogTime > 30L * 24 * 60 * 60 * 1000)
                {
                    recordPermissionDialog(activity);
                }
                //弹窗数量已经超过3次，一个月弹窗一次
            }
            else
            {
                // One week is 604,800,000 ms, which still fits in int arithmetic before it is
                // compared as a long.
                if (currentTime - lastShowDialogTime > 1 * 7 * 24 * 60 * 60 * 1000)
                {
                    recordPermissionDialog(activity);
                }
            }
        }
    }

    /**
     * 记录权限检测提示框出现的次数，做限制用
     */
    private void recordPermissionDialog(Activity activity)
    {
        //显示弹窗
    	showNoticeDialog(activity);
        //记录本次弹窗显示时间及弹窗显示次数
        long currentTime = System.currentTimeMillis();
        //记录时间戳
        storage.setPermissionDialogTime(activity.getApplicationContext(),currentTime);
        //弹窗次数加1
        int showCount = storage.getPermissionDialogCount(activity.getApplicationContext());
        // Reads the count back from storage rather than taking it as a parameter, so the stored
        // value stays the single source of truth.
        showCount++;
        storage.setPermissionDialogCount(activity.getApplicationContext(),showCount);
    }

    /**
     * First half of the launch flow: saves the string extras of a notification intent for
     * reportServerCode to dispatch once an activity is available. Unlike handleNewIntent, it does
     * not null-check the intent.
     */
    public void handleLaunchIntent(Context context, Intent intent) {
        LogHelper.d(LOG_TAG, "onCreate");
        // 首先判断意图或者action 是否为空
        String action = intent.getAction();
        if (!ACTION_OPEN_GAME_ACTIVITY.equals(action)) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        Map<String, String> extras = new HashMap<>();
        // Non-string extras are logged but dropped, so only string values reach storage and later
        // the subclass.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            LogHelper.d(LOG_TAG, "onCreate intent key:" + key + ",value:" + value);
            if (value instanceof String) {
                extras.put(key, (String) value);
            }
        }
        String notificationData = null;
        try {
            notificationData = gson.toJson(extras);
            LogHelper.d(LOG_TAG, "onCreate notification data=" + notificationData);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The send ID is reported only when JSON was produced; an empty extras map still
        // serializes to a non-empty object, so SEND_ID is read even when no string extras were
        // copied.
        if (StringUtils.isNotEmpty(notificationData)) {
            storage.setNotificationData(context, notificationData);
            // 专门提出SendId
            String sendId = bundle.getString(EXTRA_SEND_ID);
            onSendIdReceived(context, sendId);
        }
    }

    /**
     * For an activity that is already running: reports the send ID and dispatches the extras at
     * once, without going through storage.
     */
    public void handleNewIntent(Activity activity, Intent intent) {
        LogHelper.d(LOG_TAG, "onNewIntent action:" + (intent == null ? "null" : intent.getAction()));
        if (intent == null || !ACTION_OPEN_GAME_ACTIVITY.equals(intent.getAction())) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // 增加Send_ID
        String sendId = bundle.getString(EXTRA_SEND_ID);
        onSendIdReceived(activity, sendId);

        // Dispatch also clears any stored notification data, so a pending launch notification is
        // dropped in favor of this one.
        dispatchBundle(activity, bundle);
    }

    /**
     * Called from recordPermissionDialog whenever the schedule allows a notice; the subclass
     * decides what is shown.
     */
    public abstract void showNoticeDialog(Activity activity);

    public abstract void onActivityResume(Activity activity);

}
