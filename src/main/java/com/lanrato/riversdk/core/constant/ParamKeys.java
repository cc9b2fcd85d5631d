/*
 * String keys used to read and write JSON fields and bundle entries exchanged with the SDK's
 * server and callers. Both upper-case and lower-case spellings occur, and JSON lookups are
 * case-sensitive, so the exact constant must match what the other side sends. The dialog manager
 * reads the response fields "result" and "data" through these keys.
 */
package com.lanrato.riversdk.core.constant;

/**
 * 封装常用Json key
 */
public class ParamKeys {

    public static final String HUAWEI_NAME_KEY = "HUAWEI_NAME";
    public static final String HUAWEI_ACCOUNT_KEY = "HUAWEI_ACCOUNT";
    public static final String DISPLAY_NAME_KEY = "DISPLAY_NAME";
    public static final String ISLOGOUT_KEY = "ISLOGOUT";
    public static final String LOGIN_UNIQUE_ID_KEY = "LOGIN_UNIQUEID";
    public static final String GAME_TOKEN_KEY = "GAME_TOKEN";
    public static final String LOGIN_TOKEN_KEY = "LOGIN_TOKEN";
    public static final String SDK_LOG_KEY = "SDK_LOG";
    public static final String EXT_RESERVED_KEY = "extReserved";  //游戏预留字段
    public static final String UPLOAD_ID_KEY = "uploadId";
    public static final String PRODUCT_ID_KEY = "productId";    //游戏id
    public static final String MERCHANT_NAME_KEY = "merchantName";
    /**
     * ID_KEY and ID_ALT_KEY hold the same string "ID", so either constant addresses the same entry
     * and one cannot overwrite data stored under the other without clashing.
     */
    public static final String ID_KEY = "ID";
    public static final String ID_ALT_KEY = "ID";
    public static final String EMAIL_KEY = "EMAIL";
    /**
     * Differs from ERROR_CODE_LOWER_KEY only in case, so the two name separate JSON fields.
     */
    public static final String ERROR_CODE_KEY = "ERROR_CODE";
    public static final String ERROR_CODE_LOWER_KEY = "error_code";
    public static final String REQUEST_ID_KEY = "requestId";
    /**
     * Upper-case counterpart of RESULT_LOWER_KEY; the dialog config response is read with the
     * lower-case key, and reading it with this one would find nothing.
     */
    public static final String RESULT_KEY = "RESULT";
    public static final String ACCOUNT_BAN_KEY = "ACCOUNT_BAN";
    public static final String IS_UPGRADE_KEY = "IS_UPGRADE";
    public static final String TIMESTAMP_KEY = "TIMESTAMP";
    public static final String NEED_POPUP_KEY = "NEED_POPUP";
    public static final String LOGIN_ACCOUNT_KEY = "LOGIN_ACCOUNT";
    public static final String USER_TYPE_KEY = "USER_TYPE";
    public static final String BINDING_USER_KEY = "BINDING_USER";
    public static final String POPUP_BTN_TEXT_KEY = "POPUP_BTN_TEXT";
    public static final String BAN_START_DATE_KEY = "BAN_START_DATE";
    public static final String UPGRADE_NAME_KEY = "UPGRADE_NAME";
    public static final String NEED_COMPLETE_KEY = "NEED_COMPLETE";
    public static final String ANDROID_STATE_KEY = "ANDROID_STATE";
    public static final String ANDROID_TERMS_STATE_KEY = "ANDROID_TERMS_STATE";
    public static final String ZA_STATE_KEY = "ZA_STATE";
    /**
     * VERSION and VERSION_LOWER_KEY are distinct keys because JSON field names are case-sensitive.
     */
    public static final String VERSION_KEY = "VERSION";
    public static final String DOWNLOAD_URL_KEY = "DOWNLOAD_URL";
    public static final String DEVICE_KEY = "device";
    /**
     * Holds the payload of a successful response; the dialog manager reads it as a JSON string and
     * parses it into a dialog config.
     */
    public static final String DATA_KEY = "data";
    public static final String RIVER_SDK_KEY = "riverSdk";
    /**
     * Read with optInt by the dialog manager, where the value 1 marks success and a missing field
     * yields 0.
     */
    public static final String RESULT_LOWER_KEY = "result";
    public static final String MSG_KEY = "msg";
    public static final String CODE_KEY = "code";
    public static final String PART_KEY = "part";
    public static final String PARTS_KEY = "parts";
    public static final String VERSION_LOWER_KEY = "version";
    public static final String URL_KEY = "url";
    /**
     * Upper-case name for the custom dialog entry, separate from the camel-case sdkPopup key
     * below.
     */
    public static final String CUSTOM_DIALOG_KEY = "CUSTOM_DIALOG";
    public static final String SDK_POPUP_KEY = "sdkPopup";
    public static final String APP_SCORE_KEY = "appScore";
    public static final String CONFIG_KEY = "config";

    /**
     * 绑定参数
     */
    public static final String IS_BINDING_KEY = "IS_BINDING";
    /**
     * Camel case, unlike the surrounding upper-case binding keys, so it must be used exactly as
     * spelled.
     */
    public static final String IS_ALLOWED_KEY = "isAllowed";
    /**
     * Each platform has a pair of keys, one for the display name and one for the account, with
     * prefixes FB, GP, LINE, NAVER and TW.
     */
    public static final String FACEBOOK_NAME_KEY = "FB_NAME";
    public static final String FACEBOOK_ACCOUNT_KEY = "FB_ACCOUNT";
    public static final String GOOGLE_NAME_KEY = "GP_NAME";
    public static final String GOOGLE_ACCOUNT_KEY = "GP_ACCOUNT";
    public static final String LINE_NAME_KEY = "LINE_NAME";
    public static final String LINE_ACCOUNT_KEY = "LINE_ACCOUNT";
    public static final String NAVER_NAME_KEY = "NAVER_NAME";
    public static final String NAVER_ACCOUNT_KEY = "NAVER_ACCOUNT";
    public static final String TWITTER_NAME_KEY = "TW_NAME";
    public static final String TWITTER_ACCOUNT_KEY = "TW_ACCOUNT";
    /**
     * Binding flags per platform; the HW flag pairs with the HUAWEI name and account keys declared
     * at the top rather than with this block's prefixes.
     */
    public static final String IS_BIND_FB_KEY = "IS_BIND_FB";
    public static final String IS_BIND_GP_KEY = "IS_BIND_GP";
    public static final String IS_BIND_LINE_KEY = "IS_BIND_LINE";
    public static final String IS_BIND_NAVER_KEY = "IS_BIND_NAVER";
    public static final String IS_BIND_TW_KEY = "IS_BIND_TW";
    public static final String IS_BIND_HW_KEY = "IS_BIND_HW";
    public static final String HAS_RED_POINT_KEY = "HAS_RED_POINT";
    public static final String SHOW_RED_TIME_KEY = "SHOW_RED_TIME";
    public static final String FUNCTION_ICON_KEY = "FUNCTION_ICON";
    public static final String FUNCTION_NAME_KEY = "FUNCTION_NAME";
    public static final String FUNCTION_CONFIG_ID_KEY = "FUNCTION_CONFIG_ID";
    public static final String FUNCTION_TYPE_KEY = "FUNCTION_TYPE";
    public static final String FUNCTION_OPEN_KEY = "FUNCTION_OPEN";
    public static final String ROLE_LEVEL_LIMIT_KEY = "ROLE_LEVEL_LIMIT";
    public static final String FORWARD_LINK_KEY = "FORWARD_LINK";
    public static final String SHOW_RED_POINT_KEY = "SHOW_RED_POINT";
    public static final String RULE_STYLE_KEY = "RULE_STYLE";
    /**
     * Lower snake-case keys, unlike the upper-case function keys above, which they appear beside
     * in the same list.
     */
    public static final String SDK_STATE_KEY = "sdk_state";
    public static final String SDK_ICON_KEY = "sdk_icon";
    public static final String FUNCTION_LISTS_KEY = "function_lists";

    /**
     * The lower-case token key is separate from GAME_TOKEN, LOGIN_TOKEN and WEB_VIEW_TOKEN, as
     * well as from the suffixed token_v, token_z, token_u and token_d keys.
     */
    public static final String TOKEN_KEY = "token";
    /**
     * Three order identifiers sit here under distinct keys: the SDK one, the cpOrderId one and the
     * coOrderId one, which differ by a single letter.
     */
    public static final String SDK_ORDER_ID_KEY = "sdkOrderId";
    public static final String CP_ORDER_ID_KEY = "cpOrderId";
    public static final String CO_ORDER_ID_KEY = "coOrderId";
    public static final String PID_KEY = "PID";
    public static final String MONEY_KEY = "money";

    public static final String WEB_VIEW_TOKEN_KEY = "WEB_VIEW_TOKEN";
    public static final String ACTIVITY_ID_KEY = "ACTIVITY_ID";
    public static final String GAME_ID_KEY = "GAME_ID";
    public static final String SID_KEY = "SID";
    public static final String UID_KEY = "UID";
    public static final String SIGN_KEY = "sign";
    public static final String TOKEN_V_KEY = "token_v";
    public static final String TOKEN_Z_KEY = "token_z";
    public static final String REMARK_KEY = "REMARK";
    public static final String ISLAST_KEY = "ISLAST";
    public static final String TOKEN_U_KEY = "token_u";
    public static final String TOKEN_D_KEY = "token_d";
    public static final String ORDER_ID_KEY = "orderId";
    public static final String BAN_REASON_KEY = "BAN_REASON";
    public static final String UPDATE_KEY = "UPDATE";
    public static final String POPUP_BTN_URL_KEY = "POPUP_BTN_URL";
    public static final String FIRST_PLAY_KEY = "FIRST_PLAY";


}
