/*
 * Fetches a server-configured prompt for the logged-in player and shows it either as a native
 * dialog or as a web page. refreshDialog posts game and role identifiers to the getInfo endpoint.
 * A success result of 1 passes the returned data string to showDialogFromConfig, which parses it
 * with Gson. A config with dialog params schedules a CustomDialog after its delay and then calls
 * reportDialogShown; otherwise its web view params become options handed to the registered link
 * opener. A display rule integer is kept separately in a named preferences file through static
 * helpers.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.constant.ApiEndpoints;
import com.lanrato.riversdk.core.constant.ParamKeys;
import com.lanrato.riversdk.core.customdialog.model.CustomConfig;
import com.lanrato.riversdk.core.customdialog.model.WebviewParams;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

/**
 * Single shared instance whose only mutable state is the link opener, which is read by dialog
 * clicks and web view configs long after it is set.
 */
public class CustomDialogManager {
    //PRODUCTID 游戏id
    //LOGIN_ACCOUNT 登录账号
    //ROLE_ID 角色id
    //SERVER_ID 区服Id
    //ROLE_LEVEL 等级
    private WebLinkOpener linkOpener;

    /**
     * Tag attached to every CustomDialog built from a server config.
     */
    public static final String PROMPT_DIALOG_TAG = "prompt_user_dialog";

    public static final String TAG = "CustomDialogManager";
    /**
     * Preferences file that saveDialogRule and getDialogRule share under one key.
     */
    private static final String SP_STORAGE_NAME = "RIVERSDK_CUSTOM_DIALOG_SP_STORAGE";
    /**
     * getDialogRule returns 0 when nothing was saved, which matches neither rule constant, so both
     * isPrompt checks return false.
     */
    public static final int RULE_PROMPT_ONCE = 1;
    public static final int RULE_PROMPT_ALWAYS = 2;


    public WebLinkOpener getLinkOpener() {
        return linkOpener;
    }

    /**
     * Starts an asynchronous request; any dialog appears later from the network callback, using
     * this same Activity.
     */
    public void refreshDialog(Activity activity) {
        fetchDialogConfig(activity);
    }

    /**
     * Sends the same identifier set as fetchDialogConfig to the showCallback endpoint; a
     * successful reply is only logged.
     */
    public static void reportDialogShown(final Activity activity) {
        // The network call receives the application context, while the Activity parameter is used
        // only to obtain it.
        final Context context = activity.getApplicationContext();
        LogHelper.i(TAG, "reportShowDialog");
        String PRODUCTID = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String LOGIN_ACCOUNT = UserInfo.getInstance().getLoginAccount();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", PRODUCTID);
        bundle.putString("loginAccount", LOGIN_ACCOUNT);
        String ROLE_ID = UserInfo.getInstance().getRoleId();
        String SERVER_ID = UserInfo.getInstance().getServerId();
        String ROLE_LEVEL = UserInfo.getInstance().getRoleLevel();
        String ROLE_NAME = UserInfo.getInstance().getRoleName();
        bundle.putString("roleId", ROLE_ID);
        bundle.putString("roleLevel", ROLE_LEVEL);
        bundle.putString("serverId", SERVER_ID);
        bundle.putString("roleName", ROLE_NAME);

        RequestEntity entity = RequestEntity.obtain(bundle);
        String url = ApiEndpoints.getBasePath() + "sdkDialog/showCallback";

        DataCallback dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String paramString) {
                LogHelper.e(TAG, "reportShowDialog error :" + paramString);
            }

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                LogHelper.w(TAG, "reportShowDialog callbackSuccess result:" + (paramObject == null ? "null" : paramObject.toString()));

                if (paramObject == null) {
                    return;
                }
                int result = paramObject.optInt("result");
            }
        };

        // Nothing is returned to the caller; errors surface only in the log.
        NetworkClient.getInstance().request(context, url, entity, false, dataCallback);

    }

    /**
     * The instance is created when this holder class is first loaded by getInstance, and the JVM
     * runs that initialization once.
     */
    private static class SingletonHolder {
        private static CustomDialogManager INSTANCE = new CustomDialogManager();
    }

    /**
     * True only when the stored rule equals 1.
     */
    public static boolean isPromptOnceRule(Context context) {
        return RULE_PROMPT_ONCE == getDialogRule(context);
    }

    public static CustomDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setLinkOpener(WebLinkOpener opener) {
        this.linkOpener = opener;
    }

    private void fetchDialogConfig(final Activity activity) {
        final Context context = activity.getApplicationContext();
        LogHelper.i(TAG, "getDialogConfig");
        String PRODUCTID = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String LOGIN_ACCOUNT = UserInfo.getInstance().getLoginAccount();

        Bundle bundle = new Bundle();
        bundle.putString("gameId", PRODUCTID);
        bundle.putString("loginAccount", LOGIN_ACCOUNT);
        String ROLE_ID = UserInfo.getInstance().getRoleId();
        String SERVER_ID = UserInfo.getInstance().getServerId();
        String ROLE_LEVEL = UserInfo.getInstance().getRoleLevel();
        String ROLE_NAME = UserInfo.getInstance().getRoleName();
        bundle.putString("roleId", ROLE_ID);
        bundle.putString("roleLevel", ROLE_LEVEL);
        bundle.putString("serverId", SERVER_ID);
        bundle.putString("roleName", ROLE_NAME);

        RequestEntity entity = RequestEntity.obtain(bundle);
        String url = ApiEndpoints.getBasePath() + "sdkDialog/getInfo";

        DataCallback dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String paramString) {
                LogHelper.e(TAG, "getDialogConfig error :" + paramString);
            }

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                LogHelper.w(TAG, "getDialogConfig callbackSuccess result:" + (paramObject == null ? "null" : paramObject.toString()));

                if (paramObject == null) {
                    return;
                }
                //1 成功
                int result = paramObject.optInt(ParamKeys.RESULT_LOWER_KEY);
                // Any other result, including a missing key that optInt reads as 0, ends quietly
                // with no dialog.
                if (result == 1) {
                    // A missing data key yields an empty string rather than null, and that string
                    // is still passed on for parsing.
                    String data = paramObject.optString(ParamKeys.DATA_KEY);
                    showDialogFromConfig(activity, data);
                }

            }
        };

        NetworkClient.getInstance().request(context, url, entity, false, dataCallback);
    }

    public static boolean isPromptAlwaysRule(Context context) {
        return RULE_PROMPT_ALWAYS == getDialogRule(context);
    }

    /**
     * Dialog params take priority; the web view branch runs only when a config has no dialog
     * params.
     */
    private void showDialogFromConfig(final Activity activity, String jsonCfg) {
        try {
            final CustomConfig config = GsonProvider.getGson().fromJson(jsonCfg, CustomConfig.class);
            if (config == null) {
                return;
            }
            if (config.getDialogParams() != null) {
                // The dialog is built on the executor after config.getShowDelay(), so the Activity
                // captured here must still be usable at that time.
                TaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new CustomDialog(activity, config.getDialogParams())
                                .setOpenLinkAction(new CustomDialog.OpenLinkListener() {
                                    @Override
                                    public void openLink(Activity activity, String url, boolean openBrowserApp) {
                                        // The opener is read at tap time, so one set after the
                                        // dialog was scheduled is still used.
                                        if (linkOpener == null) {
                                            return;
                                        }
                                        if (openBrowserApp) {
                                            linkOpener.openBrowser(activity, url, true, true);
                                        } else {
                                            linkOpener.openWebview(activity, url, true, true, null);
                                        }
                                    }
                                })
                                .setTag(PROMPT_DIALOG_TAG)
                                .show();
                        // One show report is sent for each dialog built, right after show() is
                        // called.
                        reportDialogShown(activity);
                    }
                }, config.getShowDelay());

            } else {
                WebviewParams webviewParams = config.getWebviewParams();
                if (webviewParams != null && linkOpener != null) {
                    WebviewOptions options = new WebviewOptions();
                    // Each flag is true only for the exact string "1"; null, "0" or "true" all
                    // give false.
                    options.setTransparent("1".equals(webviewParams.getTransparent()));
                    options.setBackToFinish("1".equals(webviewParams.getBackToFinish()));
                    options.setHideToolbar("1".equals(webviewParams.getHideToolbar()));
                    boolean needLogin = "1".equals(webviewParams.getNeedLogin());
                    boolean appendParams = "1".equals(webviewParams.getAppendParams());
                    Bundle options2 = new Bundle();
                    // WebviewOptions goes into the Bundle under the WEBVIEW_OPTIONS key, which the
                    // opener receives as its last argument.
                    options2.putParcelable("WEBVIEW_OPTIONS", options);
                    linkOpener.openWebview(activity, webviewParams.getUrl(), needLogin, appendParams, options2);
                }
            }
        } catch (JsonSyntaxException e) {
            // Only JSON syntax errors are caught; the trace is printed and no dialog or page is
            // opened.
            e.printStackTrace();
        }

    }

    /**
     * Overwrites the single stored rule; values other than 1 or 2 are stored as given but satisfy
     * neither rule check.
     */
    public static void saveDialogRule(Context context, int rule) {
        ApplicationPrefUtils.putIntInFile(context, SP_STORAGE_NAME, "PREF_CUSTOM_DIALOG_RULE", rule);
    }


    /**
     * 弹窗规则
     */
    public static int getDialogRule(Context context) {
        // Returns 0 when no rule has been saved yet.
        return ApplicationPrefUtils.getIntInFile(context, SP_STORAGE_NAME, "PREF_CUSTOM_DIALOG_RULE", 0);
    }

}
