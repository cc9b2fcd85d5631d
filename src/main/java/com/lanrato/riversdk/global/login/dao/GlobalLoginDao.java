/*
 * Persists the global SDK's login state in Android preference files: the current credentials, a
 * list of remembered accounts, settings such as agreement, age-dialog, privacy and float-view
 * flags, the display name, and third-party binding details. It extends LoginDao, reusing its
 * inherited loginStorage and realtimeStorage files and adding its own storageName file for
 * settings. Passwords are AES-encrypted through AesHelper before they are written and decrypted
 * when read, both for the current password and for the remembered account list. Server data comes
 * in through updateUserProfile and saveBindInfo, which update the in-memory GlobalUserInfo
 * singleton as well as the stored values.
 */
package com.lanrato.riversdk.global.login.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.LoginCredentials;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.support.AesHelper;
import com.lanrato.riversdk.global.model.GlobalUserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class GlobalLoginDao extends LoginDao {

    /**
     * Log tag used when reading the stored float-view function info fails.
     */
    public static final String TAG14 = "GlobalLoginDao";

    /**
     * Preference file for the settings flags below, kept apart from the inherited login and
     * realtime files; it is not final, so changing it points every settings getter and setter at
     * another file.
     */
    protected static String storageName = "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile GlobalLoginDao instance;

    private GlobalLoginDao() {
        super();
    }

    /**
     * Lazy singleton: the outer null check skips the lock once the instance exists, and the inner
     * check stops two threads that both saw null from each building one.
     */
    public static GlobalLoginDao getInstance() {
        if (instance == null) {
            synchronized (GlobalLoginDao.class) {
                if (instance == null) {
                    instance = new GlobalLoginDao();
                }
            }
        }
        return instance;
    }

    @Override
    public void saveLogin(Context context, String username, String password, UserType userType) {
        // Credentials are stored only for NORMAL_TYPE users and only when both username and
        // password are non-empty; other user types store just the type and the auto-logon flag.
        if (UserType.NORMAL_TYPE == userType) {
            if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
                setUsername(context, username);
                setPassword(context, password);
                // setPassword and saveAccount each encrypt the plaintext password themselves, so
                // the current-password slot and the account list both hold one layer of
                // ciphertext.
                saveAccount(context, username, password);
            }
        }
        // Runs for every user type, so even a third-party login overwrites the stored type and
        // turns auto-logon on.
        setUserType(context, userType);
        setAutoLogon(context, true);
    }

    @Override
    public void setPassword(Context context, String password) {
        String decry = password;
        // An empty or null password skips encryption and is written unchanged, so getPassword will
        // later see an empty value and skip decryption too.
        if (StringUtils.isNotEmpty(password)){
            decry = AesHelper.getInstance().encrypt(password);
        }
        ApplicationPrefUtils.putStringInFile(context, loginStorage, "PREF_PWD", decry);
    }

    @Override
    public String getPassword(Context context) {
        String password = ApplicationPrefUtils.getStringInFile(context, loginStorage, "PREF_PWD", "");
        String encrypt = password;
        // Decrypts only a non-empty stored value; when nothing was saved, the "" default comes
        // back as is.
        if (StringUtils.isNotEmpty(encrypt)){
            encrypt = AesHelper.getInstance().decrypt(password);
        }
        return encrypt;
    }

    public void setAgreementState(Context context, boolean stage) {
        ApplicationPrefUtils.putBooleanInFile(context, storageName, "PREF_AGREEMENT_STATE", stage);
    }

    public boolean isAgreementState(Context context) {
        return ApplicationPrefUtils.getBooleanInFile(context, storageName, "PREF_AGREEMENT_STATE", false);
    }

    public void setFirstMigrateCodeLogin(Context context, boolean stage) {
        ApplicationPrefUtils.putBooleanInFile(context, storageName, "PREF_FIRST_MIGRATE_CODE_LOGIN", stage);
    }

    public boolean isFirstMigrateCodeLogin(Context context) {
        return ApplicationPrefUtils.getBooleanInFile(context, storageName, "PREF_FIRST_MIGRATE_CODE_LOGIN", false);
    }

    public void setShowAgeClassificationDialog(Context context, int stage) {
        ApplicationPrefUtils.putIntInFile(context, storageName, "PREF_SHOW_AGE_CLASSIFICATION_DIALOG", stage);
    }

    public boolean isShowAgeClassificationDialog(Context context) {
        int tag = ApplicationPrefUtils.getIntInFile(context, storageName, "PREF_SHOW_AGE_CLASSIFICATION_DIALOG", 1);
        // The default of 1 means the dialog is shown until a different value is stored; any other
        // value, such as 0 or 2, makes this return false.
        return tag == 1;
    }

    public void setShowPrivacyRule(Context context, int stage) {
        ApplicationPrefUtils.putIntInFile(context, storageName, "PREF_SHOW_PRIVACY_RULE", stage);
    }

    public int getShowPrivacyRule(Context context) {
        return ApplicationPrefUtils.getIntInFile(context, storageName, "PREF_SHOW_PRIVACY_RULE", 0);
    }

    public void setUserMode(Context context, String model) {
        ApplicationPrefUtils.putStringInFile(context, storageName, "PREF_USER_MODE", model);
    }

    public void setFloatViewUrl(Context context, String url) {
        ApplicationPrefUtils.putStringInFile(context, storageName, "PREF_FLOAT_VIEW_URL", url);
    }

    public String getUserMode(Context context) {
        // When no mode has been stored, "2" is returned.
        return ApplicationPrefUtils.getStringInFile(context, storageName, "PREF_USER_MODE", "2");
    }

    public String getFloatViewUrl(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, storageName, "PREF_FLOAT_VIEW_URL", "");
    }

    public boolean isFloatViewNeverShow(Context context){
        return ApplicationPrefUtils.getBooleanInFile(context, storageName, "PREF_FLOATVIEW_NEVER_SHOW", false);
    }

    public void setFloatViewNeverShow(Context context, boolean neverShow){
        ApplicationPrefUtils.putBooleanInFile(context, storageName, "PREF_FLOATVIEW_NEVER_SHOW", neverShow);
    }

    @Override
    public ArrayList<LoginCredentials> getAccounts(Context context) {

        // The account list is one string in the inherited loginStorage file; an empty or missing
        // value yields an empty list.
        String accounts = ApplicationPrefUtils.getStringInFile(context, loginStorage, "PREF_ACCOUNTS", "");

        ArrayList<LoginCredentials> loginCredentialsList = new ArrayList<>();

        if (StringUtils.isNotEmpty(accounts)) {
            // Entries are separated by commas, so a username containing a comma would be split
            // across two entries.
            String[] accountList = accounts.split(",");

            if (accountList == null || accountList.length == 0) {
                return loginCredentialsList;
            }

            for (int i = 0; i < accountList.length; i++) {
                // For example "a-b-XYZ=" splits into username "a-b" and cipher "XYZ=".
                String[] userinfo = accountList[i].split("-(?=[^-]*$)"); // 按最后一个 "-" 拆分：用户名可含 "-"，密码是 Base64，不含 "-"
                String username = userinfo[0];
                String password = userinfo[1];
                // Each stored password is ciphertext written through saveAccount, so it is
                // decrypted here before the credentials are built.
                loginCredentialsList.add(new LoginCredentials(username, AesHelper.getInstance().decrypt(password)));
            }
        }


        return loginCredentialsList;
    }

    public String getDisplayName(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_DISPLAY_NAME", "");
    }

    public void setDisplayName(Context context, String displayName) {
        ApplicationPrefUtils.putStringInFile(context, realtimeStorage, "PREF_DISPLAY_NAME", displayName);
    }

    @Override
    public void updateUserProfile(Context context, UserType userType, JSONObject jsonObject) {
        // The parent's profile handling runs first; the display name is extra handling specific to
        // the global build.
        super.updateUserProfile(context, userType, jsonObject);
        // Only a response that carries DISPLAY_NAME changes it; otherwise the stored value and the
        // one in GlobalUserInfo stay as they were.
        if (jsonObject != null && jsonObject.has("DISPLAY_NAME")) {
            String displayName = jsonObject.optString("DISPLAY_NAME");
            // The name is written to the realtime file and to GlobalUserInfo so that
            // getDisplayName and the in-memory user agree.
            setDisplayName(context, displayName);
            GlobalUserInfo.getInstance().setDisplayName(displayName);
        }
    }

    public void setFloatViewFunInfo(Context context, FunctionInfo floatViewFunInfo){
        if(null != floatViewFunInfo){
            // The info is stored as a Gson JSON string and read back with the same Gson instance
            // in getFloatViewFunInfo.
            String floatViewFunStr = GsonProvider.getGson().toJson(floatViewFunInfo);
            ApplicationPrefUtils.putStringInFile(context, loginStorage, "PREF_FLOAT_VIEW_FUN_INFO", floatViewFunStr);
        }else{
            // Null clears the entry by storing "", which getFloatViewFunInfo then reports as null.
            ApplicationPrefUtils.putStringInFile(context, loginStorage, "PREF_FLOAT_VIEW_FUN_INFO", "");
        }
    }

    public FunctionInfo getFloatViewFunInfo(Context context){
        String floatViewFunStr = ApplicationPrefUtils.getStringInFile(context, loginStorage, "PREF_FLOAT_VIEW_FUN_INFO", "");

        // An empty or never-written value means no function info is stored.
        if(StringUtils.isEmpty(floatViewFunStr)){
            return null;
        }

        FunctionInfo funcInfo = null;
        try{
            // A parse failure is logged and null is returned, so callers treat corrupt data the
            // same as no data.
            funcInfo = GsonProvider.getGson().fromJson(floatViewFunStr, FunctionInfo.class);
        }catch (Exception e){
            e.printStackTrace();
            LogHelper.e(TAG14, "getFloatViewFunInfo error:" + e.toString());
        }

        return funcInfo;
    }

    @Override
    public void saveAccount(Context context, String username, String password) {
        // Empty usernames or passwords are ignored, so an account with a blank field never reaches
        // the account list.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            return;
        }
        // Encrypts before passing to the parent, which is why getAccounts must decrypt each
        // entry's password.
        String decry = AesHelper.getInstance().encrypt(password);
        super.saveAccount(context, username, decry);
    }

    public String getFbAccount(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_FB_ACCOUNT", "");
    }

    public String getLineAccount(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_LINE_ACCOUNT", "");
    }

    public String getGpAccount(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_GP_ACCOUNT", "");
    }

    public String getTwAccount(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_TW_ACCOUNT", "");
    }

    public String getNaverAccount(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_NAVER_ACCOUNT", "");
    }

    public String getHuaweiAccount(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_HUAWEI_ACCOUNT", "");
    }

    public String getFbName(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_FB_NAME", "");
    }

    public String getLineName(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_LINE_NAME", "");
    }

    public String getGpName(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_GP_NAME", "");
    }

    public String getTwName(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_TW_NAME", "");
    }

    public String getNaverName(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_NAVER_NAME", "");
    }

    public String getHuaweiName(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_HUAWEI_NAME", "");
    }

    //以下get方法默认0，这些字段的值由saveBindInfo写入

    /**
     * 是否绑定FB
     */
    public String getBindFbState(Context context) {
        // These state strings fall back to "0" only when the key was never written.
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_IS_BIND_FB", "0");
    }

    public String getBindGpState(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_IS_BIND_GP", "0");
    }

    public String getBindTwState(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_IS_BIND_TW", "0");
    }

    public String getBindLineState(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_IS_BIND_LINE", "0");
    }

    public String getBindNaverState(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_IS_BIND_NAVER", "0");
    }

    public String getBindHuaweiState(Context context) {
        return ApplicationPrefUtils.getStringInFile(context, realtimeStorage, "PREF_IS_BIND_HUAWEI", "0");
    }

    /**
     * Copies one server response's binding fields for six providers into GlobalUserInfo and then
     * into a Bundle passed to setBundle2. result must be non-null, since each field is read from
     * it directly.
     */
    public void saveBindInfo(Context context, UserType userType, JSONObject result) throws RuntimeException {
        String isBindGp, gpName, gpAccount, isBindFb, fbName, fbAccount, isBindTw, twName, twAccount, isBindLine, lineName, lineAccount, isBindNaver, naverName, naverAccount, isBindHw, huaweiName, huaweiAccount;

        // optString returns "" for a missing key, so an absent field stores "" rather than the "0"
        // default the getters use.
        isBindGp = result.optString("IS_BIND_GP");
        GlobalUserInfo.getInstance().setGooglePlayBind(isBindGp);

        gpName = result.optString("GP_NAME");
        GlobalUserInfo.getInstance().setGpName(gpName);

        gpAccount = result.optString("GP_ACCOUNT");
        GlobalUserInfo.getInstance().setGpAccount(gpAccount);


        isBindFb = result.optString("IS_BIND_FB");
        GlobalUserInfo.getInstance().setFacebookBind(isBindFb);

        fbName = result.optString("FB_NAME");
        GlobalUserInfo.getInstance().setFbName(fbName);

        fbAccount = result.optString("FB_ACCOUNT");
        GlobalUserInfo.getInstance().setFbAccount(fbAccount);


        isBindTw = result.optString("IS_BIND_TW");
        GlobalUserInfo.getInstance().setTwitterBind(isBindTw);

        twName = result.optString("TW_NAME");
        GlobalUserInfo.getInstance().setTwName(twName);

        twAccount = result.optString("TW_ACCOUNT");
        GlobalUserInfo.getInstance().setTwAccount(twAccount);

        isBindLine = result.optString("IS_BIND_LINE");
        GlobalUserInfo.getInstance().setLineBind(isBindLine);

        lineName = result.optString("LINE_NAME");
        GlobalUserInfo.getInstance().setLineName(lineName);

        lineAccount = result.optString("LINE_ACCOUNT");
        GlobalUserInfo.getInstance().setLineAccount(lineAccount);

        isBindNaver = result.optString("IS_BIND_NAVER");
        GlobalUserInfo.getInstance().setNaverBind(isBindNaver);

        naverName = result.optString("NAVER_NAME");
        GlobalUserInfo.getInstance().setNaverName(naverName);

        naverAccount = result.optString("NAVER_ACCOUNT");
        GlobalUserInfo.getInstance().setNaverAccount(naverAccount);

        // The response key for Huawei is "IS_BIND_HW", but it is stored under
        // "PREF_IS_BIND_HUAWEI" below to match getBindHuaweiState.
        isBindHw = result.optString("IS_BIND_HW");
        GlobalUserInfo.getInstance().setHuaweiBind(isBindHw);

        huaweiName = result.optString("HUAWEI_NAME");
        GlobalUserInfo.getInstance().setHuaweiName(huaweiName);

        huaweiAccount = result.optString("HUAWEI_ACCOUNT");
        GlobalUserInfo.getInstance().setHuaweiAccount(huaweiAccount);

        // Bundle keys must stay identical to the PREF_ names the getters above read from
        // realtimeStorage.
        Bundle bundle = new Bundle();

        bundle.putString("PREF_IS_BIND_GP", isBindGp);
        bundle.putString("PREF_GP_NAME", gpName);
        bundle.putString("PREF_GP_ACCOUNT", gpAccount);

        bundle.putString("PREF_IS_BIND_FB", isBindFb);
        bundle.putString("PREF_FB_NAME", fbName);
        bundle.putString("PREF_FB_ACCOUNT", fbAccount);

        bundle.putString("PREF_IS_BIND_TW", isBindTw);
        bundle.putString("PREF_TW_NAME", twName);
        bundle.putString("PREF_TW_ACCOUNT", twAccount);

        bundle.putString("PREF_IS_BIND_LINE", isBindLine);
        bundle.putString("PREF_LINE_NAME", lineName);
        bundle.putString("PREF_LINE_ACCOUNT", lineAccount);

        bundle.putString("PREF_IS_BIND_NAVER", isBindNaver);
        bundle.putString("PREF_NAVER_NAME", naverName);
        bundle.putString("PREF_NAVER_ACCOUNT", naverAccount);

        bundle.putString("PREF_IS_BIND_HUAWEI", isBindHw);
        bundle.putString("PREF_HUAWEI_NAME", huaweiName);
        bundle.putString("PREF_HUAWEI_ACCOUNT", huaweiAccount);

        // getInstance() returns this same singleton, so this is the inherited setBundle2 called on
        // the current object.
        getInstance().setBundle2(context, bundle);
    }
}
