/*
 * Holds the string keys used to name web and account parameters, as a final class with only public
 * static final constants. Callers see only the constant names, so renaming a constant keeps
 * behaviour, while editing a value changes the key everywhere it is used.
 */
package com.lanrato.riversdk.core.webveiew.model;

public final class WebParams {
    /**
     * Still public despite the deprecation, so existing references compile with a warning.
     */
    @Deprecated
    public static final String ACTION = "action";

    public static final String URL = "url";
    public static final String SDK_TOKEN = "sdkToken";
    public static final String SDK_TOKEN_DATA = "sdkTokenData";
    public static final String PARAMS = "params";
    public static final String PLAT = "plat";
    /**
     * Same text as PLAT, so the two constants name one key and are interchangeable.
     */
    public static final String PLAT_ALT = "plat";

    public static final String CID = "cid";
    public static final String SCID = "scid";
    public static final String GAME_ID = "gameId";
    /**
     * The spelling differs from GAME_ID ("gameId"), so these are two separate keys; use the one
     * the other side expects.
     */
    public static final String GAME_ID_SNAKE = "game_id";
    public static final String UID = "uid";
    public static final String REVIEW_STATE = "reviewState";
    public static final String PACKAGE_NAME = "packageName";
    public static final String GPID = "gpid";
    public static final String TIME_STAMP = "timeStamp";
    public static final String VERSION = "version";
    public static final String TOKEN = "token";
    public static final String SIGN = "sign";
    /**
     * LANGUAGE, APP_LANGUAGE and LANG hold three different strings and are not aliases of each
     * other.
     */
    public static final String LANGUAGE = "language";
    public static final String APP_LANGUAGE = "appLanguage";
    public static final String LANG = "lang";
    public static final String GAME_CODE = "gameCode";
    public static final String API_LEVEL = "apiLevel";
    public static final String APPS = "apps";
    public static final String PLATFORM_ID = "platformId";

    public static final String SID = "sid";
    public static final String SERVER_ID = "serverId";
    public static final String MTOKEN = "mtoken";
    public static final String MTIMESTAMP = "mtimestamp";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_LEVEL = "roleLevel";
    public static final String PRODUCT_ID = "productId";
    public static final String CP_PRODUCT_ID = "cpProductId";
    public static final String TAG_CURRENCY = "tagCurrency";
    public static final String TAG_MONEY = "tagMoney";
    public static final String CP_ORDER_ID = "cpOrderId";
    public static final String PRODUCT_DESC = "productDesc";
    public static final String HIDE_SDK_LOGO = "hideSDKLogo";
    public static final String ORIGIN = "origin";
    public static final String DOMAIN = "domain";
    public static final String FORWARD = "forward";
    public static final String DEVICE_PLATE = "devicePlate";
    public static final String COUNTRY = "country";
    public static final String PAY_AGAIN = "payAgain";
    public static final String DEVICE = "device";
    public static final String FBID = "fbid";
    /**
     * Snake case, unlike most keys here, which are camelCase; keep the string exactly as written.
     */
    public static final String IF_BACK = "if_back";
    public static final String ORIGIN_USER_TYPE = "originUserType";
    public static final String SKIN_BRAND = "skinBrand";
    public static final String WEB_VIEW_TOKEN = "webViewToken";
    /**
     * Differs from ROLE_ID ("roleId") only in case style, yet it is a separate key.
     */
    public static final String ROLE_ID_SNAKE = "role_id";
    public static final String IS_LOGIN = "is_login";
    public static final String IS_SDK = "is_sdk";
    public static final String REMARK = "remark";
    public static final String PURCHASE_INFO = "purchase_info";

    public static final String INCLUDE_NAME = "includeName";
    public static final String ZONE = "zone";

    /**
     * These login-prefixed keys are separate strings from USER_ID, USER_NAME and TOKEN; similar
     * names do not make them aliases.
     */
    public static final String LOGIN_TIMESTAMP = "loginTimestamp";
    public static final String LOGIN_SIGN = "loginSign";
    public static final String LOGIN_NAME = "loginName";
    public static final String LOGIN_TOKEN = "loginToken";
    public static final String LOGIN_ACCOUNT = "loginAccount";
    public static final String LOGIN_UID = "loginUID";

}
