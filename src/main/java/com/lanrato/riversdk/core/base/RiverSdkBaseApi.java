/*
 * Provides the shared base for the SDK's public API. It turns game-supplied Bundles and arguments
 * into PurchaseInfo and RoleData objects, checks and launches purchases, answers init with config
 * values, and passes Activity lifecycle events on to the attribution, sharing, login and job
 * singletons. Every purchase overload funnels into createPurchaseInfo and then handlePurchase.
 * handlePurchase runs verifyPurchase, registers a purchase callback and hands off to the business
 * from PurchaseBusinessFactory, which the constructor wires to this object. Much state lives in
 * singletons such as SdkInformation, UserInfo and LogHelper, which these methods read and write.
 * Subclasses supply login, logout, init and server-code reporting, and many interface methods here
 * only log.
 */
package com.lanrato.riversdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.AppInfoUtil;
import com.lanrato.riversdk.common.utils.JsonUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.auth.action.AuthAction;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.login.status.LoginStatusHelper;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusinessFactory;
import com.lanrato.riversdk.core.purchase.business.PurchaseFacade;
import com.lanrato.riversdk.core.purchase.business.PurchaseUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialShareManager;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.social.pur.SocialAction;
import com.lanrato.riversdk.core.support.LocaleConfigUtil;
import com.lanrato.riversdk.core.support.PurchaseDialogHelper;
import com.lanrato.riversdk.core.thc.DebugMode;
import com.lanrato.riversdk.core.thc.DeepLinkHandler;
import com.lanrato.riversdk.core.tracking.AttributionManager;
import com.lanrato.riversdk.core.jobservice.RiverJobManager;
import com.lanrato.riversdk.core.awardshare.facebook.FacebookShare;
import com.lanrato.riversdk.core.view.ExitDialog;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.core.webveiew.config.CacheExtensionConfig;

import app.router.Router;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * RiverSDK实现SDK接口方法类
 */
public abstract class RiverSdkBaseApi implements SDKApi, PurchaseBusinessFactory.BusinessCreator {

    /**
     * Tag passed to every LogHelper call in this class; it is public, so other classes can log
     * under the same tag.
     */
    public static final String TAG = "RiverSDKBaseApiImpl";

    /**
     * Registers this object as PurchaseBusinessFactory's BusinessCreator as soon as any subclass
     * is constructed, so the factory has a creator from construction onward.
     */
    public RiverSdkBaseApi() {
        PurchaseBusinessFactory.setCreator(this);
    }

    /**
     * 配置SDK运行所需要的参数
     * @param log_tag 打印日志的TAG
     * @param isDubug 是否需要设置debug模式
     */
    protected void configSDKValue(Context context, String log_tag, boolean isDubug) {
        LogHelper.d(TAG, "configSDKValue context=" + context + " log_tag=" + log_tag + " debugMode="
                + (isDubug ? 1 : 0));
        // The global log tag is replaced on every call. LogHelper.init runs only in debug mode, so
        // with isDubug false LogHelper keeps whatever init state it already had.
        LogHelper.LOG_TAG = log_tag;
        if (isDubug) {
            LogHelper.init(context, log_tag, isDubug);
        }
    }

    /**
     * 根据游戏传入的对象参数Bundle进行对应内购请求的对象转换
     */
    public PurchaseInfo convertPurchaseInfo(Bundle paramsBundle) {
        LogHelper.d(TAG, "convertPurchaseInfo paramsBundle=" + paramsBundle);
        // A null Bundle yields a PurchaseInfo from the no-argument constructor, which bypasses
        // createPurchaseInfo, so no purchase mode or platform is set on it.
        if (paramsBundle == null) {
            return new PurchaseInfo();
        }
        // Missing keys fall back to defaults: purchaseType to 1 and each string to "". Android's
        // getString with a default also returns the default when the key maps to null, so
        // createPurchaseInfo never receives null from the Bundle. The Bundle key productId feeds
        // sqProductId.
        int purchaseType = paramsBundle.getInt("purchaseType", 1);
        String roleId = paramsBundle.getString("roleId", "");
        String roleName = paramsBundle.getString("roleName", "");
        String roleLevel = paramsBundle.getString("roleLevel", "");
        String serverId = paramsBundle.getString("serverId", "");
        String sqProductId = paramsBundle.getString("productId", "");
        String cpOrderId = paramsBundle.getString("cpOrderId", "");
        String cpProductId = paramsBundle.getString("cpProductId", "");
        String tagCurrency = paramsBundle.getString("tagCurrency", "");
        String tagMoney = paramsBundle.getString("tagMoney", "");
        String productDesc = paramsBundle.getString("productDesc", "");
        String remark = paramsBundle.getString("remark", "");

        PurchaseInfo info = createPurchaseInfo(purchaseType, roleId, roleName, roleLevel, serverId,
                sqProductId, cpOrderId, cpProductId, tagCurrency, tagMoney, productDesc, remark);

        // openLimited is applied after construction because createPurchaseInfo takes no such
        // argument; when the key is absent it stays false.
        info.setOpenLimited(paramsBundle.getBoolean("openLimited", false));

        return info;
    }

    /**
     * 根据游戏传入的对象参数Bundle进行对应角色信息的对象转换
     */
    public RoleData convertRoleData(Bundle paramsBundle) {
        LogHelper.d(TAG, "convertRoleData paramsBundle=" + paramsBundle);
        // As with purchases, a null Bundle gives an empty RoleData rather than an exception.
        if (paramsBundle == null) {
            return new RoleData();
        }

        // The server id here is read from the key serverCode, while convertPurchaseInfo reads
        // serverId, so callers must use different keys for the two conversions.
        String serverId = paramsBundle.getString("serverCode", "");
        String roleId = paramsBundle.getString("roleId", "");
        String roleName = paramsBundle.getString("roleName", "");
        String roleLevel = paramsBundle.getString("roleLevel", "");
        String vipLevel = paramsBundle.getString("vipLevel", "");
        String diamonds = paramsBundle.getString("diamonds", "");
        String castleLevel = paramsBundle.getString("castleLevel","");

        return new RoleData(serverId, roleId, roleName, roleLevel, vipLevel, diamonds, castleLevel);
    }

    @Override
    public abstract void sqSDKAutoLogin(Activity ctx, SDKCallback callback);

    /**
     * Colour resource for the purchase error dialog. The base returns -1, and handlePurchase
     * passes whatever this returns to PurchaseDialogHelper, so a subclass may override it to
     * supply a real resource id.
     */
    protected int getPurchaseErrDialogThemeColorRes(Context context) {
        LogHelper.d(TAG, "getPurchaseErrDialogThemeColorRes context=" + context);
        return -1;
    }

    /**
     * Only logs. Like the other empty methods below, it does nothing until a subclass overrides
     * it.
     */
    @Override
    public void sqSDKBindPlatform(Activity ctx, UserType utype, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKBindPlatform activity=" + ctx + " userType=" + utype + " callback="
                + callback);

    }

    @Override
    public void sqSDKGoogleLogin(Activity ctx, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKGoogleLogin activity=" + ctx + " callback=" + callback);

    }

    @Override
    public void sqSDKHuaweiLogin(Activity ctx, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKHuaweiLogin activity=" + ctx + " callback=" + callback);

    }

    /**
     * Delegates to the abstract two-argument form with a null callback, so every implementation of
     * that form must accept a null callback.
     */
    @Override
    public void sqSDKInit(Activity ctx) {
        LogHelper.d(TAG, "sqSDKInit activity=" + ctx);
        sqSDKInit(ctx, null);
    }

    @Override
    public abstract void sqSDKInit(Activity ctx, SDKCallback callback);

    /**
     * Convenience overload that fills in an empty cpProductId and purchase type 1 before reaching
     * the full form.
     */
    @Override
    public void sqSDKInAppPurchase(Activity ctx, String roleId, String roleName, String roleLevel,
            String serverId, String sqProductId, String cpOrderId, String remark,
            SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKInAppPurchase activity=" + ctx + " roleId=" + roleId + " roleName="
                + roleName + " roleLevel=" + roleLevel + " serverId=" + serverId + " productId="
                + sqProductId + " cpOrderId=" + cpOrderId + " remark=" + remark + " callback="
                + callback);
        sqSDKInAppPurchase(ctx, roleId, roleName, roleLevel, serverId, sqProductId, cpOrderId, "",
                remark, 1, callback);
    }

    /**
     * Same delegation as above, but it keeps the caller's purchase type and still sends an empty
     * cpProductId.
     */
    @Override
    public void sqSDKInAppPurchase(Activity ctx, String roleId, String roleName, String roleLevel,
            String serverId, String sqProductId, String cpOrderId, String remark,
            int pruchaseType, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKInAppPurchase activity=" + ctx + " roleId=" + roleId + " roleName="
                + roleName + " roleLevel=" + roleLevel + " serverId=" + serverId + " productId="
                + sqProductId + " cpOrderId=" + cpOrderId + " remark=" + remark + " purchaseType="
                + pruchaseType + " callback=" + callback);
        sqSDKInAppPurchase(ctx, roleId, roleName, roleLevel, serverId, sqProductId, cpOrderId, "",
                remark, pruchaseType, callback);
    }


    /**
     * Full positional form: tagCurrency, tagMoney and productDesc are always passed as empty
     * strings, since only the Bundle variant can carry them.
     */
    @Override
    public void sqSDKInAppPurchase(Activity ctx, String roleId, String roleName, String roleLevel,
            String serverId, String sqProductId, String cpOrderId, String cpProductId,
            String remark, int pruchaseType, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKInAppPurchase activity=" + ctx + " roleId=" + roleId + " roleName="
                + roleName + " roleLevel=" + roleLevel + " serverId=" + serverId + " productId="
                + sqProductId + " cpOrderId=" + cpOrderId + " cpProductId=" + cpProductId
                + " remark=" + remark + " pruchaseType=" + pruchaseType + " callback=" + callback);
        // A rapid repeat call returns silently, and the callback is never invoked, so the game
        // receives no result for the dropped tap.
        if (ActivityUtils.isFastClick()) {
            LogHelper.w(TAG, "sqSDKInAppPurchase click too fast!");
            return;
        }

        PurchaseInfo purchaseInfo = createPurchaseInfo(pruchaseType, roleId, roleName, roleLevel,
                serverId, sqProductId, cpOrderId, cpProductId, "", "", "", remark);
        handlePurchase(ctx, purchaseInfo, callback);
    }

    @Override
    public void sqSDKInAppPurchase(Activity ctx, Bundle paramsBundle, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKInAppPurchase activity=" + ctx + " paramsBundle=" + paramsBundle
                + " callback=" + callback);
        // The same fast-click guard applies. A null Bundle still reaches handlePurchase as an
        // empty PurchaseInfo, where verifyPurchase decides whether it is usable.
        if (ActivityUtils.isFastClick()) {
            LogHelper.w(TAG, "sqSDKInAppPurchase click too fast!");
            return;
        }

        handlePurchase(ctx, convertPurchaseInfo(paramsBundle), callback);
    }

    /**
     * 创建内购的对象信息，内部辅助方法
     */
    protected PurchaseInfo createPurchaseInfo(int type, String roleId, String roleName,
            String roleLevel, String serverId, String sqProductId, String cpOrderId,
            String cpProductId, String tagCurrency, String tagMoney, String productDesc,
            String remark) {
        LogHelper.d(TAG, "createPurchaseInfo purchaseType=" + type + " roleId=" + roleId + " roleName="
                + roleName + " roleLevel=" + roleLevel + " serverId=" + serverId + " productId="
                + sqProductId + " cpOrderId=" + cpOrderId + " cpProductId=" + cpProductId
                + " tagCurrency=" + tagCurrency + " tagMoney=" + tagMoney + " productDesc="
                + productDesc + " remark=" + remark);
        PurchaseInfo purchaseInfo = new PurchaseInfo(type, roleId, roleName, roleLevel, serverId,
                sqProductId, cpOrderId, cpProductId, tagCurrency, tagMoney, productDesc, remark);
        // Purchase mode comes from config key PURCHASE_MODE and defaults to "1" when absent. The
        // platform comes from PurchaseUtils. Every PurchaseInfo built here carries both, unlike
        // the empty one convertPurchaseInfo returns for a null Bundle.
        String mode = SdkInformation.getInstance().getConfigDataMap()
                .getStringData("PURCHASE_MODE", "1");
        purchaseInfo.setPurchaseMode(mode);

        purchaseInfo.setPlatform(PurchaseUtils.getPurchasePlatform());

        return purchaseInfo;
    }

    /**
     * Reports init data to the game. pid and channel are read from the metadata before the
     * callback null check, so metaDataBundle must be non-null even when no callback is given.
     */
    public void handleInit(Context context, DataBundle metaDataBundle, SDKCallback initCallback) {
        LogHelper.d(TAG, "handleInit context=" + context + " metaDataBundle=" + metaDataBundle
                + " initCallback=" + initCallback);
        String pid = metaDataBundle.getStringData("RiverSDK.Pid");
        String channelId = metaDataBundle.getStringData("RiverSDK.PublishPlatform");
        // With a callback, it sends code 1 and a map of package name, config PRODUCTID as gid,
        // PTCODE as ptCode, device, pid and channelId. With no callback, nothing is reported.
        if (initCallback != null) {
            Map<String, String> data = new HashMap<>();
            data.put("packageName", context.getPackageName());
            data.put("gid", SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID"));
            data.put("ptCode", SdkInformation.getInstance().getConfigDataMap().getStringData("PTCODE"));
            data.put("device", SdkInformation.getInstance().getDevice());
            data.put("pid", pid);
            data.put("channelId", channelId);
            LogHelper.i(TAG, "---init callback params---");
            LogHelper.i(TAG, data);
            LogHelper.i(TAG, "---init callback params---");
            initCallback.onResult(1, data);
        }
    }

    /**
     * 内购支付功能处理
     */
    protected void handlePurchase(Activity activity, PurchaseInfo purchaseInfo,
            SDKCallback sdkCallback) {
        LogHelper.d(TAG, "handlePurchase activity=" + activity + " purchaseInfo=" + purchaseInfo
                + " callback=" + sdkCallback);
        // The activity must be non-null, because its application context is read before any
        // validation.
        int colorRes = getPurchaseErrDialogThemeColorRes(activity.getApplicationContext());

        VerifyResult result = verifyPurchase(activity, purchaseInfo);
        // On a failed check, the dialog helper receives the verify status code and message, and
        // the method returns before any callback is registered or business started.
        if (!result.isVaild()) {
            PurchaseDialogHelper.sendPurchaseResult(activity, colorRes, purchaseInfo,
                    result.getStatusCode(), result.getMsg(), sdkCallback);
            return;
        }

        // A wrapper from PurchaseDialogHelper is registered under the PURCHASE type before
        // startPurchaseFlow runs, so it is in place before the flow can report. The original
        // sdkCallback is also handed to the flow directly.
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE,
                PurchaseDialogHelper.createCallback(activity, purchaseInfo, colorRes, sdkCallback));
        BasePurchaseBusiness purchaseBusiness = getPurchaseBusiness();
        purchaseBusiness.startPurchaseFlow(activity, purchaseInfo, sdkCallback);
    }


    /**
     * 初始化调试日志保存功能
     */
    public void initLogParams(Context application, String log_tag) {
        // Unlike configSDKValue, this always calls LogHelper.init; only its third argument varies.
        LogHelper.d(TAG, "initLogParams context=" + application + " log_tag=" + log_tag);
        LogHelper.LOG_TAG = log_tag;
        LoginDao dao = new LoginDao();
        boolean logStatue = dao.isLogStatus(application);
        boolean debugEnabled = DebugMode.isDebugEnabled();
        // Log saving is enabled when either the flag stored through LoginDao or DebugMode is on;
        // otherwise init still runs with false.
        if (logStatue || debugEnabled) {
            LogHelper.init(application, log_tag, true);
        } else {
            LogHelper.init(application, log_tag, false);
        }
    }

    /**
     * Picks the app language in order of precedence: a locale already saved in UserInfo, then the
     * numeric LANGUAGE config value, then the device locale. A saved value of 0 counts as none.
     */
    protected void initSDKLocale(Context context) {
        LogHelper.d(TAG, "initSDKLocale context=" + context);
        int localSetting = UserInfo.getInstance().getLocale();
        if (localSetting != 0) {
            Configuration config = LocaleConfigUtil.applyLocaleConfiguration(context, localSetting);
            LocaleConfigUtil.setAppLanguage(config.locale.getLanguage(), config.locale.toString());
        } else {
            String iso = SdkInformation.getInstance().getConfigDataMap()
                    .getStringData("LANGUAGE");
            if (StringUtils.isNotEmpty(iso)) {
                // Integer.valueOf throws NumberFormatException on a non-numeric LANGUAGE value,
                // and nothing here catches it. The parsed value is stored in UserInfo before it is
                // applied, so later calls take the first branch.
                int parseInt = Integer.valueOf(iso);
                UserInfo.getInstance().setLocale(parseInt);
                Configuration config = LocaleConfigUtil.applyLocaleConfiguration(context, parseInt);
                LocaleConfigUtil.setAppLanguage(config.locale.getLanguage(),
                        config.locale.toString());
            } else {
                // The device branch builds its second argument as language, hyphen, country. A
                // device set to English in the US gives "en" and "en-US", whereas the branches
                // above pass Locale.toString, which for the same locale is "en_US".
                Configuration deviceConfig = context.getResources().getConfiguration();
                LocaleConfigUtil.setAppLanguage(deviceConfig.locale.getLanguage(),
                        deviceConfig.locale.getLanguage() + "-" + deviceConfig.locale.getCountry());
            }
        }

    }

    /**
     * Delegates to PurchaseBusinessFactory, so the business returned depends on the factory's
     * state, not on this object.
     */
    public BasePurchaseBusiness getPurchaseBusiness() {
        LogHelper.d(TAG, "getPurchaseBusiness");
        return PurchaseBusinessFactory.getCurrentBusiness();
    }

    public void initWebInterceptor(Context context, String channelId,
            Class inteceptorClass) {
        LogHelper.d(TAG, "initWebInterceptor context=" + context + " platform=" + channelId
                + " interceptorClazz=" + inteceptorClass);
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();

        // Each channel gets its own cache directory under the app cache dir. A channelId of "gp",
        // for example, gives <cacheDir>/gp.
        String cachePath = context.getCacheDir().getAbsolutePath() + File.separator + channelId;
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(
                context);
        builder.setAssetDir("static").setCacheExtensionConfig(cacheExtensionConfig)
                .setCachePath(cachePath);
        WebViewCacheInterceptor webViewCacheInterceptor = null;
        try {
            // The interceptor class must have a public constructor taking a
            // WebViewCacheInterceptor.Builder. If the lookup or construction throws, the stack
            // trace is printed and the variable stays null.
            Constructor<WebViewCacheInterceptor> constructor = inteceptorClass
                    .getConstructor(WebViewCacheInterceptor.Builder.class);
            webViewCacheInterceptor = constructor.newInstance(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The singleton is initialised with whatever was built, including null after a reflection
        // failure, and only then asked for the static resource list.
        WebViewCacheInterceptorInst.getInstance().init(webViewCacheInterceptor);
        WebViewCacheInterceptorInst.getInstance().getStaticResourceList(
                new RequestCallback<CacheEntryData>() {

                    @Override
                    public void onError(int status, String msg) {
                        // Both the error and the failure path turn interception off, so web views
                        // stop using the cache. Success only logs and leaves interception on.
                        WebViewCacheInterceptorInst.getInstance().closeIntercept();
                        LogHelper.i(TAG, "getStaticResourceList onError msg=" + msg);
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        WebViewCacheInterceptorInst.getInstance().closeIntercept();
                        LogHelper.i(TAG, "getStaticResourceList onFailure msg=" + msg);
                    }

                    @Override
                    public void onSuccess(int status, CacheEntryData t) {
                        LogHelper.i(TAG, "getStaticResourceList success");
                    }

                });
    }

    /**
     * Every activity result goes to both SocialShareManager and FacebookShare; no request-code
     * filtering happens here.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult activity=" + activity + " requestCode=" + requestCode
                + " resultCode=" + resultCode + " data=" + data);
        SocialShareManager.getInstance().handleActivityResult(activity, requestCode, resultCode,
                data);
        FacebookShare.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        LogHelper.d(TAG, "onCreate activity=" + activity);
        // The key hash is logged at info level on every onCreate.
        LogHelper.i(TAG, "the app keyhash: " + AppInfoUtil.getKeyHash(activity));
        // The deep link is read from the intent that launched this Activity. Links arriving later
        // through onNewIntent are not handled here.
        DeepLinkHandler.handleDeepLink(activity, activity.getIntent());
        AttributionManager.getInstance().onCreate((Context) activity);
    }

    /**
     * Tears down SDK-wide singletons, not just per-Activity state: the router, attribution, the
     * SDK's initialised mark, login state, real-time login storage, both share managers and all
     * jobs in RiverJobManager.
     */
    @Override
    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestroy activity=" + activity);
        Router.getInstance().destroy();
        AttributionManager.getInstance().onDestroy(activity);

        SdkInformation.getInstance().markUninitialized();
        UserInfo.getInstance().resetLoginState(activity.getApplicationContext());
        LoginDao dao = new LoginDao();
        dao.clearRealtimeStorage(activity.getApplicationContext());
        SocialShareManager.getInstance().release(activity.getApplicationContext());
        FacebookShare.getInstance().release(activity.getApplicationContext());

        RiverJobManager.getInstance().cancelAll();
    }

    /**
     * Only logs. A new intent is neither forwarded to DeepLinkHandler nor stored.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent activity=" + activity + " intent=" + intent);
    }

    @Override
    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause activity=" + activity);
        AttributionManager.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        LogHelper.d(TAG, "onRestart activity=" + activity);
    }

    /**
     * Runs on every resume, not only the first: attribution resume, SdkInformation.initOnce with
     * the config class given by name, UserInfo.initUserInfo, and LogHelper.resumePrint on the
     * application context.
     */
    @Override
    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume activity=" + activity);
        AttributionManager.getInstance().onResume((Context) activity);
        SdkInformation.getInstance().initOnce(activity, "com.lanrato.riversdk.core.config.SDKConfig");
        UserInfo.getInstance().initUserInfo(activity);
        LogHelper.resumePrint(activity.getApplicationContext());
    }

    @Override
    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart activity=" + activity);
        AttributionManager.getInstance().onStart(activity);

    }

    @Override
    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop activity=" + activity);
        AttributionManager.getInstance().onStop(activity);
    }

    @Override
    public abstract void sqSDKLogout(Context context, SDKCallback callback);

    /**
     * Carries verifyPurchase's outcome. handlePurchase reads isVaild and, on failure, passes the
     * status code and message to PurchaseDialogHelper. The no-argument constructor leaves valid
     * false, code 0 and msg null.
     */
    protected static class VerifyResult {

        private boolean valid;
        private int statusCode;
        private String msg;

        public VerifyResult(boolean vaild, int statusCode, String msg) {
            valid = vaild;
            this.statusCode = statusCode;
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public boolean isVaild() {
            return valid;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setVaild(boolean vaild) {
            valid = vaild;
        }

        public VerifyResult() {}

    }

    protected VerifyResult verifyPurchase(Activity activity, PurchaseInfo info) {
        LogHelper.d(TAG, "verifyPurchase activity=" + activity + " purchaseInfo=" + info);
        // The login check runs first, so a logged-out user with bad purchase parameters gets the
        // login message, not the parameter error.
        if (!UserInfo.getInstance().isLoggedIn()) {
            LogHelper.w(TAG, "handlePurchase not login!");
            // The message is the literal prefix [10002] plus the localised string
            // r1_toast_login_info. The status code is 0, the same as for invalid parameters, so
            // only the message tells the two failures apart.
            String msg = "[10002]"
                    + ResourceUtils.getString(activity, "r1_toast_login_info");
            return new VerifyResult(false, 0, msg);
        }

        // A null PurchaseInfo and one that fails its own isVaild check are treated the same, with
        // status 0 and the localised r1_gp_purchase_error text.
        if (info == null || !info.isVaild()) {
            LogHelper.w(TAG, "handlePurchase params is invalid!!");
            String msg = ResourceUtils.getString(activity, "r1_gp_purchase_error");
            return new VerifyResult(false, 0, msg);
        }

        // Success carries status 1 and the text SUCCESS; handlePurchase uses only the valid flag
        // on this path.
        return new VerifyResult(true, 1, "SUCCESS");
    }

    @Override
    public void sqSDKOpenWebFloatView(Activity activity, String serverCode, String roleId,
            String roleName) {
        LogHelper.d(TAG, "sqSDKOpenWebFloatView activity=" + activity + " serverId=" + serverCode
                + " roleId=" + roleId + " roleName=" + roleName);
    }

    @Override
    public abstract void sqSDKReportServerCode(Activity activity, String serverCode, String roleId,
            String roleName);

    @Override
    public void sqSDKSetAdChannelDataCallback(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKSetAdChannelDataCallback activity=" + activity + " callback=" + callback);

    }

    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKSetSwitchAccountCallback callback=" + callback);

    }

    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType utype, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKUnbindPlatform activity=" + activity + " userType=" + utype + " callback="
                + callback);

    }

    /**
     * Stores the Facebook app id from config key FACEBOOK_APP_ID in PlatformInfo first, then
     * initialises an AuthAction for the Facebook platform with the given context.
     */
    public void facebookInit(Context context) {
        LogHelper.d(TAG, "facebookInit context=" + context);
        PlatformInfo.setFacebookAppId(SdkInformation.getInstance().getConfigDataMap()
                .getStringData("FACEBOOK_APP_ID"));

        new AuthAction().setPlatform(Platform.FACEBOOK).init(context);
    }

    /**
     * 错误码状态消息处理封装方法
     */
    protected void errorCallback(int errorCode, String errorMsg, BaseCallback callback) {
        LogHelper.d(TAG, "errorCallback statusCode=" + errorCode + " msg=" + errorMsg + " callback="
                + callback);
        if (callback != null) {
            Map<String, String> data = new HashMap<>();
            if (StringUtils.isNotEmpty(errorMsg)) {
                data.put("msg", errorMsg);
            }
            callback.onResult(errorCode, data);
        }
    }

    @Override
    public void sqSDKInviteFBFriends(Activity activity, String title, String message,
            SDKCallback sdkCallback) {
        LogHelper.d(TAG, "sqSDKInviteFBFriends activity=" + activity + " title=" + title + " message="
                + message + " callback=" + sdkCallback);
        // Delegates entirely to SocialShareManager; the callback is passed through unchanged.
        SocialShareManager.getInstance().inviteFriends(activity, title, message, sdkCallback);
    }

    @Override
    public void sqSDKFBInGameFriendInfo(final Activity ctx, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKFBInGameFriendInfo activity=" + ctx + " callback=" + callback);
        // Friend info is obtained by running SocialShareManager's Facebook login with the caller's
        // callback.
        SocialShareManager.getInstance().loginWithFacebook(ctx, callback);
    }

    @Override
    public void sqSDKGetDeepLinkData(Activity activity, Intent intent,
            final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKGetDeepLinkData activity=" + activity + " intent=" + intent + " callback="
                + callback);
        // Error and failure both go through errorCallback with the manager's status code. Success
        // forwards the manager's code and map unchanged.
        SocialShareManager.getInstance().resolveDeepLink(activity, intent,
                new RequestCallback<Map<String, String>>() {

                    @Override
                    public void onError(int statusCode, String msg) {
                        errorCallback(statusCode, msg, callback);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        errorCallback(statusCode, errorMsg, callback);
                    }

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> data) {
                        callback.onResult(statusCode, data);
                    }

                });

    }

    @Override
    public void sqSDKGetFirebaseToken(final Activity ctx, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKGetFirebaseToken activity=" + ctx + " callback=" + callback);
        // With no callback, the token is never requested at all.
        if (callback != null) {
            // On success the game gets code 1 and the token under fcmToken. On failure it gets
            // Firebase's error code and its message under msg.
            FirebaseWrapper.getInstance().getInstanceId(ctx, new FirebaseWrapper.ResultCallback<String>() {

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    if (callback != null) {
                        Map<String, String> data = new HashMap<String, String>();
                        data.put("msg", errorMsg);
                        callback.onResult(errorCode, data);
                    }
                }

                @Override
                public void onSuccess(String token) {
                    if (callback != null) {
                        Map<String, String> data = new HashMap<String, String>();
                        data.put("fcmToken", token);
                        callback.onResult(1, data);
                    }
                }

            });
        }
    }

    @Override
    public void sqSDKOpenGameHelper(Activity activity) {
        LogHelper.d(TAG, "sqSDKOpenGameHelper activity=" + activity);

    }

    @Override
    public void sqSDKLineLogin(Activity ctx, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKLineLogin activity=" + ctx + " callback=" + callback);

    }

    @Override
    public void sqSDKNaverLogin(Activity ctx, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKNaverLogin activity=" + ctx + " callback=" + callback);

    }

    @Override
    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback) {
        LogHelper.d(TAG, "sqSDKOpenLink activity=" + activity + " url=" + url + " callback=" + callback);

    }

    @Override
    public void sqSDKPresentFAQView(Activity ctx, ShowViewCallback callback) {
        LogHelper.d(TAG, "sqSDKPresentFAQView activity=" + ctx + " callback=" + callback);

    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId,
            String roleName) {
        LogHelper.d(TAG, "sqSDKPresentFacebookSocialCenter activity=" + activity + " serverId=" + serverId
                + " roleId=" + roleId + " roleName=" + roleName);

    }

    @Override
    public void sqSDKPresentLocalFAQView(Activity ctx, ShowViewCallback callback) {
        LogHelper.d(TAG, "sqSDKPresentLocalFAQView activity=" + ctx + " callback=" + callback);

    }

    @Override
    public void sqSDKPresentLoginView(Activity ctx, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKPresentLoginView activity=" + ctx + " callback=" + callback);

    }

    @Override
    public void sqSDKPresentNaverSDKMainView(Activity activity) {
        LogHelper.d(TAG, "sqSDKPresentNaverSDKMainView activity=" + activity);

        // If the Naver config is already set, the view opens directly. Otherwise the three values
        // are read from string resources first.
        if (!PlatformInfo.appConfigs.get(Platform.NAVER).isConfigured()) {
            Context context = activity.getApplicationContext();
            String cafeId = ResourceUtils.getString(context, "riversdk_naver_cafeId");
            String clientId = ResourceUtils.getString(context, "riversdk_naver_clientId");
            String clientSecret = ResourceUtils.getString(context, "riversdk_naver_clientSecret");

            LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView cafeId=" + cafeId);
            LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView clientId=" + clientId);
            // the secret itself is never written to the log
            LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView clientSecret="
                    + (StringUtils.isNotEmpty(clientSecret) ? "******" : ""));

            // All three of cafe id, client id and secret must be non-empty. If any is empty, only
            // an error is logged: nothing opens and no callback exists to report it.
            if (StringUtils.isNotEmpty(clientId) && StringUtils.isNotEmpty(cafeId)
                    && StringUtils.isNotEmpty(clientSecret)) {

                // The app name is stored with the Naver config, and the config is set before share
                // is called.
                PlatformInfo.setNaverConfig(cafeId, clientId, clientSecret, AppInfoUtil
                        .getAppName(context));

                new SocialAction()
                .setPlatform(Platform.NAVER)
                .share(activity);

            } else {
                LogHelper.e(TAG, "sqSDKPresentNaverSDKMainView the params is empty!");
            }
        } else {
            new SocialAction()
            .setPlatform(Platform.NAVER)
            .share(activity);
        }
    }

    @Override
    public void sqSDKPresentNoticeView(Context context, ShowViewCallback callback) {
        LogHelper.d(TAG, "sqSDKPresentNoticeView context=" + context + " callback=" + callback);

    }

    @Override
    public void sqSDKReportGoogleEvent(Context context, String label, String value) {
        LogHelper.d(TAG, "sqSDKReportGoogleEvent context=" + context + " label=" + label + " value="
                + value);

    }

    @Override
    public void sqSDKPresentUserBindCenter(Activity ctx, ShowViewCallback callback) {
        LogHelper.d(TAG, "sqSDKPresentUserBindCenter activity=" + ctx + " callback=" + callback);

    }

    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {
        LogHelper.d(TAG, "sqSDKPresentOnlineChatView activity=" + activity);

    }

    @Override
    public abstract void sqSDKPresentUserCenterView(Activity ctx, ShowViewCallback callback);

    @Override
    public abstract void sqSDKFacebookLogin(Activity activity, SDKCallback callback);

    @Override
    public abstract void sqSDKGuestLogin(Activity activity, SDKCallback callback);

    /**
     * Login state here comes from LoginStatusHelper, while verifyPurchase checks
     * UserInfo.isLoggedIn.
     */
    @Override
    public boolean sqSDKhasLogin() {
        LogHelper.d(TAG, "sqSDKhasLogin");
        return LoginStatusHelper.isLogin();
    }

    @Override
    public void sqSDKReportFacebookEvent(Context activity, String eventName, double value,
            String currency) {
        LogHelper.d(TAG, "sqSDKReportFacebookEvent context=" + activity + " eventName=" + eventName
                + " value=" + value + " currency=" + currency);

    }

    /**
     * Bundle variant only logs; unlike the one-argument form below, it does not delegate to the
     * abstract reporter.
     */
    @Override
    public void sqSDKReportServerCode(Activity ctx, Bundle paramsBundle) {
        LogHelper.d(TAG, "sqSDKReportServerCode activity=" + ctx + " paramsBundle=" + paramsBundle);

    }

    @Override
    public void sqSDKShareToSocialAPP(Activity ctx, SocialType socialType, String title,
            String shareUrl, Uri img_uri, SDKCallback sdkCallback) {
        LogHelper.d(TAG, "sqSDKShareToSocialAPP activity=" + ctx + " socialType=" + socialType + " title="
                + title + " shareUrl=" + shareUrl + " imgUri=" + img_uri + " callback="
                + sdkCallback);
        // The share runs on TaskExecutor, not on the caller's thread, so this method returns
        // before sharing starts and results arrive only through sdkCallback.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                SocialShareManager.getInstance().shareContent(ctx, socialType, title, shareUrl,
                        img_uri, sdkCallback);
            }
        });

    }

    /**
     * Award-share variant only logs.
     */
    @Override
    public void sqSDKShareToSocialAPP(Activity ctx, SocialType socialType, String awardId,
            Uri img_uri, String serverId, String roleId, String roleName, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKShareToSocialAPP activity=" + ctx + " socialType=" + socialType + " awardId="
                + awardId + " imgUri=" + img_uri + " serverId=" + serverId + " roleId=" + roleId
                + " roleName=" + roleName + " callback=" + callback);

    }

    @Override
    public void sqSDKTwitterLogin(Activity ctx, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKTwitterLogin activity=" + ctx + " callback=" + callback);

    }

    @Override
    public void sqSDKReportServerCode(Activity ctx, String serverId) {
        LogHelper.d(TAG, "sqSDKReportServerCode activity=" + ctx + " serverCode=" + serverId);
        // Fills in empty role id and role name and calls the abstract four-argument form.
        sqSDKReportServerCode(ctx, serverId, "", "");
    }

    @Override
    public void sqSDKTrackGameEvent(String eventType, String eventName, String param) {
        LogHelper.d(TAG, "sqSDKTrackGameEvent eventType=" + eventType + " eventName=" + eventName
                + " eventValue=" + param);
        LogHelper.i(TAG, "sqSDKTrackGameEvent eventType=" + eventType + ",eventName=" + eventName
                + ",eventValue=" + param);
        // The event is logged at both debug and info level, then handed to RiverDataMonitor
        // unchanged.
        RiverDataMonitor.getInstance().trackGameEvent(eventType, eventName, param);
    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity ctx, List<String> skuDetails,
            SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKRequestGoogleSkuDetail activity=" + ctx + " skuList=" + skuDetails
                + " callback=" + callback);
        // The default query type is 1.
        sqSDKRequestGoogleSkuDetail(ctx, 1, skuDetails, callback);
    }

    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity ctx, int type, List<String> skuDetails,
            final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKRequestGoogleSkuDetail activity=" + ctx + " type=" + type + " skuList="
                + skuDetails + " callback=" + callback);
        // dataMap is shared by every failure path of this call and filled only on failure. Success
        // sends a fresh map built from the JSON.
        Context context = ctx.getApplicationContext();
        final Map<String, String> dataMap = new HashMap<String, String>();
        // A null or empty list is answered at once with code 0 and a message, and no store is
        // queried.
        if (skuDetails != null && skuDetails.size() != 0) {
            // The store comes from the user bundle's RiverSDK.Store value. "oneStore" and "huawei"
            // select those stores, and any other value, including null or a different case such as
            // "OneStore", selects Google Play.
            String pubPlatform = SdkInformation.getInstance().getUserBundle()
                    .getStringData("RiverSDK.Store");
            Platform platform = null;
            if ("oneStore".equals(pubPlatform)) {
                String apiKey = SdkInformation.getInstance().getConfigDataMap()
                        .getStringData("ONESTORE_API_KEY");
                String oneStoreAppId = SdkInformation.getInstance().getConfigDataMap()
                        .getStringData("ONESTORE_APPID");
                // Each branch writes the chosen store's config keys into PlatformInfo before the
                // query, so the facade is queried only after they are set.
                PlatformInfo.setOneStoreConfig(oneStoreAppId, apiKey);

                platform = Platform.ONESTORE;
            } else if ("huawei".equals(pubPlatform)) {
                String huaweiKey = SdkInformation.getInstance().getConfigDataMap()
                        .getStringData("GOOGLE_API_KEY");
                PlatformInfo.setHuaweiPayKey(huaweiKey);

                platform = Platform.HUAWEI;
            } else {
                String googlePlayApiKey = SdkInformation.getInstance().getConfigDataMap()
                        .getStringData("GOOGLE_API_KEY");
                PlatformInfo.setGooglePlayApiKey(googlePlayApiKey);

                platform = Platform.GOOGLEPLAY;
            }

            PurchaseFacade.getInstance().queryProductIdDetails(context, platform, type,
                    skuDetails, new PurchaseListener<JSONObject>() {

                        // Cancel is mapped to failure: onCancel calls onFailure(-1, "cancel"),
                        // which sends the game code 0 with msg "cancel". The -1 is not passed on.
                        @Override
                        public void onCancel() {
                            onFailure(-1, "cancel");
                        }

                        @Override
                        public void onError(int code, String msg, Map<String, Object> extraInfos) {
                            // extraInfos is dropped; only the message reaches the game, and again
                            // with code 0 rather than the store's code.
                            onFailure(code, msg);
                        }

                        @Override
                        public void onFailure(int code, String errorMsg) {
                            dataMap.put("msg", errorMsg);
                            callback.onResult(0, dataMap);
                        }

                        @Override
                        public void onSuccess(JSONObject t) {
                            // Success reports code 1 and the JSON object converted to a string map
                            // by JsonUtil.
                            callback.onResult(1, JsonUtil.jsonObjectToMap(t));
                        }
                    });
        } else {
            LogHelper.i(TAG, "sqSDKRequestGoogleSkuDetail the skuList is empty");
            dataMap.put("msg", "the skuList is empty!");
            callback.onResult(0, dataMap);
        }

    }

    @Override
    public void sqSDKSetAccountBindCallback(SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKSetAccountBindCallback callback=" + callback);

    }

    @Override
    public void sqSDKSetGameVersion(String version) {
        LogHelper.d(TAG, "sqSDKSetGameVersion version=" + version);
        // Stored only in RiverDataMonitor.
        RiverDataMonitor.getInstance().setGameVersion(version);
    }

    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int iso) {
        LogHelper.d(TAG, "sqSDKSetLocalLanguage activity=" + activity + " iso=" + iso);
        LogHelper.i(TAG, "sqSDKSetLocalLanguage iso = " + iso);
        // The language is persisted in UserInfo before it is applied, so later initSDKLocale calls
        // take its first branch and keep this choice over config and device settings.
        UserInfo.getInstance().setLocale(iso);
        Configuration config = LocaleConfigUtil.applyLocaleConfiguration(
                activity.getApplicationContext(), iso);
        LocaleConfigUtil.setAppLanguage(config.locale.getLanguage(), config.locale.toString());
    }

    @Override
    public void setScreenOrientation(int orientation) {
        LogHelper.d(TAG, "setScreenOrientation orientation=" + orientation);
        // The orientation is only stored in UserInfo; nothing here rotates the screen.
        UserInfo.getInstance().setScreenOrientation(orientation);
    }

    @Override
    public void sqSDKExitGame(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKExitGame activity=" + activity + " callback=" + callback);
        // The exit dialog receives the caller's callback, and any result comes from ExitDialog.
        ExitDialog.show(activity, callback);

    }
}
