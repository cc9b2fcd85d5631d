/*
 * Builds the parameter maps and finished URLs for the SDK's hosted H5 pages from the current
 * UserInfo, SdkInformation and GlobalUserInfo singletons. Most builders start from
 * buildCommonBundle, add a page url and page-specific keys, and convert the Bundle with
 * RequestEntity.obtain. A later put replaces an earlier value under the same key. Pages routed
 * through the passport are wrapped twice: the page URL is first flattened by
 * WebViewUtil.buildUrlWithParams, then passed as forward to buildDirLoginParams, whose map targets
 * login/dirLogin with a signed token. Timestamps are read at call time, often more than once per
 * build.
 */
package com.lanrato.riversdk.global.webview.pur;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.tracking.AttributionManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.constants.ServerEndpoints;
import com.lanrato.riversdk.global.model.GlobalUserInfo;

import java.util.Map;

/**
 *
 * 当URL是被SDK托管，内部直接打开H5话，SDK内部通过with的方式拼接上的参数，WebUrlBuilder负责URL拼接，WebViewUtil负责将参数和URL拼接
 */

public class WebUrlBuilder {



    public static final String TAG = "GlobalWebParamsWrapper";


    /**
     * Numeric login-type codes that getUserTypeCode returns and getUserCenterParams sends as
     * originUserType; 3 and 8 are not assigned here.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FACEBOOK = 1;
    public static final int TYPE_GOOGLE = 2;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_TWITTER = 5;
    public static final int TYPE_LINE = 6;
    public static final int TYPE_NAVER = 7;
    public static final int TYPE_HUAWEI = 9;


    /**
     * Opens the passport findPwd route with user-center params and no dirLogin wrapper, and also
     * fires the user-center tracking event.
     */
    public static String getFindPwdUrl() {
        String findUrl = ServerEndpoints.buildGabresUrl() + "platform/passport.html" + "#/findPwd";
        return WebViewUtil.buildUrlWithParams(getUserCenterParams(findUrl));
    }

    /**
     * Returns a bare address with no query parameters, unlike the passport-hosted page from
     * getPrivacyH5Url.
     */
    public static String getVnPrivacyUrl() {
        String url = ServerEndpoints.buildGabresUrl() + "privicy/vn.html";
        return url;
    }

    public static String getVnServiceUrl() {
        String url = ServerEndpoints.buildGabresUrl() + "service/vn.html";
        return url;
    }

    /**
     * Wraps any page URL as the forward target of a dirLogin request. An empty url leaves forward
     * out, giving the same shape as getDefaultUrl.
     */
    public static String getForwardPage(String url) {
        Map<String, String> dirLoginParams = null;
        dirLoginParams = buildDirLoginParams(url);
        return WebViewUtil.buildUrlWithParams(dirLoginParams);
    }

    /**
     * Each call records an "open" user-center event before building, so the event counts URL
     * builds, whether or not the page is later shown.
     */
    public static Map<String, String> getUserCenterParams(String url) {
        RiverDataMonitor.getInstance().trackUserCenter("open");
        Bundle commonBundle = buildCommonBundle();
        //拼上 timestamp
        commonBundle.putString("timeStamp", ActivityUtils.getTimeStamp());
        commonBundle.putString("url", url);
        // originUserType is the numeric login-type code; for example, a FACEBOOK_TYPE login sends
        // "1".
        commonBundle.putString("originUserType", String.valueOf(getUserTypeCode()));
        return RequestEntity.obtain(commonBundle);
    }

    /**
     * 打开充值页面所需的参数
     *
     * @return
     */
    public static Map<String, String> getRechargeParams(Context context, Bundle bundle) {
        // The bundle must hold a PurchaseInfo under "purchase_info", because buildPurchaseBundle
        // calls its getters directly. Only the route differs from getSelectRechargeParams (#/pay
        // against #/select).
        PurchaseInfo purchaseInfo = (PurchaseInfo) bundle.getSerializable("purchase_info");
        String url = ServerEndpoints.buildGabresUrl() + "platform/store.html#/pay";
        return RequestEntity.obtain(buildPurchaseBundle(url,purchaseInfo));
    }

    /**
     * Reached from openPurchase through SELECT_RECHARGE, with the same purchase_info precondition
     * as getRechargeParams.
     */
    public static Map<String, String> getSelectRechargeParams(Context context, Bundle bundle) {
        PurchaseInfo purchaseInfo = (PurchaseInfo) bundle.getSerializable("purchase_info");
        String url = ServerEndpoints.buildGabresUrl() + "platform/store.html#/select";
        return RequestEntity.obtain(buildPurchaseBundle(url,purchaseInfo));
    }

    /**
     * 打开支持页面所需的参数，经过直接登录接口转发
     *
     * @return
     */
    public static Map<String, String> getSupportParams() {
        // This is the double wrap: the common params plus url=.../support.html#/mylist become one
        // URL string. buildDirLoginParams then carries that string as forward, so the support page
        // is reached through the dirLogin endpoint.
        Bundle bundle = buildCommonBundle();
        String url = ServerEndpoints.buildGabresUrl() + "platform/support.html#/mylist";
        bundle.putString("url", url);
        return buildDirLoginParams(WebViewUtil.buildUrlWithParams(RequestEntity.obtain(bundle)));
    }


    /**
     * Maps the current login UserType to the codes above. Any type without a case falls to
     * TYPE_OTHER (4), and a null type throws at the switch.
     */
    public static int getUserTypeCode() {
        UserType type = UserInfo.getInstance().getUserType();
        switch (type) {
            case NORMAL_TYPE:
                return TYPE_NORMAL;
            case FACEBOOK_TYPE:
                return TYPE_FACEBOOK;
            case GOOGLE_TYPE:
                return TYPE_GOOGLE;
            case TWITTER_TYPE:
                return TYPE_TWITTER;
            case LINE_TYPE:
                return TYPE_LINE;
            case NAVER_TYPE:
                return TYPE_NAVER;
            case HUAWEI_TYPE:
                return TYPE_HUAWEI;
            default:
                return TYPE_OTHER;
        }
    }

    /**
     * The bundle must carry the target page under "url". Both language and appLanguage take
     * UserInfo.getZone(), and origin, cid and scid are fixed to "sdk". The result is the dirLogin
     * map with the flattened page URL as forward.
     */
    public static Map<String, String> getNotificationParams(Context context, Bundle bundle) {
        Bundle commonBundle = buildCommonBundle();

        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String roleLevel = UserInfo.getInstance().getZone();
        String lang = UserInfo.getInstance().getZone();
        String devicePlat = SdkInformation.getInstance().getDevicePlat();
        commonBundle.putString("origin","sdk");
        commonBundle.putString("sdkToken", SdkInformation.getInstance().getSdkDataMap().getStringData("RiverSDK.DeepLink"));
        commonBundle.putString("gameCode",gameCode);
        commonBundle.putString("plat",devicePlat);
        commonBundle.putString("language",roleLevel);
        commonBundle.putString("appLanguage",lang);
        commonBundle.putString("cid","sdk");
        commonBundle.putString("scid","sdk");
        commonBundle.putString("url",bundle.getString("url"));
        return buildDirLoginParams(WebViewUtil.buildUrlWithParams(RequestEntity.obtain(commonBundle)));
    }

    /**
     * Builds the same key set from the same sources as getNotificationParams, so a change to one
     * is not reflected in the other.
     */
    public static Map<String, String> getFloatMenuParams(Context context, Bundle bundle) {
        Bundle commonBundle = buildCommonBundle();

        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String roleLevel = UserInfo.getInstance().getZone();
        String lang = UserInfo.getInstance().getZone();
        String devicePlat = SdkInformation.getInstance().getDevicePlat();
        commonBundle.putString("origin","sdk");
        commonBundle.putString("sdkToken", SdkInformation.getInstance().getSdkDataMap().getStringData("RiverSDK.DeepLink"));
        commonBundle.putString("gameCode",gameCode);
        commonBundle.putString("plat",devicePlat);
        commonBundle.putString("language",roleLevel);
        commonBundle.putString("appLanguage",lang);
        commonBundle.putString("cid","sdk");
        commonBundle.putString("scid","sdk");
        commonBundle.putString("url",bundle.getString("url"));
        return buildDirLoginParams(WebViewUtil.buildUrlWithParams(RequestEntity.obtain(commonBundle)));
    }

    /**
     * 拼接写接口的参数  sdk独有的风格
     *
     * @param context
     * @return
     */
    public static Map<String, String> getWriteUserInfoParams(Context context) {
        Bundle mBundle = buildCommonBundle();
        String timeStamp = ActivityUtils.getTimeStamp();
        String loginName = UserInfo.getInstance().getLoginName();
        // token is EncryptUtils.encode(loginName + timeStamp + PASSPORTKEY). The inputs other than
        // the key are sent beside it, while the key itself is only hashed and never put into the
        // map.
        String preToken = loginName + timeStamp + SdkInformation.getInstance().getConfigDataMap().getStringData("PASSPORTKEY");
        String token = EncryptUtils.encode(preToken);
        // The trailing "?" stays in the url entry that buildUrlWithParams receives.
        String url = ServerEndpoints.buildGabresUrl() + ServerEndpoints.REGIST_PROFILE_PATH + "?";
        mBundle.putString("loginName", loginName);
        mBundle.putString("token", token);
        // Putting timeStamp here replaces the value buildCommonBundle set, so the timestamp sent
        // matches the one hashed into token.
        mBundle.putString("timeStamp", timeStamp);
        mBundle.putString("url", url);
        return buildDirLoginParams(WebViewUtil.buildUrlWithParams(RequestEntity.obtain(mBundle)));
    }

    /**
     * An empty forward makes buildDirLoginParams omit the forward key, so this is the plain
     * dirLogin URL.
     */
    public static String getDefaultUrl() {
        return WebViewUtil.buildUrlWithParams(buildDirLoginParams(""));
    }

    /**
     * Uses the passport host rather than the gabres host, and adds no dirLogin wrapper.
     */
    public static String getPrivacyH5Url() {
        String url = ServerEndpoints.buildPassportUrl() + "center/servicePrivicy/privicy";
        Bundle commonBundle = buildCommonBundle();
        commonBundle.putString("url", url);
        commonBundle.putString("skinBrand", GlobalUserInfo.getInstance().getChannelId());
        return WebViewUtil.buildUrlWithParams(RequestEntity.obtain(commonBundle));
    }


    public static String getServiceAgreementUrl() {
        String url = ServerEndpoints.buildPassportUrl() + "center/servicePrivicy/service";
        Bundle commonBundle = buildCommonBundle();
        commonBundle.putString("url", url);
        commonBundle.putString("skinBrand", GlobalUserInfo.getInstance().getChannelId());
        return WebViewUtil.buildUrlWithParams(RequestEntity.obtain(commonBundle));
    }

    /**
     * The same support page as getSupportParams, flattened directly instead of passing through
     * dirLogin.
     */
    public static String getSupportUrl() {
        Bundle bundle = buildCommonBundle();
        String url = ServerEndpoints.buildGabresUrl() + "platform/support.html#/mylist";
        bundle.putString("url", url);
        return WebViewUtil.buildUrlWithParams(RequestEntity.obtain(bundle));
    }

    public static String getInstallServiceUrl() {
        String url = ServerEndpoints.buildGabresUrl() + "platform/passport.html#/installService";
        Bundle bundle = buildCommonBundle();
        bundle.putString("url", url);
        return WebViewUtil.buildUrlWithParams(RequestEntity.obtain(bundle));
    }

    /**
     * Generic form that attaches the common parameters to any url.
     */
    public static String getWebUrl(String url) {
        Bundle commonBundle = buildCommonBundle();
        commonBundle.putString("url", url);
        return WebViewUtil.buildUrlWithParams(RequestEntity.obtain(commonBundle));
    }

    /**
     * putAll runs after url, so the caller's bundle can replace url or any common key; any extra
     * keys it carries are sent as well.
     */
    public static String getUrlWithBundle(String url, Bundle bundle) {
        Bundle commonBundle = buildCommonBundle();
        commonBundle.putString("url", url);
        commonBundle.putAll(bundle);
        return WebViewUtil.buildUrlWithParams(RequestEntity.obtain(commonBundle));
    }

    /**
     * Unlike most builders, this starts from an empty Bundle rather than buildCommonBundle, so
     * none of the common keys such as roleId or skinBrand are sent.
     */
    public static Map<String, String> buildDirLoginParams(String forwardUrl) {
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String gameCode= SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String channelId = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String zone = UserInfo.getInstance().getZone();
        String serverId = UserInfo.getInstance().getServerId();
        String timeStamp = ActivityUtils.getTimeStamp();
        String loginName = UserInfo.getInstance().getLoginName();
        String loginUid = UserInfo.getInstance().getUserId();
        String loginSign = UserInfo.getInstance().getLoginSign();
        String passToken = SdkInformation.getInstance().getConfigDataMap().getStringData("PASSPORTKEY");

        Bundle mBundle = new Bundle();
        // sign is EncryptUtils.encode of uid + loginSign + gameCode + timeStamp + the SECRETKEY
        // config value (held in channelId). Reordering the parts or reading a second timestamp
        // would change the sign, and the same timeStamp is sent beside it.
        String preToken = loginUid + loginSign + gameCode + timeStamp + channelId;
        String token = EncryptUtils.encode(preToken);
        String url = ServerEndpoints.buildPassportUrl() + "login/dirLogin";

        mBundle.putString("url", url);
        mBundle.putString("loginName", loginName);
        mBundle.putString("loginToken", loginSign);
        mBundle.putString("uid", loginUid);
        mBundle.putString("sign", token);
        mBundle.putString("timeStamp", timeStamp);
        mBundle.putString("zone", zone);
        mBundle.putString("serverId", serverId);
        mBundle.putString("gameId", gameId);
        mBundle.putString("gameCode",gameCode);

        // When StringUtils.isNotEmpty rejects forwardUrl, no forward key is added.
        if (StringUtils.isNotEmpty(forwardUrl)) {
            mBundle.putString("forward", forwardUrl);
        }
        return RequestEntity.obtain(mBundle);
    }

    /**
     * purchaseInfo must be non-null. Its values are put after the common ones, so serverId,
     * roleId, roleName and roleLevel come from the PurchaseInfo rather than UserInfo, and
     * timeStamp is read again.
     */
    private static Bundle buildPurchaseBundle(String url,PurchaseInfo purchaseInfo) {
        //common的参数必然需要的参数
        Bundle commonBundle = buildCommonBundle();
        commonBundle.putString("url", url);
        commonBundle.putString("productId", purchaseInfo.getProductId());
        commonBundle.putString("serverId", purchaseInfo.getServerId());
        commonBundle.putString("roleId", purchaseInfo.getRoleId());
        commonBundle.putString("roleName", purchaseInfo.getRoleName());
        commonBundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        commonBundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        commonBundle.putString("cpProductId", purchaseInfo.getCpProductId());
        commonBundle.putString("remark", purchaseInfo.getRemark());
        commonBundle.putString("tagCurrency", purchaseInfo.getTagCurrency());
        commonBundle.putString("tagMoney", purchaseInfo.getTagMoney());
        commonBundle.putString("productDesc", purchaseInfo.getProductDesc());
        commonBundle.putString("timeStamp", ActivityUtils.getTimeStamp());
        return commonBundle;
    }

    /**
     * Reads every value from the singletons at call time, so the result reflects the current login
     * and role. The key "zone" takes getZone() and "country" takes the SdkInformation country.
     */
    private static Bundle buildCommonBundle() {
        String productId =  SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String lang = UserInfo.getInstance().getZone();
        String platformDistCode = SdkInformation.getInstance().getCountry();
        String serverId = UserInfo.getInstance().getServerId();
        String accountID = UserInfo.getInstance().getRoleId();
        String accountName = UserInfo.getInstance().getRoleName();
        String level = UserInfo.getInstance().getRoleLevel();
        String devicePlat = SdkInformation.getInstance().getDevicePlat();
        String userName = UserInfo.getInstance().getLoginName();
        String timeStamp = ActivityUtils.getTimeStamp();
        Bundle commonBundle = new Bundle();
        commonBundle.putString("devicePlate", devicePlat);
        commonBundle.putString("gameId", productId);
        commonBundle.putString("serverId", serverId);
        commonBundle.putString("roleId", accountID);
        commonBundle.putString("roleName", accountName);
        commonBundle.putString("roleLevel", level);
        commonBundle.putString("zone", lang);
        commonBundle.putString("country", platformDistCode);

        // replace strips every "MVFN:" occurrence, so "MVFN:abc" becomes "abc", while loginAccount
        // below keeps the raw name. A null login name throws here.
        commonBundle.putString("userName", userName.replace("MVFN:", ""));
        commonBundle.putString("apps", AttributionManager.getInstance().getAppsInfo());
        commonBundle.putString("gpid", SdkInformation.getInstance().getGpid());
        commonBundle.putString("loginUID", UserInfo.getInstance().getUserId());
        commonBundle.putString("loginSign", UserInfo.getInstance().getLoginSign());
        commonBundle.putString("loginTimestamp", UserInfo.getInstance().getLoginTimestamp());
        commonBundle.putString("loginAccount", userName);
        commonBundle.putString("userId", UserInfo.getInstance().getUserId());
        commonBundle.putString("sdkToken", SdkInformation.getInstance().getSdkDataMap().getStringData("RiverSDK.DeepLink"));
        commonBundle.putString("timeStamp", timeStamp);
        commonBundle.putString("skinBrand", GlobalUserInfo.getInstance().getChannelId());
        return commonBundle;
    }

}
