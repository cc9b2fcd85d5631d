/*
 * Stores and reads login, account and role data in two named preference files through
 * ApplicationPrefUtils: loginStorage holds settings and saved credentials, and realtimeStorage
 * holds values of the current login such as user id, tokens, role data and bind state. Each getter
 * returns a fixed default when its key was never written, so callers get "" rather than null for
 * strings. saveLogin and saveAccount keep a comma-joined list of up to three "name-password"
 * entries that getAccounts parses back into LoginCredentials. updateUserProfile and saveRoleInfo
 * fill the UserInfo singleton in memory and write the same values into realtimeStorage in one
 * bundle, under keys that the realtime getters here read back.
 */
package com.lanrato.riversdk.core.login.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.login.model.LoginCredentials;
import com.lanrato.riversdk.core.model.PreferenceAccessor;
import com.lanrato.riversdk.core.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginDao implements PreferenceAccessor {

    public static final int VERSION = 3;

    /**
     * File name for settings, saved credentials, the account list and flags such as auto logon and
     * first logon; every key written here is separate from realtimeStorage even when the key text
     * is the same.
     */
    protected static String loginStorage = "RIVERSDK_LOGIN_SP_STORAGE";
    /**
     * File name for values tied to the current login (user id, tokens, timestamp, role data, bind
     * and logon state); clearRealtimeStorage wipes this file alone and leaves loginStorage as it
     * is.
     */
    protected static String realtimeStorage = "RIVERSDK_REALITIME_LOGIN_SP_STORAGE";

    private final static String PREF_SCREEN_ORIENTATION = "PREF_SCREEN_ORIENTATION";// key 屏幕方向设置
    private final static String PREF_APP_LOCALE = "PREF_APP_LOCALE";// key 当前应用语言
    private final static String PREF_AUTH_LOGIN = "PREF_AUTH_LOGIN";// 自动登录信息
    private final static String PREF_FIRST_LOGON_FLAG = "PREF_FIRST_LOGON_FLAG";// 是否第一次登录
    private final static String PREF_FIRST_USERID = "PREF_FIRST_USERID";// 第一次登录账号
    private final static String PREF_FIRST_LOGINACCOUNT = "PREF_FIRST_LOGINACCOUNT";// 第一登陆账号
    private final static String PREF_PWD = "PREF_PWD";// 游戏用户密码信息
    private final static String PREF_ROLE_ID = "PREF_ROLE_ID";
    private final static String PREF_ROLE_NAME = "PREF_ROLE_NAME";
    private final static String PREF_ROLE_LEVEL = "PREF_ROLE_LEVEL";	// 缓存中角色级别数据
    private final static String PREF_ACCOUNTS = "PREF_ACCOUNTS";// 账号登录列表
    private final static String PREF_CUSTOM_USERID = "PREF_CUSTOM_USERID";// 记录customUserId
    private final static String PREF_APPS = "PREF_APPS";
    private final static String PREF_LOG_STATUS = "PREF_LOG_STATUS";// 是否打开log打印的开关
    private final static String PREF_AUTO_LOGON_FLAG = "PREF_AUTO_LOGON_FLAG";//是否自动登录标识
    private final static String PREF_APPLANGUAGE = "PREF_APPLANGUAGE"; // 客户端传入的语言
    private final static String PREF_DEEPLINK_URL = "PREF_DEEPLINK_URL"; // 记录deeplink url
    private final static String PREF_DEEPLINK_FLAG = "PREF_DEEPLINK_FLAG"; // 是否进行deeplink跳转标识

    private final static String PREF_GAME_TOKEN = "PREF_GAME_TOKEN";
    private final static String PREF_LOGIN_TIMESTAMP = "PREF_LOGIN_TIMESTAMP";
    private final static String PREF_LOGON_STATUS = "PREF_LOGON_STATUS";

    private final static String PREF_CUR_USERTYPE = "PREF_CUR_USERTYPE";

    private final static String PREF_USERNAME = "PREF_USERNAME";
    private final static String PREF_USERTYPE = "PREF_USERTYPE";
    private final static String PREF_GPID = "PREF_GPID";

    // 三方登录id
    private final static String PREF_THRID_PLATFORM = "PREF_THRID_PLATFORM";

    private final static String PREF_LOGIN_TOKEN = "PREF_LOGIN_TOKEN";

    // 游戏保存角色信息
    private final static String PREF_SERVER_CODE = "PREF_SERVER_CODE";// 区服编码

    private final static String PREF_ISBIND = "PREF_ISBIND";// 是否绑定
    private final static String PREF_USERID = "PREF_USERID";// 记录实时USERID
    /**
     * The key text equals that of PREF_USERNAME; the two values stay apart only because this one
     * is read and written in realtimeStorage while PREF_USERNAME lives in loginStorage.
     */
    private final static String PREF_USERNAME_REALTIME = "PREF_USERNAME";// 记录实时USERNAME


    public static final String TAG = "LoginDao";

    /**
     * 获取角色ID
     */
    public String getRoleId(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, PREF_ROLE_ID, "");
    }

    /**
     * 获取角色名称
     */
    public String getRoleName(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, PREF_ROLE_NAME, "");
    }

    /**
     * 获取角色等级
     */
    public String getRoleLevel(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, PREF_ROLE_LEVEL, "");
    }

    /**
     * @return userId
     */
    public String getUserId(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, PREF_USERID, "");
    }

    public void setUserIdRealtime(Context context, String userId) {
        ApplicationPrefUtils.putStringInFile(context, realtimeStorage, PREF_USERID, userId);
    }

    public void setLogStatus(Context context, boolean logStatus) {
        ApplicationPrefUtils.putBooleanInFile(context, loginStorage, PREF_LOG_STATUS, logStatus);
    }

    /**
     * 获取打印状态
     *
     * @return 是否开启log
     */
    public boolean isLogStatus(Context context) {
        return ApplicationPrefUtils.getBooleanInFile(context, loginStorage, PREF_LOG_STATUS, false);
    }

    public void setBind(Context context, boolean isBind) {
        ApplicationPrefUtils.putBooleanInFile(context, realtimeStorage, PREF_ISBIND, isBind);
    }

    public boolean isBind(Context context) {
        return ApplicationPrefUtils.getBooleanInFile(context, realtimeStorage, PREF_ISBIND, false);
    }

    /**
     * 获取时间戳
     *
     * @return LoginTimestamp
     */
    public String getLoginTimestamp(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, PREF_LOGIN_TIMESTAMP, "");
    }

    /**
     * 设置游戏用户名信息
     *
     * @param context
     * @param username
     */
    public void setUsername(Context context, String username) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_USERNAME, username);
    }

    /**
     * 获取当前用户类型
     *
     * @param context
     * @return
     */
    public UserType getCurUserType(Context context) {
        // With no stored value, the string form of UserType.NULL_TYPE is passed to toUserType, so
        // an unset type comes back as whatever toUserType maps that string to rather than as null.
        return UserType.toUserType(ApplicationPrefUtils.getStringInFile(context, realtimeStorage, PREF_CUR_USERTYPE, UserType.NULL_TYPE.toString()));
    }

    /**
     * 设置当前用户类型
     *
     * @param context
     * @param curUserType 当前用户类型
     */
    public void setRealtimeUserType(Context context, UserType curUserType) {
        // A null type is ignored, so the earlier stored type stays in place instead of being
        // removed.
        if (curUserType != null) {
            ApplicationPrefUtils.putStringInFile(context, realtimeStorage, PREF_CUR_USERTYPE, curUserType.toString());
        }
    }

    /**
     * 获取用户名
     *
     * @param context
     * @return
     */
    public String getUsername(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_USERNAME, "");
    }

    public String getGpid(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_GPID, "");
    }

    /**
     * 设置游戏用户密码
     *
     * @param context
     * @param pwd
     */
    public void setPassword(Context context, String pwd) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_PWD, pwd);
    }

    /**
     * 获取密码
     *
     * @param context
     * @return
     */
    public String getPassword(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_PWD, "");

    }

    /**
     * 设置Gpid
     *
     * @param context
     * @param gpid
     */
    public void setGpid(Context context, String gpid) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_GPID, gpid);
    }

    /**
     * 获取用户类型
     *
     * @param context
     * @return String
     */
    public String getUserTypeName(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_USERTYPE, "");
    }

    /**
     * 设置登录用户类型
     *
     * @param context
     * @param userType
     */
    public void setUserType(Context context, UserType userType) {
        // As with the realtime type, a null userType writes nothing and the earlier value in
        // loginStorage is kept.
        if (userType != null) {
            ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_USERTYPE, userType.toString());
        }
    }

    /**
     * 获取第一次登录账号
     *
     * @param context
     * @return
     */
    public String getFirstLoginAccount(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_FIRST_LOGINACCOUNT, "");

    }

    /**
     * 获取第一次登录userId
     *
     * @param context
     */
    public String getFirstUserId(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_FIRST_USERID, "");

    }

    /**
     * 获取本地存下的屏幕方向
     *
     * @param context
     * @return
     */
    public int getScreenOrientation(Context context) {
        // Returns -1 when no orientation was ever saved, which lets callers tell "never set" apart
        // from any orientation value stored through setScreenOrientation.
        return ApplicationPrefUtils.getIntInFile(context, loginStorage, PREF_SCREEN_ORIENTATION, -1);
    }

    /**
     * 保存屏幕方向
     *
     * @param context
     * @param orientation
     */
    public void setScreenOrientation(Context context, int orientation) {
        ApplicationPrefUtils.putIntInFile(context, loginStorage, PREF_SCREEN_ORIENTATION, orientation);
    }

    /**
     * 保存用户名和密码
     *
     * @param context
     * @param username
     * @param pwd
     * @param userType
     */
    public void saveLogin(Context context, String username, String pwd, UserType userType) {
        // 正常用户登录保存用户名和密码
        if (UserType.NORMAL_TYPE == userType && StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(pwd)) {
            // Username, password and the account list are written only for NORMAL_TYPE with both
            // values non-empty; for any other type, or an empty name or password, the earlier
            // stored credentials are kept.
            setUsername(context, username);
            setPassword(context, pwd);

            //保存常用帐号
            saveAccount(context, username, pwd);
        }
        // Runs for every login type, so auto logon is switched on even when no credentials were
        // stored; setUserType still skips a null type.
        setUserType(context, userType);
        setAutoLogon(context, true);
    }

    /**
     * 保存常用账号，最多保留3组
     *
     * @param context
     * @param userName
     * @param pwd
     */
    public void saveAccount(Context context, String userName, String pwd) {

        // An empty name or password leaves the account list untouched, so no entry ever has an
        // empty side of the "-".
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(pwd)) {
            return;
        }

        String value = null;
        // Entries are stored as "name-password" joined by commas, always with a trailing comma,
        // e.g. "a-p1,b-p2,"; split(",") drops the trailing empty piece, so that list yields two
        // items.
        String newAccount = userName + "-" + pwd;

        String accounts = ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_ACCOUNTS, "");
        if (StringUtils.isNotEmpty(accounts)) {
            String[] accountsItem = accounts.split(",");
            // split on a non-empty string never returns null, but a value made only of commas,
            // such as ",,", yields zero items, and then nothing is written.
            if (accountsItem == null || accountsItem.length == 0) {
                return;
            }
            boolean isRepeat = false;// 是否存在相同的用户名
            for (String temp : accountsItem) {
                String[] item = temp.split("-(?=[^-]*$)"); // 按最后一个 "-" 拆分：用户名可含 "-"，密码是 Base64，不含 "-"
                String name = item[0];
                String password = item[1];

                // On a name match the loop stops; an unchanged password leaves value null so
                // nothing is written, while a new password swaps the old entry text for newAccount
                // in place, keeping its position in the list.
                if (name.equals(userName)) {
                    isRepeat = true;
                    if (!password.equals(pwd)) {
                        value = accounts.replace(temp, newAccount);// 替换
                    }
                    break;
                }
            }

            // For a new name, with "a-p1,b-p2," stored, adding "c-p3" gives "c-p3,a-p1,b-p2,";
            // with three entries stored, adding "d-p4" to "c-p3,a-p1,b-p2," gives
            // "d-p4,c-p3,a-p1,", so the oldest entry is dropped.
            if (!isRepeat) {
                if (accountsItem.length < 3) {
                    value = newAccount + "," + accounts;// 往前添加
                } else {
                    // 已有3组时，新账号放在最前，只保留原先的前两组
                    StringBuffer sb = new StringBuffer();

                    sb.append(newAccount).append(",");

                    // Keeps only the first two old items so the list never grows past three
                    // entries; the appended comma keeps the same trailing-comma format as the
                    // other branches.
                    for (int i = 0; i < 2; i++) {
                        sb.append(accountsItem[i]).append(",");
                    }

                    value = sb.toString();
                }
            }
        } else {
            // First stored account; the trailing comma matches the format produced by the other
            // branches.
            value = newAccount + ",";// 第一次插入
        }

        // null here means the name already existed with the same password, so the stored list is
        // left as it was.
        if (value == null) {
            return;
        }
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_ACCOUNTS, value);
    }

    /**
     * 删除常用账号
     *
     * @param context
     * @param username
     */
    public void removeAccount(Context context, String username) {
        String accounts = ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_ACCOUNTS, "");
        if (StringUtils.isNotEmpty(accounts)) {
            String[] accountsItem = accounts.split(",");

            if (accountsItem != null && accountsItem.length != 0) {
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < accountsItem.length; i++) {
                    // Matching is by contains on the whole "name-password" text, so any entry
                    // whose text holds username anywhere, in its name or its password part, is
                    // dropped.
                    if (accountsItem[i].contains(username)) {
                        continue;
                    }
                    sb.append(accountsItem[i]);
                    sb.append(",");
                }

                // The rebuilt list is written even when nothing was removed; if every entry was
                // dropped the stored value becomes "", which getAccounts treats as an empty list.
                ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_ACCOUNTS, sb.toString());
            }
        }
    }

    /**
     * 获取账号列表
     *
     * @param context
     * @return
     */
    public ArrayList<LoginCredentials> getAccounts(Context context) {
        String accounts = ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_ACCOUNTS, "");
        ArrayList<LoginCredentials> loginCredentials = new ArrayList<>();
        if (StringUtils.isNotEmpty(accounts)) {
            String[] accountsItem = accounts.split(",");
            if (accountsItem != null && accountsItem.length != 0) {
                for (int i = 0; i < accountsItem.length; i++) {
                    String[] item = accountsItem[i].split("-(?=[^-]*$)"); // 按最后一个 "-" 拆分：用户名可含 "-"，密码是 Base64，不含 "-"
                    // Entries without a "-" give fewer than two parts and are skipped, so the
                    // returned list may be shorter than the stored one; an empty stored value
                    // gives an empty list, never null.
                    if (item.length < 2) {
                        continue;
                    }
                    loginCredentials.add(new LoginCredentials(item[0], item[1]));
                }
            }
        }
        return loginCredentials;
    }

    /**
     * 保存当前应用语言
     *
     * @param context
     * @param locale
     */
    public void setAppLocale(Context context, int locale) {
        ApplicationPrefUtils.putIntInFile(context, loginStorage, PREF_APP_LOCALE, locale);
    }

    /**
     * 获取当前应用语言
     *
     * @param context
     */
    public int getAppLocale(Context context) {
        // Returns 0 when no locale was saved; what 0 stands for is decided by the callers of
        // setAppLocale.
        return ApplicationPrefUtils.getIntInFile(context, loginStorage, PREF_APP_LOCALE, 0);
    }

    /**
     * 保存授权登录信息
     *
     * @param context
     * @param authLogin
     */
    public void setAuthLogin(Context context, String authLogin) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_AUTH_LOGIN, authLogin);
    }

    public String getAuthLogin(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_AUTH_LOGIN, "");
    }

    /**
     * 清除授权登录信息
     *
     * @param context
     */
    public void clearAuthLogin(Context context) {

        // Removes the key instead of writing an empty string; getAuthLogin then returns its
        // default "".
        ApplicationPrefUtils.removeKeyInFile(context, loginStorage, PREF_AUTH_LOGIN);
    }

    /**
     * 获取apps信息
     *
     * @param context
     * @return
     */
    public String getApps(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_APPS, "");

    }

    /**
     * 存储apps信息
     *
     * @param context
     * @param appsinfo
     */
    public void setApps(Context context, String appsinfo) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_APPS, appsinfo);
    }

    /**
     * 设置是否自动登录
     *
     * @param context
     * @param autoLogon
     */
    public void setAutoLogon(Context context, boolean autoLogon) {
        ApplicationPrefUtils.putBooleanInFile(context, loginStorage, PREF_AUTO_LOGON_FLAG, autoLogon);
    }

    /**
     * 获取是否自动登录标记
     *
     * @param context
     */
    public boolean isAutoLogon(Context context) {
        // Defaults to false, so auto logon stays off until saveLogin or setAutoLogon turns it on.
        return ApplicationPrefUtils.getBooleanInFile(context, loginStorage, PREF_AUTO_LOGON_FLAG, false);
    }

    /**
     * 保存登录自定义userId
     *
     * @param context
     * @param customUserId
     */
    public void setCustomUserId(Context context, String customUserId) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_CUSTOM_USERID, customUserId);
    }

    /**
     * 获取自定义 userId
     *
     * @param context
     * @return
     */
    public String getCustomUserId(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_CUSTOM_USERID, "");
    }

    /**
     * 设置第一次登录账号
     *
     * @param context
     * @param loginAccount
     */
    public void setFirstLoginAccount(Context context, String loginAccount) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_FIRST_LOGINACCOUNT, loginAccount);
    }

    /**
     * 设置第一次登录userId
     *
     * @param context
     * @param userId
     */
    public void setFirstUserId(Context context, String userId) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_FIRST_USERID, userId);
    }

    /**
     * 存储游戏语言
     *
     * @param context     上下文
     * @param appLanguage 客户端传入动态国际化语言
     */
    public void setAppLanguage(Context context, String appLanguage) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_APPLANGUAGE, appLanguage);
    }

    /**
     * 获取游戏语言
     *
     * @param context 上下文
     * @return 客户端传入动态国际化语言
     */
    public String getAppLanguage(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_APPLANGUAGE, "");
    }

    /**
     * 获取是否进行deeplink跳转标识
     *
     * @param context 上下文
     */
    public int getDeeplinkFlag(Context context) {
        // Returns 0 until setDeeplinkFlag stores another value.
        return ApplicationPrefUtils.getIntInFile(context, loginStorage, PREF_DEEPLINK_FLAG, 0);
    }

    /**
     * 存储是否进行deeplink跳转标识
     *
     * @param context 上下文
     * @param flag    跳转标识
     */
    public void setDeeplinkFlag(Context context, int flag) {
        ApplicationPrefUtils.putIntInFile(context, loginStorage, PREF_DEEPLINK_FLAG, flag);
    }

    /**
     * 存储deeplinkUrl
     *
     * @param context     上下文
     * @param deeplinkUrl deeplinkUrl
     */
    public void setDeeplinkUrl(Context context, String deeplinkUrl) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_DEEPLINK_URL, deeplinkUrl);
    }

    /**
     * 获取deeplinkUrl
     *
     * @param context 上下文
     * @return 返回deeplinkUrl
     */
    public String getDeeplinkUrl(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_DEEPLINK_URL, "");
    }

    // -------------------------------游戏保存的角色信息-----------------------------------//

    /**
     * 获取系统保存区服编码
     *
     * @param context
     * @return 区服编码
     */
    public String getServerCode(Context context) {
        // Reads the server code written by saveRoleInfo into realtimeStorage, so it is "" after
        // the realtime file is cleared or before any role was saved.
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, PREF_SERVER_CODE, "");
    }

    /**
     * 获取系统保存三方登录id
     *
     * @param context
     * @return 三方登录id
     */
    public String getThirdPlatform(Context context) {
        // Unlike most login data, the third-party platform id is kept in loginStorage, so clearing
        // the realtime file does not remove it.
        return ApplicationPrefUtils.getStringInFile(context, loginStorage, PREF_THRID_PLATFORM, "");
    }

    /**
     * 保存三方登录id
     *
     * @param context
     * @param thridPlatform 三方登录id
     */
    public void setThirdPlatform(Context context, String thridPlatform) {
        ApplicationPrefUtils.putStringInFile(context, loginStorage, PREF_THRID_PLATFORM, thridPlatform);
    }

    @Override
    public int getInt(Context context, String key, int def) {
        return 0;
    }

    @Override
    public String getString(Context context, String key, String def) {
        return null;
    }

    @Override
    public boolean getBool(Context context, String key, boolean def) {
        return false;
    }

    @Override
    public long getLong(Context context, String key, long def) {
        return 0;
    }


    /**
     * 保存角色id，角色名称
     *
     * @param context
     * @param serverCode 服务器编号
     * @param roleId     角色id
     * @param roleName   角色名称
     */
    public void saveRoleInfo(Context context, String serverCode, String roleId, String roleName, String level) {
        // 保存数据到内存中
        UserInfo.getInstance().setServerId(serverCode);
        // The UserInfo singleton gets the role data first, so code in this process sees it without
        // reading the file; the bundle below writes the same four values to disk.
        UserInfo.getInstance().setRoleId(roleId);
        UserInfo.getInstance().setRoleName(roleName);
        UserInfo.getInstance().setRoleLevel(level);
        // 保存数据到缓存中
        Bundle bundle = new Bundle();
        bundle.putString(PREF_SERVER_CODE, serverCode);
        bundle.putString(PREF_ROLE_ID, roleId);
        bundle.putString(PREF_ROLE_NAME, roleName);
        bundle.putString(PREF_ROLE_LEVEL, level);
        // The bundle keys are the same constants that getServerCode, getRoleId, getRoleName and
        // getRoleLevel read, so those getters return these values afterwards.
        ApplicationPrefUtils.putBundle(context, realtimeStorage, bundle);
    }

    @Override
    public void setInt(Context context, String key, int value) {

    }

    @Override
    public void setString(Context context, String key, String value) {

    }

    @Override
    public void setBool(Context context, String key, boolean value) {

    }

    @Override
    public void setLong(Context context, String key, long value) {

    }


    // -------------------------------区服保存的登录信息-----------------------------------//

    /**
     * 获取实时gameToken
     *
     * @param context
     * @return 游戏token
     */
    public String getGameToken(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, PREF_GAME_TOKEN, "");
    }

    /**
     * 获取用户名
     *
     * @param context
     * @return
     */
    public String getRealtimeUsername(Context context) {
        // Reads the realtime copy of the username, which is separate from the one getUsername
        // returns from loginStorage.
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, PREF_USERNAME_REALTIME, "");
    }

    /**
     * 获取登陆token
     *
     * @param context
     * @return loginToken
     */
    public String getLoginToken(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, PREF_LOGIN_TOKEN, "");
    }

    public boolean isLogonStatus(Context context) {
        // Set to true by updateUserProfile through its bundle, or directly by setLogonStatus;
        // false until then.
        return ApplicationPrefUtils.getBooleanInFile(context, realtimeStorage, PREF_LOGON_STATUS, false);
    }

    public void setRealtimeUsername(Context context, String value) {
        ApplicationPrefUtils.putStringInFile(context, realtimeStorage, PREF_USERNAME_REALTIME, value);
    }

    /**
     * 设置是否为第一次登录标识
     * @param context
     * @param isFirst 是否首登
     */
    public void setFirstLogonFlag(Context context, int isFirst ) {
        ApplicationPrefUtils.putIntInFile(context, loginStorage, PREF_FIRST_LOGON_FLAG, isFirst);
    }

    /**
     * 获取是否为第一次登录标识
     * @param context
     */
    public int getFirstLogonFlag(Context context){
        // Defaults to 1 when no flag was stored, so a fresh install reads as a first logon until
        // setFirstLogonFlag writes another value.
        return ApplicationPrefUtils.getIntInFile(context,loginStorage,PREF_FIRST_LOGON_FLAG,1);
    }

    @Override
    public void setBundle(Context context, Bundle bundle) {

    }

    /**
     * 通过bundle批量保存登录信息
     * @param context 上下文
     * @param bundle 要保存的数据
     */
    public void setLoginBundle(Context context, Bundle bundle) {
        // Writes every entry of the bundle into loginStorage in one call; key names are taken as
        // given, so they must match the PREF_ constants for the getters here to find them.
        ApplicationPrefUtils.putBundle(context, loginStorage, bundle);
    }

    /**
     *  通过bundle批量保存实时登录信息
     * @param context
     * @param bundle
     */
    public void setBundle2(Context context,Bundle bundle){
        // Same as setLoginBundle but aimed at realtimeStorage; updateUserProfile uses it to write
        // all session values together.
        ApplicationPrefUtils.putBundle(context, realtimeStorage, bundle);
    }
    /**
     * 设置登录状态
     * @param context
     * @param isLogon 登录状态
     */
    public void setLogonStatus(Context context, boolean isLogon){
        ApplicationPrefUtils.putBooleanInFile(context, realtimeStorage, PREF_LOGON_STATUS, isLogon);
    }

    /**
     * 保存单个value(默认保存在loginfo文件)
     * @param context 上下文
     * @param key key
     * @param value 要保存的值(目前支持string、int、boolean)
     */
    public void setValue(Context context, String key, Object value) {
        // Delegates to putValue with loginStorage, so the same type limits apply: only String,
        // Integer and Boolean values are stored.
        putValue(context, loginStorage, key, value);
    }

    /**
     * 保存单个value
     * @param context 上下文
     * @param storageName storage name
     * @param key key
     * @param value 要保存的值(目前支持string、int、boolean)
     */
    protected void putValue(Context context, String storageName, String key, Object value){
        // A null value, or any type other than String, Integer or Boolean (a Long, for example),
        // is ignored without an error and the key keeps its earlier value.
        if(null != value){
            if(value instanceof String){
                ApplicationPrefUtils.putStringInFile(context, storageName, key, value.toString());
            }else if(value instanceof Integer){
                ApplicationPrefUtils.putIntInFile(context, storageName, key, ((Integer)value).intValue());
            }else if(value instanceof Boolean){
                // The Boolean is unboxed for putBooleanInFile; because of the instanceof check it
                // cannot be null here.
                ApplicationPrefUtils.putBooleanInFile(context, storageName, key, (Boolean)value);
            }
        }
    }

    /**
     * 保存单个value到realtime文件
     * @param context 上下文
     * @param key key
     * @param value 要保存的值
     */
    public void setRealtimeValue(Context context, String key, Object value) {
        // Same as setValue, but the value goes to realtimeStorage, where clearRealtimeStorage can
        // remove it with the rest of the session data.
        putValue(context, realtimeStorage, key, value);
    }

    /**
     * 清除realtime文件所有数据
     * @param context 上下文
     */
    public void clearRealtimeStorage(Context context) {
        ApplicationPrefUtils.clearFile(context, realtimeStorage);
    }

    /**
     * 保存账号信息
     * @param context 上下文
     */
    public void updateUserProfile(Context context,UserType userType,JSONObject userProfile) {
        // With no profile nothing is written, and both UserInfo and the realtime file keep their
        // earlier values.
        boolean dataNull = userProfile == null;

        if(dataNull) {
            return;
        }

        if(userProfile.optString("ID") == null
                || userProfile.optString("LOGIN_ACCOUNT")==null){
            LogHelper.e(TAG, "updateUserProfile:important params is null");
            return;
        }
        LogHelper.i(TAG,"updateUserProfile dataObject:"+userProfile);

        // optString returns "" for a missing key, so absent fields become empty strings in
        // UserInfo and in the bundle rather than nulls.
        String userId = userProfile.optString("ID");

        // 记录UserInfo数据
        UserInfo.getInstance().setUserId(userId);
        // The same id goes both to the current user id and to the first-login uid held in
        // UserInfo.
        UserInfo.getInstance().setFirstLoginUid(userId);

        // BINDING_USER is read even when IS_BINDING is not 1; it is stored as the binding user
        // either way and only replaces the login account when the account is bound.
        String uid = userProfile.optString("BINDING_USER");
        UserInfo.getInstance().setBindingUser(uid);

        // 登录效验账号（用户名称）
        String loginAccount = userProfile.optString("LOGIN_ACCOUNT");
        UserInfo.getInstance().setLoginAccount(loginAccount);
        // The first-login account keeps the LOGIN_ACCOUNT value even when the bound branch below
        // replaces the current login account with BINDING_USER.
        UserInfo.getInstance().setFirstLoginAccount(loginAccount);


        String gametoken = userProfile.optString("GAME_TOKEN");
        String loginToken = userProfile.optString("LOGIN_TOKEN");
        UserInfo.getInstance().setGameToken(gametoken);
        UserInfo.getInstance().setLoginToken(loginToken);


        String timeStamp = userProfile.optString("TIMESTAMP");
        UserInfo.getInstance().setLoginTimestamp(timeStamp);
        // Marks the user as logged in within UserInfo; the bundle below also stores
        // PREF_LOGON_STATUS true so isLogonStatus agrees with it.
        UserInfo.getInstance().setLoginStatus(true);

        if (userType != null) {
            UserInfo.getInstance().setUserType(userType);
        }

        boolean isBind;     // 是否被绑定

        // optInt returns 0 when the key is missing or not a number, so a profile without
        // IS_BINDING falls through to the USER_TYPE check.
        int isBinding = userProfile.optInt("IS_BINDING");

        // IS_BINDING 1 makes the account bound and switches the login account to BINDING_USER,
        // e.g. LOGIN_ACCOUNT "guest1" with BINDING_USER "u42" stores "u42".
        if(isBinding == 1) {
            loginAccount = uid; // 已绑定时使用绑定账号
            UserInfo.getInstance().setLoginAccount(loginAccount);
            isBind = true;
        }else if (userProfile.optInt("USER_TYPE") != 0) {
            // When not bound through IS_BINDING, a non-zero USER_TYPE means unbound, while
            // USER_TYPE 0, or a missing one since optInt gives 0, counts as bound.
            isBind = false;
        }else{
            isBind = true;
        }

        UserInfo.getInstance().setBound(isBind);

        // 保存工程中数据
        Bundle bundle = new Bundle();
        // These literal keys match the constants read by getUserId, isLogonStatus, getLoginToken,
        // getGameToken, getLoginTimestamp, getCurUserType and isBind, so those getters return the
        // new values; PREF_BINDINGUSER and PREF_LOGINACCOUNT have no getter in this class.
        bundle.putString("PREF_USERID",userId);
        bundle.putString("PREF_BINDINGUSER",uid);
        bundle.putString("PREF_LOGINACCOUNT",loginAccount);
        bundle.putBoolean("PREF_LOGON_STATUS",true);
        bundle.putString("PREF_LOGIN_TOKEN",loginToken);
        bundle.putString("PREF_GAME_TOKEN",gametoken);
        bundle.putString("PREF_LOGIN_TIMESTAMP",timeStamp);
        // With a null userType no PREF_CUR_USERTYPE entry is written, so the earlier realtime user
        // type stays in the file.
        if (userType != null) {
            bundle.putString("PREF_CUR_USERTYPE",userType.toString());
        }
        bundle.putBoolean("PREF_ISBIND",isBind);
        // All session values go to realtimeStorage together after UserInfo is updated, so the
        // in-memory and stored values hold the same data.
        setBundle2(context,bundle);
    }
}
