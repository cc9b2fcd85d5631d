/*
 * Serves calls made by a web page's JavaScript bridge. Each public method takes the hosting
 * Activity, and usually a JSON string, and reads its fields. It then either acts on the device
 * (share, copy, open links, recharge, suppress popups) or drives the SDK's switch, bind and logout
 * flows. Replies go back to the page through FinishListener.onFinished, called with the JS
 * function name taken from the "callback" field. Switch and bind replies are built by
 * buildPlatBindInfo from the current GlobalUserInfo and UserInfo singletons, and a successful
 * switch or bind also notifies the game through callbacks registered in SDKCallbackInstance.
 */
package com.lanrato.riversdk.global.webview.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.facebook.AccessToken;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.activity.ActivityFinisher;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.firebase.storage.FirebaseStorage;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialShareManager;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.login.GlobalBindManagerImpl;
import com.lanrato.riversdk.global.login.GlobalLoginManager2;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.businesscall.AuthorizedLoginButtonFactory;
import com.lanrato.riversdk.global.floatview.FloatViewManager;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.BindInfo;
import com.lanrato.riversdk.global.model.BindUserInfo;
import com.lanrato.riversdk.global.model.GlobalUserInfo;
import com.lanrato.riversdk.global.model.PlatBindInfo;
import com.lanrato.riversdk.global.popup.PopupManager;
import com.lanrato.riversdk.global.webview.model.JSParams;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;
import com.lanrato.riversdk.global.webview.pur.WebUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalJsPresenter extends ActivityFinisher {
    public static final String TAG = "GlobalJSPresenter";

    /**
     * Field names and values exchanged with the page and the SDK callbacks; lookups are exact
     * string matches, so each value must match the page's spelling character for character,
     * including KEY_THIRD_TYPE's.
     */
    public static final String KEY_CALLBACK = "callback";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CODE = "code";
    public static final String KEY_RESULT = "result";
    public static final String KEY_MSG = "msg";
    public static final String KEY_EXTEND = "extend";
    public static final String KEY_PW = "pw";
    public static final String KEY_URL = "url";
    public static final String KEY_WAY = "way";
    /**
     * openRecharge compares the page's "way" field to this value; any other value, including a
     * missing one, goes to the third-party web recharge.
     */
    public static final String VALUE_GOOGLE_PAY = "googlePay";
    public static final String KEY_THIRD_TYPE = "thridType";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_LOGIN_DIR = "loginDir";
    public static final String KEY_APPEND_PARAMS = "appendParams";
    public static final String KEY_CHECKED = "checked";
    public static final String KEY_TITLE = "title";

    /**
     * Replies with the current bind snapshot, result 1 and the localized init-success text.
     * Nothing is fetched here, so the page sees whatever the user singletons hold at this moment.
     */
    public void initPageInfo(final Activity activity, String jsonStr, final ActivityFinisher.FinishListener callback) {
        LogHelper.d(TAG, "initPageInfo activity=" + activity + " jsonParams=" + jsonStr
                + " callback=" + callback);
        JSONObject jsonObject;
        try {
            // On malformed JSON the method logs and returns without calling the listener, so the
            // page's JS callback is never invoked; the other handlers follow the same pattern.
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "initPageInfo Exception = " + e);
            return;
        }

        // optString yields "" when the key is absent, so the listener can be invoked with an empty
        // callback name.
        String callbackName = jsonObject.optString(KEY_CALLBACK);
        String msg = ResourceUtils.getString(activity.getApplicationContext(), "g1_sdk_init_success");
        String json = buildPlatBindInfo(activity.getApplicationContext(), 1, msg);
        LogHelper.d(TAG, "initPageInfo callback js params = " + json);
        callback.onFinished(callbackName, json);
    }

    /**
     * 初始化弹框信息
     */
    public void initPopupInfo(final Activity activity, String jsonParams, final ActivityFinisher.FinishListener callback) {
        LogHelper.d(TAG, "initPopupInfo activity=" + activity + " jsonParams=" + jsonParams
                + " callback=" + callback);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "initPopupInfo Exception = " + e);
            return;
        }

        String callbackName = jsonObject.optString(KEY_CALLBACK);

        // Unlike the other replies, this is PopupManager's own filtered config JSON passed through
        // unchanged, not wrapped in a JSParams result/msg envelope.
        String json = PopupManager.getInstance().getFilteredConfigJson();
        LogHelper.d(TAG, "initPopupInfo callback js params = " + json);
        callback.onFinished(callbackName, json);
    }

    /**
     * Shares a title and URL to the social platform named by "type", and reports the share result
     * code and message back to the page.
     */
    public void share(final Activity activity, String jsonStr, final ActivityFinisher.FinishListener callback) {
        LogHelper.d(TAG, "share activity=" + activity + " jsonParams=" + jsonStr
                + " callback=" + callback);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            final String callbackName = jsonObject.optString(KEY_CALLBACK);
            String type = jsonObject.optString(KEY_TYPE);
            String title = jsonObject.optString(KEY_TITLE);
            String url = jsonObject.optString(KEY_URL);

            final SocialType socialType = SocialType.toSocialType(type);
            // The attempt is tracked with "0" before sharing starts, and a second track with "1"
            // follows only when the share reports code 1, so attempts and successes are counted
            // separately.
            RiverDataMonitor.getInstance().trackShare(socialType, "0");
            SocialShareManager.getInstance().shareContent(activity, socialType, title, url, null, new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> params) {
                    // When the SDK result map has no "msg" entry this is null, and org.json's put
                    // with a null value removes the key, so the reply then carries only "result".
                    String msg = params.get(KEY_MSG);
                    JSONObject result = new JSONObject();
                    try {
                        // The code is sent as a string, e.g. code 1 becomes "result":"1".
                        result.put(KEY_RESULT, String.valueOf(code));
                        result.put(KEY_MSG, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (code == 1) {
                        RiverDataMonitor.getInstance().trackShare(socialType, "1");
                    }
                    callback.onFinished(callbackName, result.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "share Exception = " + e);
        }
    }

    /**
     * Only extracts the fields; "extend" and "pw" become the migration code and its password in
     * requestSwitchAccount, and the whole flow continues there.
     */
    public void switchAccount(final Activity activity, String jsonStr, final ActivityFinisher.FinishListener callback) {
        LogHelper.d(TAG, "switchAccount activity=" + activity
                + " callback=" + callback);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "reward Exception = " + e);
            return;
        }

        String callbackName = jsonObject.optString(KEY_CALLBACK);
        String type = jsonObject.optString(KEY_TYPE);
        String extend = jsonObject.optString(KEY_EXTEND);
        String pw = jsonObject.optString(KEY_PW);

        requestSwitchAccount(activity, type, extend, pw, callbackName, callback);
    }

    /**
     * Extracts the platform code from "type" and hands off to requestBindAccount, which replies to
     * the page asynchronously.
     */
    public void bindAccount(final Activity activity, String jsonStr, final ActivityFinisher.FinishListener callback) {
        LogHelper.d(TAG, "bindAccount activity=" + activity + " jsonParams=" + jsonStr
                + " callback=" + callback);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "bindAccount Exception = " + e);
            return;
        }

        String callbackName = jsonObject.optString(KEY_CALLBACK);
        String type = jsonObject.optString(KEY_TYPE);
        requestBindAccount(activity, type, callbackName, callback);
    }

    /**
     * Hides the page content so only the welcome dialog is visible, and finishes the Activity when
     * the dialog closes. With a null activity nothing is shown and nothing is finished.
     */
    private void showWelcomeDialog(final Activity activity) {
        LogHelper.d(TAG, "showWelcomDialog activity=" + activity);
        if (activity != null) {
            Window window = activity.getWindow();
            View contentView = window.getDecorView().findViewById(android.R.id.content);
            contentView.setVisibility(View.GONE);
            GlobalLoginManager2.getInstance().showWelcomeDialog(activity,
                    new WelcomeDialog.WelcomeFinishListener() {
                        @Override
                        public void onFinished() {
                            activity.finish();
                        }
                    });
        }
    }

    /**
     * Error and failure both reply with the bind snapshot carrying the SDK's code and message.
     * Success replies with result 1, then notifies the game. The page is always answered before
     * the game callback runs.
     */
    private void requestBindAccount(final Activity activity, final String bindTypeStr,
                                    final String callbackName, final ActivityFinisher.FinishListener callback) {
        LogHelper.d(TAG, "requestBindAccount activity=" + activity + " bindType=" + bindTypeStr +
                " callbackMethod=" + callbackName + " callback=" + callback);
        // Unrecognized codes become UserType.NULL_TYPE and are still tracked and passed to the
        // bind manager.
        final UserType bindUserType = toUserType(bindTypeStr);
        RiverDataMonitor.getInstance().trackCallBind(CallLoginType.get(bindUserType));
        final Context appContext = activity.getApplicationContext();
        // toUserType is pure, so this second call yields the same value as bindUserType.
        GlobalBindManagerImpl.getInstance().bindPlatAccount(activity, toUserType(bindTypeStr),
                new RequestCallback<Map<String, String>>() {
                    @Override
                    public void onError(int code, String msg) {
                        String json = buildPlatBindInfo(appContext, code, msg);
                        callback.onFinished(callbackName, json);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        String json = buildPlatBindInfo(appContext, code, msg);
                        callback.onFinished(callbackName, json);
                    }

                    @Override
                    public void onSuccess(int code, Map<String, String> data) {
                        String msg = data.get(KEY_MSG);
                        String json = buildPlatBindInfo(appContext, 1, msg);
                        LogHelper.e(TAG, "bindPlat jsParams = " + json);
                        callback.onFinished(callbackName, json);
                        // The bound platform type is used only for tracking; the game receives the
                        // current login user's fields.
                        callbackAccountBindInfo2Game(bindUserType, msg);
                    }
                });
    }

    /**
     * Logs out the current user type. Errors and failures are only logged, so no one is told about
     * them. The SWITCH callback is read before the request starts, so success notifies whichever
     * callback was registered at call time.
     */
    public void logout(final Activity activity) {
        LogHelper.d(TAG, "logout activity=" + activity);
        final BaseCallback switchLoginCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        GlobalLoginManager2.getInstance().logout(activity, UserInfo.getInstance().getUserType(), new RequestCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String msg) {
                LogHelper.e(TAG, "changeAccount error! msg=" + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.e(TAG, "changeAccount fail! msg=" + msg);
            }

            @Override
            public void onSuccess(int code, Map<String, String> data) {
                LogHelper.i(TAG, "changeAccount success!");
                // Per-account state is cleared before closing: float view reset, cached float view
                // function info nulled, and the FCM token set to "", so the next account starts
                // without the previous one's values.
                FloatViewManager.getInstance().reset();

                // 切换账号后清掉浮标的配置信息
                GlobalLoginDao.getInstance().setFloatViewFunInfo(activity.getApplicationContext(), (FunctionInfo) null);
                FirebaseStorage.getInstance().setFcmToken(activity.getApplicationContext(), "");

                // The Activity finishes before the game is notified, and the game is notified only
                // when a SWITCH callback exists.
                activity.finish();
                if (switchLoginCallback != null) {
                    // The "isLogout" = "1" entry added to the result map is what lets the game
                    // tell this logout apart from an ordinary switch on the same callback.
                    data.put("isLogout", "1");
                    switchLoginCallback.onResult(code, data);
                }
            }
        });
    }

    /**
     * Logs in with a different account. The password is masked in the log. Every outcome replies
     * to the page, and success additionally resets per-account state and reports to the game.
     */
    private void requestSwitchAccount(final Activity activity, String typeStr, String extend,
                                      String pw, final String callbackName,
                                      final ActivityFinisher.FinishListener callback) {
        LogHelper.d(TAG, "requestSwitchAccount activity=" + activity + " type=" + typeStr
                + " extend=" + extend + " pwd=***" + " callbackMethod=" + callbackName + " callback=" + callback);
        final UserType userType = toUserType(typeStr);
        String currentCallType = CallLoginType.get(userType);
        RiverDataMonitor.getInstance().trackCallLogin(currentCallType);
        // Behaviour value 1 by default; 2 only for a Facebook switch when a current Facebook
        // access token exists. E.g. "fb" with a cached token gives 2, while "gp" always gives 1.
        int fbLoginBehavior = 1;
        if (UserType.FACEBOOK_TYPE == userType) {
            if (AccessToken.getCurrentAccessToken() != null) {
                fbLoginBehavior = 2;
            }
        }

        // These keys are read by switchPlatAccount. The migration code and password are included
        // for every type and may be "" when the page omitted them.
        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData("USERTYPE", userType.toString());
        dataBundle.putIntData("FB_LOGINBEHAVIOR", fbLoginBehavior);
        dataBundle.putStringData("MIGRATE_CODE", extend);
        dataBundle.putStringData("MIGRATE_CODE_PWD", pw);

        GlobalLoginManager2.getInstance().switchPlatAccount(activity, dataBundle, new RequestCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String msg) {
                String json = buildPlatBindInfo(activity, code, msg);
                callback.onFinished(callbackName, json);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure message may itself be JSON. With NEED_POPUP 1, a login error dialog
                // shows its msg, button text and URL, and the page gets only that inner msg.
                // Otherwise, or when msg is not JSON, the page gets msg unchanged. E.g.
                // {"NEED_POPUP":1,"msg":"x"} shows a dialog and replies with "x".
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int needPopUp = jsonObject.optInt("NEED_POPUP");
                    String message = jsonObject.optString(KEY_MSG);
                    if (needPopUp == 1) {
                        String buttonUrl = jsonObject.optString("POPUP_BTN_URL");
                        String buttonTxt = jsonObject.optString("POPUP_BTN_TEXT");

                        //需要弹框提示
                        GlobalLoginManager2.showLoginErrorDialog(activity, message, buttonTxt, buttonUrl);

                        String json = buildPlatBindInfo(activity, code, message);
                        callback.onFinished(callbackName, json);
                    } else {
                        String json = buildPlatBindInfo(activity, code, msg);
                        callback.onFinished(callbackName, json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String json = buildPlatBindInfo(activity, code, msg);
                    callback.onFinished(callbackName, json);
                }
            }

            @Override
            public void onSuccess(int code, Map<String, String> data) {
                String msg = data.get(KEY_MSG);
                // The page is answered with result 1 before the float view and FCM state are
                // cleared and before the game is told.
                String json = buildPlatBindInfo(activity, 1, msg);
                callback.onFinished(callbackName, json);

                FloatViewManager.getInstance().reset();

                // 切换账号后清掉浮标的配置信息
                GlobalLoginDao.getInstance().setFloatViewFunInfo(activity.getApplicationContext(), (FunctionInfo) null);
                FirebaseStorage.getInstance().setFcmToken(activity.getApplicationContext(), "");

                // With code 1 this text is only logged by switchAccountCallback2Game; it would be
                // sent only on the failure branch.
                String inertValue = ResourceUtils.getString(activity, "g1_sdk_switch_account_success");
                switchAccountCallback2Game(activity, userType,
                        1, inertValue, data);
            }
        });
    }

    /**
     * Tracks the purchase as "third_part" and opens the recharge web view, passing the
     * PurchaseInfo in a Bundle under "purchase_info"; putSerializable requires PurchaseInfo to be
     * Serializable.
     */
    private void openThridRecharge(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.d(TAG, "openThridRecharge activity=" + activity + " purchaseInfo=" + purchaseInfo);
        RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "third_part");
        Bundle bundle = new Bundle();
        bundle.putSerializable("purchase_info", purchaseInfo);

        GlobalWebViewLauncher.openWebView(activity, WebViewUtil.WebType.RECHARGE, bundle);
    }

    /**
     * 隐藏X天内不在弹出
     */
    public void hideWindowWithinDays(Activity activity, String jsonParams) {
        // "checked" == 1 turns suppression on; optInt defaults to 0, so a missing "checked" means
        // off and a missing "days" means 0. Popup ids and event are passed on as raw strings.
        LogHelper.d(TAG, "hideWindowWithinDays activity=" + activity + " jsonParams=" + jsonParams);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "hideWindowWithinDays Exception = " + e);
            return;
        }
        int checked = jsonObject.optInt(KEY_CHECKED);
        int days = jsonObject.optInt("days");
        String popupIds = jsonObject.optString("popupIds");
        String popupEvent = jsonObject.optString("popupEvent");
        PopupManager.getInstance().hidePopupForDays(activity, checked == 1, days, popupIds, popupEvent);
    }
    /**
     * Does nothing when no SWITCH callback is registered; then no welcome dialog appears and the
     * Activity stays open. Code 1 forwards the login params to the game and shows the welcome
     * dialog, whose close finishes the Activity. Any other code sends result 0 with the message.
     */
    public void switchAccountCallback2Game(final Activity activity, UserType userType, int code,
                                           String errorMsg, Map<String, String> loginParams) {
        LogHelper.d(TAG, "switchAccountCallback2Game activity=" + activity + " userType=" + userType
                + " code=" + code + " errorMsg=" + errorMsg + " loginParams=" + loginParams);
        BaseCallback switchCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        if (switchCallback != null) {
            RiverDataMonitor.getInstance().trackLoginCallback(CallLoginType.get(userType));
            if (code == 1) {
                //统一回调切换账号成功，并关闭webview
                GlobalLoginManager2.getInstance().callback2Game(loginParams, switchCallback);
                showWelcomeDialog(activity);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put(KEY_MSG, errorMsg);
                switchCallback.onResult(0, map);
            }
        }
    }

    //构建绑定信息，然后在页面根据该信息去更新界面数据和按钮状态
    private String buildPlatBindInfo(Context context, int result, String msg) {
        LogHelper.d(TAG, "buildPlatBindInfo context=" + context + " result=" + result + " msg=" + msg);
        List<PlatBindInfo> platList = new ArrayList<>();
        platList.add(new PlatBindInfo("gp",
                GlobalUserInfo.getInstance().getGooglePlayBind(),
                GlobalUserInfo.getInstance().getGpName()));
        platList.add(new PlatBindInfo("fb",
                GlobalUserInfo.getInstance().getFacebookBind(),
                GlobalUserInfo.getInstance().getFbName()));
        platList.add(new PlatBindInfo("tw",
                GlobalUserInfo.getInstance().getTwitterBind(),
                GlobalUserInfo.getInstance().getTwName()));
        platList.add(new PlatBindInfo("gc",
                "", ""));
        platList.add(new PlatBindInfo("ln",
                GlobalUserInfo.getInstance().getLineBind(),
                GlobalUserInfo.getInstance().getLineName()));
        platList.add(new PlatBindInfo("nv",
                GlobalUserInfo.getInstance().getNaverBind(),
                GlobalUserInfo.getInstance().getNaverName()));
        platList.add(new PlatBindInfo("hw",
                GlobalUserInfo.getInstance().getHuaweiBind(),
                GlobalUserInfo.getInstance().getHuaweiName()));
        BindUserInfo userInfo = new BindUserInfo(
                "",
                UserInfo.getInstance().getServerId(),
                "",
                UserInfo.getInstance().getRoleName(),
                UserInfo.getInstance().getUserId(),
                UserInfo.getInstance().getLoginAccount());
        BindInfo bindInfo = new BindInfo();
        bindInfo.setBind_info(platList);
        bindInfo.setUserInfo(userInfo);
        // The supported third-party login types are the only part that depends on the given
        // Context.
        bindInfo.setBind_support(AuthorizedLoginButtonFactory.getThirdLoginTypes(context));
        bindInfo.setLoginPath(WebUrlBuilder.getDefaultUrl());
        JSParams jsParams = new JSParams();
        jsParams.setData(bindInfo);
        jsParams.setMsg(msg);
        jsParams.setResult(String.valueOf(result));
        return GsonProvider.getGson().toJson(jsParams);
    }

    /**
     * Maps page platform codes to UserType. Only fb, tw, gp, mg, ln, nv and hw are recognized,
     * each by exact, case-sensitive match. Anything else, including "" and null, yields NULL_TYPE.
     */
    private UserType toUserType(String type) {
        LogHelper.d(TAG, "toUserType type=" + type);
        UserType userType = UserType.NULL_TYPE;
        if ("fb".equals(type)) {
            userType = UserType.FACEBOOK_TYPE;
        } else if ("tw".equals(type)) {
            userType = UserType.TWITTER_TYPE;
        } else if ("gp".equals(type)) {
            userType = UserType.GOOGLE_TYPE;
        } else if ("mg".equals(type)) {
            userType = UserType.MIGRATE_CODE;
        } else if ("ln".equals(type)) {
            userType = UserType.LINE_TYPE;
        } else if ("nv".equals(type)) {
            userType = UserType.NAVER_TYPE;
        } else if ("hw".equals(type)) {
            userType = UserType.HUAWEI_TYPE;
        }
        return userType;
    }

    /**
     * 打开链接（系统浏览器或内置 WebView）
     */
    public void openLink(Activity activity, String jsonParams, boolean useSysBrowser) {
        LogHelper.d(TAG, "openLink activity=" + activity + " jsonParams=" + jsonParams +
                " useBrowser=" + (useSysBrowser ? 1 : 0));
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "openBrowser Exception = " + e);
            return;
        }
        String url = jsonObject.optString(KEY_URL);
        int appendParams = jsonObject.optInt(KEY_APPEND_PARAMS, 0);
        if (appendParams == 1) {
            url = WebUrlBuilder.getWebUrl(url);
        }
        int loginDir = jsonObject.optInt(KEY_LOGIN_DIR, 0);
        if (loginDir == 1) {
            url = WebUrlBuilder.getForwardPage(url);
        }
        if (useSysBrowser) {
            WebViewUtil.openInBrowser(activity, url);
        } else {
            GlobalWebViewLauncher.openUrl(activity, url);
        }
    }
    /**
     * 充值
     */
    public void openRecharge(final Activity activity, String jsonParams, PurchaseInfo purchaseInfo) {
        // The JSON supplies only "way"; the PurchaseInfo comes from the caller and is passed
        // unchanged to whichever route is chosen.
        LogHelper.d(TAG, "openRecharge activity=" + activity + " jsonParams=" + jsonParams +
                " purchaseInfo=" + purchaseInfo);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "openRecharge Exception = " + e);
            return;
        }

        String way = jsonObject.optString(KEY_WAY);
        if (VALUE_GOOGLE_PAY.equals(way)) {
            openStoreRecharge(activity, purchaseInfo);
        } else {
            openThridRecharge(activity, purchaseInfo);
        }
    }
    /**
     * Tracks the purchase as "google", marks the channel source "thirdPage" and opens the native
     * purchase screen when a purchase helper is available. The WEBVIEW callback is removed and the
     * Activity finished even when no helper is available.
     */
    private void openStoreRecharge(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.d(TAG, "openStoreRecharge activity=" + activity
                + " purchaseInfo=" + purchaseInfo);
        RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "google");
        purchaseInfo.setChannelSource("thirdPage");

        if (purchaseHelper != null) {
            purchaseHelper.openPurchaseActivity(activity, purchaseInfo);
        }

        SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);

        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 复制到剪切板
     */
    public void copyText(Activity activity, String jsonParams) {
        LogHelper.d(TAG, "copyText activity=" + activity + " jsonParams=" + jsonParams);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "copyText Exception = " + e);
            return;
        }

        // An empty or missing "content" does nothing: no copy and no toast, and the toast appears
        // only after a copy.
        String copeText = jsonObject.optString(KEY_CONTENT);

        if (StringUtils.isNotEmpty(copeText)) {
            ActivityUtils.copyToClipboard(activity.getApplicationContext(), copeText);
            ToastUtil.toastByResName(activity, "g1_sdk_copy_success");
        }
    }

    /**
     * Runs only when an ACCOUNT_BINDINFO callback is registered. It sends the current login user's
     * type, uid, game token and timestamp plus the bind message; the bound platform type is used
     * only for tracking.
     */
    private void callbackAccountBindInfo2Game(UserType userType, String msg) {
        LogHelper.d(TAG, "callbackAccountBindInfo2Game userType=" + userType + " msg=" + msg);
        SDKCallbackInstance callbackInstance = SDKCallbackInstance.getInstance();
        SDKCallbackInstance.SDKCallbackType callbackType = SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO;
        if (callbackInstance.hasCallback(callbackType)) {
            BaseCallback bindInfoCallback = SDKCallbackInstance.getInstance().getCallback(callbackType);
            Map<String, String> map = new HashMap<>(8);
            map.put("USER_TYPE", UserInfo.getInstance().getUserType().toString());
            map.put(KEY_MSG, msg);
            map.put("UID", UserInfo.getInstance().getUserId());
            map.put("GAME_TOKEN", UserInfo.getInstance().getGameToken());
            map.put("TIMESTAMP", UserInfo.getInstance().getTimestamp());
            RiverDataMonitor.getInstance().trackBindCallback(CallLoginType.get(userType));
            GlobalLoginManager2.getInstance().callback2Game(map, bindInfoCallback);
        }
    }

    /**
     * Parses only the callback name and always replies result "1" with an empty msg and no data;
     * nothing else is read from the JSON.
     */
    public void hideNavContainerBack(String jsonStr, ActivityFinisher.FinishListener callback) {
        LogHelper.d(TAG, "hideNavContainerBack jsonParams=" + jsonStr
                + " callback=" + callback);
        LogHelper.e(TAG, "hideNavContainerBack jsonParams:" + jsonStr);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "hideNavContainerBack Exception = " + e);
            return;
        }

        String callbackName = jsonObject.optString(KEY_CALLBACK);

        JSParams jsParams = new JSParams();
        jsParams.setMsg("");
        jsParams.setResult("1");
        String json = GsonProvider.getGson().toJson(jsParams);
        LogHelper.d(TAG, "hideNavContainerBack callback js params = " + json);
        callback.onFinished(callbackName, json);
    }
}
