/*
 * Forwards each SDKApi call to a platform-specific delegate and adds analytics events around
 * login, bind, purchase, share, invite and server reports. A lazily created singleton asks
 * PlatformApiFactory for the delegate once and keeps it in a static field. Every forwarding method
 * checks that field for null first, so calls do nothing when the factory gave no implementation.
 * Tracked calls first send a call event to RiverDataMonitor, then hand the delegate an SDKCallback
 * that records the outcome around the caller's own callback. Login and bind wrappers also pass
 * through getSDKCallbackProxy, which adds an SDKCallbackProxy only when DebugMode reports debug
 * enabled.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.base.RiverSdkBaseApi;
import com.lanrato.riversdk.core.base.SDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackProxy;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.thc.DebugMode;
import com.lanrato.riversdk.core.platform.PlatformApiFactory;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SDKApi purely by delegation and holds no per-call state, so every call on any
 * instance reaches the same static delegate.
 */
public class RiverSDKApi implements SDKApi {

    /**
     * Volatile so the double-checked locking in both getInstance overloads publishes a fully built
     * object to other threads; both overloads fill this one field, so whichever runs first decides
     * the platform code.
     */
    private volatile static RiverSDKApi instance = null;
    /**
     * Static delegate assigned in the constructor; if PlatformApiFactory.create returns null for
     * the code, every forwarding method below becomes a no-op and sqSDKhasLogin reports false.
     */
    private static SDKApi mBaseApiImpl = null;

    /**
     * The ptCode argument matters only on the very first creation; once an instance exists, later
     * calls return it unchanged, so passing a different code then has no effect.
     */
    @Deprecated
    public static RiverSDKApi getInstance(String ptCode) {
        if (instance == null) {
            synchronized (RiverSDKApi.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance and calling the factory twice.
                if (instance == null) {
                    instance = new RiverSDKApi(ptCode);
                }
            }
        }
        return instance;
    }

    /**
     * Gets the platform code from ResourceUtils under the key PTCODE, using the context held by
     * RiverSDKApplicationProxy, so this depends on that proxy already holding a context when the
     * first no-argument getInstance runs.
     */
    private static String getPlatform() {
        return ResourceUtils.getString(
                RiverSDKApplicationProxy.getContext(),
                "PTCODE"
        );
    }

    /**
     * 获取SDK实例
     * @return SDK实例
     */
    public static RiverSDKApi getInstance() {
        // Same lazy creation as the deprecated overload, but the code comes from getPlatform, and
        // the lookup happens only while no instance exists yet.
        if (instance == null) {
            synchronized (RiverSDKApi.class) {
                if (instance == null) {
                    instance = new RiverSDKApi(getPlatform());
                }
            }
        }
        return instance;
    }



    /**
     * Private so creation goes through getInstance; because it runs only under the class lock
     * while instance is null, the static delegate is assigned once per process.
     */
    private RiverSDKApi(String ptCode) {
        mBaseApiImpl = PlatformApiFactory.create(ptCode);
    }

    /**
     * Wraps a bind callback so the outcome is reported before the caller sees it; type is the
     * CallLoginType label also used for the matching trackCallBind event, and the wrapper then
     * goes through getSDKCallbackProxy.
     */
    private SDKCallback wrapBindSDKCallback(Activity activity, final String type, final SDKCallback callback) {
        SDKCallback sdkCallback = new SDKCallback() {
            @Override
            public void onResult(int status, Map<String, String> result) {
                // Raw map because it mixes string entries copied from result with the boxed int
                // status, for example statusCode 1, the value the other wrappers treat as success.
                Map dataMap = new HashMap();
                dataMap.put("type", type);
                dataMap.put("userType", result.get("userType"));
                dataMap.put("statusCode", status);
                dataMap.put("msg", result.get("msg"));
                RiverDataMonitor.getInstance().trackBindCallback(dataMap);

                // The caller's callback runs last, so the monitor has the result before any caller
                // code runs.
                callback.onResult(status, result);
            }
        };
        return getSDKCallbackProxy(activity, sdkCallback);
    }

    /**
     * Forwards first and only then, for status 1, records the invite with "1";
     * sqSDKInviteFBFriends already sent "0" for the request, so one successful invite yields a "0"
     * and a "1" event. This wrapper is never proxied.
     */
    private SDKCallback wrapInviteSDKCallback(final SocialType socialType, final SDKCallback callback) {
        return new SDKCallback() {
            @Override
            public void onResult(int status, Map<String, String> result) {
                callback.onResult(status, result);
                if (status == 1) {
                    RiverDataMonitor.getInstance().trackInvite(socialType, "1");
                }
            }
        };
    }

    /**
     * Login wrapper shared by every login entry point; type matches the trackCallLogin label, e.g.
     * "google", so call and result events pair up.
     */
    private SDKCallback wrapLoginSDKCallback(Activity activity, final String type, final SDKCallback callback) {
        SDKCallback sdkCallback = new SDKCallback() {
            @Override
            public void onResult(int status, Map<String, String> result) {
                // Only status 1 counts as a login success, and that success event is sent with an
                // empty map; the callback report below is sent for every status.
                if (status == 1) {
                    HashMap<String, Object> userInfo = new HashMap<>();
                    RiverDataMonitor.getInstance().trackLoginSuccess(userInfo);
                }

                // Same four keys as the bind report: type, userType, statusCode and msg.
                Map dataMap = new HashMap();
                dataMap.put("type", type);
                dataMap.put("userType", result.get("userType"));
                dataMap.put("statusCode", status);
                dataMap.put("msg", result.get("msg"));
                RiverDataMonitor.getInstance().trackLoginCallback(dataMap);

                callback.onResult(status, result);
            }
        };
        return getSDKCallbackProxy(activity, sdkCallback);
    }

    /**
     * Records success with the PurchaseInfo built before the request, so the success event
     * describes the same order as the earlier trackCallPurchase; unlike login and bind, the result
     * is not routed through getSDKCallbackProxy.
     */
    private SDKCallback wrapPurchaseSDKCallback(Activity activity, final PurchaseInfo info, final SDKCallback callback) {
        return new SDKCallback() {
            @Override
            public void onResult(int status, Map<String, String> result) {
                if (status == 1) {
                    RiverDataMonitor.getInstance().trackPurchaseSuccess(info);
                }
                callback.onResult(status, result);
            }
        };
    }

    /**
     * Mirrors the invite wrapper: caller first, then a "1" share event on status 1, pairing with
     * the "0" event sent when sharing starts.
     */
    private SDKCallback wrapShareSDKCallback(final SocialType socialType, final SDKCallback callback) {
        return new SDKCallback() {
            @Override
            public void onResult(int status, Map<String, String> result) {
                callback.onResult(status, result);
                if (status == 1) {
                    RiverDataMonitor.getInstance().trackShare(socialType, "1");
                }
            }
        };
    }

    /**
     * Returns an SDKCallbackProxy around the callback and activity only when DebugMode reports
     * debug enabled; otherwise the same callback object is returned unchanged.
     */
    public SDKCallback getSDKCallbackProxy(Activity activity, SDKCallback callback) {
        if (DebugMode.isDebugEnabled()) {
            SDKCallbackProxy proxy = new SDKCallbackProxy(callback, activity);
            return proxy;
        } else {
            return callback;
        }
    }


    /**
     * The activity-result and lifecycle hooks from here through onStop only forward to the
     * delegate and do nothing when it is null.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.onCreate(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.onStop(activity);
    }


    @Override
    public void setScreenOrientation(int orientation) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.setScreenOrientation(orientation);
    }


    @Override
    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // The call event is recorded before the delegate starts, so it is logged even if no
            // result ever arrives.
            RiverDataMonitor.getInstance().trackCallLogin("auto_login");

            mBaseApiImpl.sqSDKAutoLogin(activity,
                    wrapLoginSDKCallback(activity, "auto_login", callback));
        }
    }

    @Override
    public void sqSDKBindPlatform(Activity activity, UserType userType, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // CallLoginType.get(userType) supplies the label for both this call event and the
            // wrapped result report, keeping the pair consistent.
            RiverDataMonitor.getInstance().trackCallBind(CallLoginType.get(userType));

            mBaseApiImpl.sqSDKBindPlatform(activity, userType,
                    wrapBindSDKCallback(activity, CallLoginType.get(userType), callback));
        }
    }


    /**
     * The callback passes through unwrapped, so exiting records no monitor events; the same holds
     * for the friend-info, deep-link and token calls below.
     */
    @Override
    public void sqSDKExitGame(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKExitGame(activity, callback);
    }

    @Override
    public void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKFBInGameFriendInfo(activity, callback);
    }


    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            RiverDataMonitor.getInstance().trackCallLogin("facebook");

            mBaseApiImpl.sqSDKFacebookLogin(activity,
                    wrapLoginSDKCallback(activity, "facebook", callback));
        }
    }

    @Override
    public void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback callback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKGetDeepLinkData(activity, intent, callback);
    }

    @Override
    public void sqSDKGetFirebaseToken(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKGetFirebaseToken(activity, callback);
    }

    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            RiverDataMonitor.getInstance().trackCallLogin("google");

            mBaseApiImpl.sqSDKGoogleLogin(activity,
                    wrapLoginSDKCallback(activity, "google", callback));
        }
    }

    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            RiverDataMonitor.getInstance().trackCallLogin("guest");

            mBaseApiImpl.sqSDKGuestLogin(activity,
                    wrapLoginSDKCallback(activity, "guest", callback));
        }
    }

    @Override
    public void sqSDKHuaweiLogin(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            RiverDataMonitor.getInstance().trackCallLogin("huawei");

            mBaseApiImpl.sqSDKHuaweiLogin(activity,
                    wrapLoginSDKCallback(activity, "huawei", callback));
        }
    }

    @Override
    @Deprecated
    public void sqSDKInAppPurchase(
            Activity activity,
            String roleId,
            String roleName,
            String roleLevel,
            String serverId,
            String productId,
            String cpOrderId,
            String remark,
            SDKCallback callback) {
        // This overload records the purchase request but hands the delegate the caller's own
        // callback, so no purchase-success event comes from it, unlike the overloads taking
        // purchaseType or a Bundle.
        if (mBaseApiImpl != null) {
            // PurchaseInfo takes the seven values in the same order the delegate receives them.
            PurchaseInfo purchaseInfo = new PurchaseInfo(
                    roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark);

            RiverDataMonitor.getInstance().trackCallPurchase(purchaseInfo);

            mBaseApiImpl.sqSDKInAppPurchase(activity, roleId, roleName, roleLevel,
                    serverId, productId, cpOrderId, remark,
                    callback);
        }

    }

    @Override
    public void sqSDKInit(Activity activity) {
        if (mBaseApiImpl != null) {
            // The debug tip is shown before the delegate initialises and only when a delegate
            // exists; the overload with a callback does the same.
            DebugMode.showDebugTip(activity);
            mBaseApiImpl.sqSDKInit(activity);
        }
    }

    @Override
    public void sqSDKInviteFBFriends(Activity activity, String title, String message, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Facebook is the fixed social type for both this "0" request event and the wrapper's
            // "1" success event.
            RiverDataMonitor.getInstance().trackInvite(SocialType.FACEBOOK_TYPE, "0");

            mBaseApiImpl.sqSDKInviteFBFriends(activity, title, message,
                    wrapInviteSDKCallback(SocialType.FACEBOOK_TYPE, callback));
        }
    }

    @Override
    public void sqSDKLineLogin(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            RiverDataMonitor.getInstance().trackCallLogin("line");

            mBaseApiImpl.sqSDKLineLogin(activity,
                    wrapLoginSDKCallback(activity, "line", callback));
        }
    }

    /**
     * Logout takes a Context rather than an Activity and records no event.
     */
    @Override
    public void sqSDKLogout(Context context, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            mBaseApiImpl.sqSDKLogout(context, callback);
        }
    }

    @Override
    public void sqSDKNaverLogin(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            RiverDataMonitor.getInstance().trackCallLogin("naver");

            mBaseApiImpl.sqSDKNaverLogin(activity,
                    wrapLoginSDKCallback(activity, "naver", callback));
        }
    }

    @Override
    public void sqSDKOpenGameHelper(Activity activity) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKOpenGameHelper(activity);
    }

    @Override
    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback showViewCallback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKOpenLink(activity, url, showViewCallback);
    }

    @Override
    public void sqSDKOpenWebFloatView(Activity activity, String serverId, String roleId, String roleName) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKOpenWebFloatView(activity, serverId, roleId, roleName);
    }

    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback showViewCallback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKPresentFAQView(activity, showViewCallback);
    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId, String roleName) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKPresentFacebookSocialCenter(activity, serverId, roleId, roleName);
    }

    @Override
    public void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback showViewCallback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKPresentLocalFAQView(activity, showViewCallback);
    }

    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // Results reached through the login view are reported with type "login_view", the same
            // label as this call event.
            RiverDataMonitor.getInstance().trackCallLogin("login_view");

            mBaseApiImpl.sqSDKPresentLoginView(activity,
                    wrapLoginSDKCallback(activity, "login_view", callback));
        }
    }

    @Override
    public void sqSDKPresentNaverSDKMainView(Activity activity) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKPresentNaverSDKMainView(activity);
    }

    @Override
    public void sqSDKPresentNoticeView(Context context, ShowViewCallback showViewCallback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKPresentNoticeView(context, showViewCallback);
    }

    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKPresentOnlineChatView(activity);
    }

    @Override
    public void sqSDKPresentUserBindCenter(Activity activity, ShowViewCallback showViewCallback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKPresentUserBindCenter(activity, showViewCallback);
    }

    @Override
    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback showViewCallback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKPresentUserCenterView(activity, showViewCallback);
    }

    /**
     * Value and currency go to the delegate as given, with no monitor event here.
     */
    @Override
    public void sqSDKReportFacebookEvent(Context context, String eventName, double value, String currency) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKReportFacebookEvent(context, eventName, value, currency);
    }

    @Override
    public void sqSDKReportGoogleEvent(Context context, String label, String value) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKReportGoogleEvent(context, label, value);
    }

    @Override
    @Deprecated
    public void sqSDKReportServerCode(Activity activity, String serverCode) {
        // This two-argument version sends no add-server event, since it has no role fields to
        // build a RoleData from.
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKReportServerCode(activity, serverCode);
    }

    @Override
    @Deprecated
    public void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> skuList, SDKCallback callback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKRequestGoogleSkuDetail(activity, skuList,callback);
    }

    /**
     * The bind and switch-account callbacks go to the delegate as given, without the bind wrapper,
     * so results delivered through them are not reported by this class.
     */
    @Override
    public void sqSDKSetAccountBindCallback(SDKCallback callback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKSetAccountBindCallback(callback);
    }

    @Override
    public void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKSetAdChannelDataCallback(activity, callback);
    }

    @Override
    public void sqSDKSetGameVersion(String version) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKSetGameVersion(version);
    }

    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int languageCode) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKSetLocalLanguage(activity, languageCode);
    }

    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKSetSwitchAccountCallback(callback);
    }


    @Override
    public void sqSDKShareToSocialAPP(Activity activity, SocialType type, String title, String shareUrl, Uri imgUri, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // The "0" share event is sent before the delegate runs; a success adds a "1" event
            // through wrapShareSDKCallback.
            RiverDataMonitor.getInstance().trackShare(type, "0");

            mBaseApiImpl.sqSDKShareToSocialAPP(activity, type, title, shareUrl, imgUri,
                    wrapShareSDKCallback(type, callback));
        }
    }

    @Override
    public void sqSDKShareToSocialAPP(Activity activity, SocialType type, String awardId, Uri imgUri,
            String serverId, String roleId, String roleName, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // The second share overload carries award and role fields but uses the same tracking
            // as the first.
            RiverDataMonitor.getInstance().trackShare(type, "0");

            mBaseApiImpl.sqSDKShareToSocialAPP(activity, type, awardId, imgUri, serverId, roleId, roleName,
                    wrapShareSDKCallback(type, callback));
        }
    }

    @Override
    public void sqSDKTrackGameEvent(String eventType, String eventName, String eventValue) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKTrackGameEvent(eventType, eventName, eventValue);
    }

    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            RiverDataMonitor.getInstance().trackCallLogin("twitter");

            mBaseApiImpl.sqSDKTwitterLogin(activity,
                    wrapLoginSDKCallback(activity, "twitter", callback));
        }
    }

    /**
     * Unbinding is forwarded without any monitor events, unlike binding.
     */
    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKUnbindPlatform(activity, userType, callback);
    }

    @Override
    public boolean sqSDKhasLogin() {
        // With no delegate, the SDK reports not logged in.
        if (mBaseApiImpl != null)
            return mBaseApiImpl.sqSDKhasLogin();
        return false;
    }


    @Override
    @Deprecated
    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        if (mBaseApiImpl != null) {
            // RoleData bundles serverCode, roleId and roleName only for the monitor; the delegate
            // still receives the separate values.
            RoleData roleData = new RoleData(serverCode, roleId, roleName);
            RiverDataMonitor.getInstance().trackAddServer(roleData);

            mBaseApiImpl.sqSDKReportServerCode(activity, serverCode, roleId, roleName);
        }
    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity activity, int type, List<String> skuList, SDKCallback callback) {
        if (mBaseApiImpl != null)
            mBaseApiImpl.sqSDKRequestGoogleSkuDetail(activity, type, skuList,callback);
    }

    @Override
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            DebugMode.showDebugTip(activity);
            mBaseApiImpl.sqSDKInit(activity, callback);
        }
    }

    @Override
    @Deprecated
    public void sqSDKInAppPurchase(
            Activity activity,
            String roleId,
            String roleName,
            String roleLevel,
            String serverId,
            String productId,
            String cpOrderId,
            String remark,
            int purchaseType,
            SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // purchaseType goes into PurchaseInfo too, so both the request event and the success
            // event carry it.
            PurchaseInfo purchaseInfo = new PurchaseInfo(
                    roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark, purchaseType);

            RiverDataMonitor.getInstance().trackCallPurchase(purchaseInfo);

            mBaseApiImpl.sqSDKInAppPurchase(activity, roleId, roleName, roleLevel,
                    serverId, productId, cpOrderId, remark, purchaseType,
                    wrapPurchaseSDKCallback(activity, purchaseInfo, callback));
        }
    }

    @Override
    @Deprecated
    public void sqSDKInAppPurchase(
            Activity activity,
            String roleId,
            String roleName,
            String roleLevel,
            String serverId,
            String productId,
            String cpOrderId,
            String cpProductId,
            String remark,
            int purchaseType,
            SDKCallback callback) {

        if (mBaseApiImpl != null) {
            // cpProductId sits between cpOrderId and remark in both the PurchaseInfo constructor
            // and the delegate call, so the order must match in both places.
            PurchaseInfo purchaseInfo = new PurchaseInfo(
                    roleId, roleName, roleLevel, serverId, productId, cpOrderId, cpProductId, remark, purchaseType);

            RiverDataMonitor.getInstance().trackCallPurchase(purchaseInfo);

            mBaseApiImpl.sqSDKInAppPurchase(
                    activity,
                    roleId,
                    roleName,
                    roleLevel,
                    serverId,
                    productId,
                    cpOrderId,
                    cpProductId,
                    remark,
                    purchaseType,
                    wrapPurchaseSDKCallback(activity, purchaseInfo, callback));
        }
    }


    @Override
    public void sqSDKInAppPurchase(Activity activity, Bundle paramsBundle, SDKCallback callback) {
        if (mBaseApiImpl != null) {
            // The cast assumes the delegate is a RiverSdkBaseApi; any other SDKApi from the
            // factory makes it throw ClassCastException. The Bundle is converted once, so tracking
            // and the success wrapper share one PurchaseInfo.
            PurchaseInfo purchaseInfo = ((RiverSdkBaseApi) mBaseApiImpl).convertPurchaseInfo(paramsBundle);
            RiverDataMonitor.getInstance().trackCallPurchase(purchaseInfo);

            mBaseApiImpl.sqSDKInAppPurchase(activity, paramsBundle,
                    wrapPurchaseSDKCallback(activity, purchaseInfo, callback));
        }
    }

    @Override
    public void sqSDKReportServerCode(Activity activity, Bundle paramsBundle) {
        if (mBaseApiImpl != null) {
            // Same cast assumption as the Bundle purchase; convertRoleData supplies the RoleData
            // for the add-server event before the delegate sees the Bundle.
            RoleData roleData = ((RiverSdkBaseApi) mBaseApiImpl).convertRoleData(paramsBundle);
            RiverDataMonitor.getInstance().trackAddServer(roleData);

            mBaseApiImpl.sqSDKReportServerCode(activity, paramsBundle);
        }
    }
}
