/*
 * Preference key names for the global login module, added to the ones inherited from
 * PreferenceKeys. Every value here is the same text as its constant's name. Code that looks values
 * up by these strings depends on them staying unchanged.
 */
package com.lanrato.riversdk.global.model;

import com.lanrato.riversdk.core.model.PreferenceKeys;

public class PrefKeys extends  PreferenceKeys{
    // global
    public static final String PREF_USER_MODE = "PREF_USER_MODE";
    public static final String PREF_DISPLAY_NAME = "PREF_DISPLAY_NAME";
    //浮标信息相关
    public static final String PREF_FLOAT_VIEW_URL = "PREF_FLOAT_VIEW_URL";
    /**
     * Float view keys use the PREF_FLOAT_VIEW prefix, except PREF_FLOATVIEW_NEVER_SHOW, which has
     * no underscore between FLOAT and VIEW.
     */
    public static final String PREF_FLOAT_VIEW_FUN_INFO = "PREF_FLOAT_VIEW_FUN_INFO";
    public static final String PREF_FLOATVIEW_NEVER_SHOW = "PREF_FLOATVIEW_NEVER_SHOW";
    //隐私政策指引
    public static final String PREF_SHOW_PRIVACY_RULE = "PREF_SHOW_PRIVACY_RULE";
    // 用户年龄分级提示框显示
    public static final String PREF_SHOW_AGE_CLASSIFICATION_DIALOG = "PREF_SHOW_AGE_CLASSIFICATION_DIALOG";
    /**
     * The Huawei account key sits here, apart from the Huawei bind and name keys at the end.
     */
    public static final String PREF_HUAWEI_ACCOUNT = "PREF_HUAWEI_ACCOUNT";
    //是否迁移来
    public static final String PREF_FIRST_MIGRATE_CODE_LOGIN = "PREF_FIRST_MIGRATE_CODE_LOGIN";
    //用户协议是上否同意
    public static final String PREF_AGREEMENT_STATE = "PREF_AGREEMENT_STATE";

    // 是否绑定google play key
    public static final String PREF_IS_BIND_GP = "PREF_IS_BIND_GP";
    /**
     * Each platform from Google Play to Naver has an is-bind, a name and an account key; Huawei
     * has its is-bind and name keys below and its account key above.
     */
    public static final String PREF_GP_NAME = "PREF_GP_NAME";
    public static final String PREF_GP_ACCOUNT = "PREF_GP_ACCOUNT";
    // 是否绑定facebook key
    public static final String PREF_IS_BIND_FB = "PREF_IS_BIND_FB";
    public static final String PREF_FB_NAME = "PREF_FB_NAME";
    public static final String PREF_FB_ACCOUNT = "PREF_FB_ACCOUNT";
    // 是否绑定twitter key
    public static final String PREF_IS_BIND_TW = "PREF_IS_BIND_TW";
    public static final String PREF_TW_NAME = "PREF_TW_NAME";
    public static final String PREF_TW_ACCOUNT = "PREF_TW_ACCOUNT";
    // 是否绑定line key
    public static final String PREF_IS_BIND_LINE = "PREF_IS_BIND_LINE";
    public static final String PREF_LINE_NAME = "PREF_LINE_NAME";
    public static final String PREF_LINE_ACCOUNT = "PREF_LINE_ACCOUNT";
    // 是否绑定naver key
    public static final String PREF_IS_BIND_NAVER = "PREF_IS_BIND_NAVER";
    public static final String PREF_NAVER_NAME = "PREF_NAVER_NAME";
    public static final String PREF_NAVER_ACCOUNT = "PREF_NAVER_ACCOUNT";
    // 是否绑定huawei key
    public static final String PREF_IS_BIND_HUAWEI = "PREF_IS_BIND_HUAWEI";
    public static final String PREF_HUAWEI_NAME = "PREF_HUAWEI_NAME";
}
