/*
 * Keeps the device's Firebase push token in step with the server, routes opened notifications to a
 * web page and reports notification clicks. On each activity resume the token is fetched, Base64
 * encoded and compared with the last saved value. Only a changed token is uploaded, and it is
 * saved only after the upload succeeds. Clicked send ids are first queued in pendingSendIds and
 * tracked as an event, then reported one by one by flushPendingClicks once the user is logged in.
 * The inherited storage and roleData fields hold the saved token and the role data that must exist
 * before any notification bundle is acted on.
 */
package com.lanrato.riversdk.global.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Base64Decoder;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.firebase.manager.FirebaseManagerBase;
import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.support.PermissionUtil;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.businesscall.BusinessCallUtil;
import com.lanrato.riversdk.global.view.GlobalNoticePermDialog;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GlobalFirebaseManager extends FirebaseManagerBase {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile GlobalFirebaseManager instance;
    /**
     * Send ids of clicked notifications that have not been reported yet; onSendIdReceived fills it
     * and flushPendingClicks empties it.
     */
    private List<String> pendingSendIds = new ArrayList<>();

    private GlobalFirebaseManager() {
    }

    public static GlobalFirebaseManager getInstance() {
        // Checked once without the lock for speed and again inside it, so two racing threads still
        // create only one instance.
        if (instance == null) {
            synchronized (GlobalFirebaseManager.class) {
                if (instance == null) {
                    instance = new GlobalFirebaseManager();
                }
            }
        }
        return instance;
    }


    /**
     * 展示通知权限弹窗，引导用户开启通知
     *
     * @param activity 宿主Activity
     */
    @Override
    public void showNoticeDialog(final Activity activity) {
        NoticePermissionDialog.Params params = new NoticePermissionDialog.Params();
        params.title = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_title");
        params.content = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_content");
        params.confirmText = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_btn_text");
        params.buttonBackground = activity.getResources().getDrawable(ResourceUtils.getDrawableId(activity, "g1_sdk_dialog_confirm_btn_bg"));
        BaseDialog baseDialog = new GlobalNoticePermDialog(activity, params);
        // Confirm asks for the notification permission through PermissionUtil; cancel does
        // nothing.
        params.listener = new DialogCallback() {
            @Override
            public void onConfirm() {
                PermissionUtil.requestPermission(activity);
            }

            @Override
            public void onCancel() {

            }
        };
        baseDialog.show();
    }

    @Override
    public void onActivityResume(Activity activity) {
        // The application context, not the activity, is what the async callbacks use to read,
        // upload and save the token.
        final Context context = activity.getApplicationContext();
        FirebaseWrapper.getInstance().getInstanceId(context, new FirebaseWrapper.ResultCallback<String>() {
            @Override
            public void onFailed(int i, String s) {
                LogHelper.d("FirebaseManager", s);
            }

            @Override
            public void onSuccess(String token) {
                LogHelper.d("FirebaseManager", "getInstanceId onSuccess Instance ID token="+token);
                // The token is compared and stored only in Base64 form, so the saved value must
                // come from this same encoding; a token equal to the saved one skips the upload.
                String encodeToken = Base64Decoder.encode(token.getBytes());
                if (!storage.getLastFirebaseToken(context).equals(encodeToken)) {
                    uploadTokenToServer(context, encodeToken);
                }
            }
        });
    }

    /**
     * 上报点击打开 PUSH 事件
     *
     * @param context 上下文
     * @param sendId  服务端数据透传
     */
    private void reportPushOpened(Context context, String sendId) {
        BusinessCallUtil.statisticNotificationClick(context, sendId, new RequestCallback<String>() {
            @Override
            public void onError(int i, String s) {
                // do nothing
            }

            @Override
            public void onFailure(int i, String s) {
                // do nothing
            }

            @Override
            public void onSuccess(int i, String s) {
                // do nothing
            }
        });
    }

    private void uploadTokenToServer(final Context context, final String encodeToken) {
        //上传Token至服务端
        BusinessCallUtil.uploadFirebaseToken(context, encodeToken, new RequestCallback<String>() {
            @Override
            public void onError(int i, String s) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onError errorMsg = " + s);
            }

            @Override
            public void onFailure(int i, String s) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onFailure statusCode = " + i + "errorMsg = " + s);
            }

            @Override
            public void onSuccess(int i, String s) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onSuccess statusCode="+i+" s="+s);
                // Because the token is saved only on success, a failed upload keeps the old value,
                // so the next resume sees a mismatch and tries again.
                if (storage != null) {
                    storage.saveFirebaseToken(context, encodeToken);
                }
            }
        });
    }

    /**
     * 在WebView中打开通知跳转页面
     *
     * @param activity 宿主Activity
     * @param param    跳转页面的配置信息
     */
    public void openNotificationWebView(Activity activity, Bundle param) {
        GlobalWebViewLauncher.openWebView(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, param);
    }


    @Override
    protected void onBundleReceived(Activity activity, Bundle bundle) {
        // A notification is acted on only when there is a bundle, a logged-in user and known role
        // data; otherwise it is dropped without opening anything.
        if (bundle == null) {
            return;
        }

        if (!UserInfo.getInstance().isLoggedIn()) {
            // 用户没有登录账号， 不处理通知信息
            return;
        }

        if (roleData == null) {
            //角色信息为空 不处理通知信息
            return;
        }

        String functionType = bundle.getString("FUNCTION_TYPE");
        String functionOpen = bundle.getString("FUNCTION_OPEN");
        String forwardLink = bundle.getString("FORWARD_LINK");
        String jumpUrl = bundle.getString("JUMP_URL");

        Bundle openPageBundle = new Bundle();
        // FORWARD_LINK is the default target for both the browser and the web view paths below.
        openPageBundle.putString("url", forwardLink);

        // With no FUNCTION_TYPE, a non-empty JUMP_URL replaces the url and always opens in the
        // in-app web view, whatever FUNCTION_OPEN says; for example, FUNCTION_TYPE absent and
        // JUMP_URL "a" opens "a".
        if (StringUtils.isEmpty(functionType)
                && StringUtils.isNotEmpty(jumpUrl)) {
            openPageBundle.putString("url", jumpUrl);
            openNotificationWebView(activity, openPageBundle);
            return;
        }

        // Otherwise FUNCTION_OPEN picks the launcher: "browser" uses openWebPage, "webview" uses
        // the notification web view, and any other value, null included, opens nothing.
        if ("browser".equals(functionOpen)) {
            GlobalWebViewLauncher.openWebPage(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, openPageBundle);
        } else if ("webview".equals(functionOpen)) {
            openNotificationWebView(activity, openPageBundle);
        }
    }

    @Override
    protected void onSendIdReceived(Context context, String id) {
        LogHelper.d("GlobalFirebaseManager", "onNotificationClick context=" + context + " sendId=" + id);
        // The id is queued before the login check so a click received while logged out is not
        // lost; it stays queued until a later flushPendingClicks runs.
        pendingSendIds.add(id);
        Map<String, Object> param = new HashMap<>();
        param.put("sendId", id);
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "push_click", param);
        if (UserInfo.getInstance().isLoggedIn()) {
            flushPendingClicks(context);
        }
    }

    public void flushPendingClicks(Context context) {
        // Each id is reported and then removed through the iterator, the only way to delete during
        // this loop without a ConcurrentModificationException; the report results are ignored, so
        // a failed report is not retried.
        Iterator<String> iterator = pendingSendIds.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            reportPushOpened(context, id);
            iterator.remove();
        }
    }
}
