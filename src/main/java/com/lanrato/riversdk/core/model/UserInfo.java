/*
 * Singleton that caches the current user's login, binding, role, language, deeplink and
 * pre-register state in memory, backed by LoginDao and PurchaseDao. Each getter treats a sentinel
 * value (-1, -99, 0, empty string or null) as "not loaded", reads the stored value through
 * getContext() and keeps it. Some setters only change memory (tokens, account, role fields, user
 * id, login status), while others also persist their value. The context comes from initUserInfo,
 * or lazily from the current activity, and every stored read or write depends on it.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * @description: 管理用户信息
 */
public class UserInfo {
    /** LOG_TAG */
    public static final String TAG = "UserInformation";

    /**
     * Used only as the monitor for getInstance.
     */
    private static byte[] lock = new byte[0];

    private boolean initialized = false;
    private UserType userType = null;
    /**loginStatus: 0 代表未登录； 1代表已登录;-1 代表还未尝试初始化状态，需要查询缓存文件中是否有登录信息*/
    private int loginStatus = -1;
    private String userId = "";
    private String gameToken = "";
    private String loginToken = "";
    private String loginTimestamp = "";
    /**bindFlag: 0 代表未绑定； 1代表已绑定;-1 代表还未尝试初始化状态，需要查询缓存文件中是否有绑定信息**/
    private int bindFlag = -1;
    private String bindingUser = "";
    private String loginAccount = "";
    private String serverId = "";
    private String roleName = "";
    private String roleId = "";
    private String roleLevel = "";
    private String appLanguage ="";
    /**
     * 0 is the "not loaded" sentinel, so if the stored locale is also 0, every getLocale call
     * reads preferences again.
     */
    private int locale = 0;//0: 未初始化，需要从缓存读取
    private String thirdPlatform = "";
    private int firstRunFlag = -1;
    /** -1 not init ***/
    private int deepLinkFlag = -1;
    private String deepLinkUrl = "";
    /**
     * -99 marks "not loaded". A stored value of -99 would be read again on each call.
     */
    private int screenOrientation = -99;
    private int fromPreRegister = -1;
    private String firstLoginUid= "";
    private String firstLoginAccount= "";
    private LoginDao prefs = new LoginDao();
    private StorePurchaseData purchaseData;
    private PurchaseDao purchaseDao = new PurchaseDao();
    private static volatile UserInfo instance = null;
    private Context context;

    private UserInfo() {

    }

    /**
     * Copies the current user id and login account, loaded through their getters, into the
     * first-login fields and storage. Unlike setFirstLoginUid, it overwrites any existing value.
     */
    private void saveFirstLoginInfo() {
        firstLoginUid = getUserId();
        getPrefs().setFirstUserId(getContext(), firstLoginUid);
        firstLoginAccount = getLoginAccount();
        getPrefs().setFirstLoginAccount(getContext(),firstLoginAccount);
    }

    /**
     * The first null check skips the lock after creation, and the second stops two threads from
     * each creating an instance. volatile on instance makes this work.
     */
    public static UserInfo getInstance() {
        if(null == instance) {
            synchronized(lock) {
                if(null == instance) {
                    instance = new UserInfo();
                }
            }
        }
        return instance;
    }

    public boolean isBound() {
        if (bindFlag == -1) {
            bindFlag = getPrefs().isBind(getContext())? 1 : 0;
        }
        return bindFlag == 1;
    }

    public boolean isFromPreRegister() {
        if (fromPreRegister == -1) {
            fromPreRegister = getPurchaseDao().isFromPreRegister(getContext())? 1 : 0;
        }
        return fromPreRegister == 1;
    }

    /**
     * Not cached: each call asks PurchaseDao and returns the negation of isPreRegisterFlagSet.
     */
    public boolean hasNoPendingPurchase() {
        return !getPurchaseDao().isPreRegisterFlagSet(getContext());
    }

    public void clearPurchaseData() {
        purchaseData = null;
        getPurchaseDao().clearPrePurchaseData(getContext());
    }

    /**
     * loginStatus and bindFlag go back to -1 so that the next isLoggedIn or isBound re-reads
     * storage after clearRealtimeStorage. userType becomes NULL_TYPE rather than null, so
     * getUserType does not reload it. Language, locale, deeplink, first-login, third-platform,
     * orientation, pre-register and purchase fields are left untouched.
     */
    public void clearUserInfo() {
        userType = UserType.NULL_TYPE;
        loginStatus = -1;
        loginAccount = null;
        userId = null;
        bindingUser = null;
        bindFlag = -1;
        gameToken = null;
        loginToken = null;
        loginTimestamp = null;
        serverId = null;
        roleId = null;
        roleName = null;
        roleLevel = null;
        getPrefs().clearRealtimeStorage(getContext());
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    /**
     * Only the first context is kept, as its application context. The DAO calls just ensure both
     * instances exist; the fields are already set where they are declared.
     */
    public void initUserInfo(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
       getPrefs();
       getPurchaseDao();
    }

    /**
     * Changes memory only; nothing is written to storage.
     */
    public void setLoginStatus(boolean isLogIn) {
        loginStatus = isLogIn? 1 : 0;
    }

    public Context getContext() {
        if (context == null && RiverSDKApplicationProxy.getCurrentActivity() != null) {
            context = RiverSDKApplicationProxy.getCurrentActivity().getApplicationContext();
        }
        return context;
    }

    public UserType getUserType() {
        if ( userType == null) {
            userType = getPrefs().getCurUserType(getContext());
        }
        return userType;
    }

    public void setGameToken( String gameToken) {
        this.gameToken = gameToken;
    }

    public void setLoginAccount( String loginAccount ) {
        this.loginAccount = loginAccount;
    }

    public void setLoginTimestamp( String timeStamp) {
        this.loginTimestamp = timeStamp;
    }

    public void setLoginToken( String loginToken) {
        this.loginToken = loginToken;
    }

    public void setRoleId( String roleId) {
        this.roleId = roleId;
    }

    /**
     * Falls back to the stored login token, the same value getLoginToken falls back to.
     */
    public String getGameToken() {
        if (StringUtils.isEmpty(gameToken)) {
            gameToken = getPrefs().getLoginToken(getContext());
        }
        return gameToken;
    }

    public void setRoleLevel( String roleLevel ) {
        this.roleLevel = roleLevel;
    }

    /**
     * Falls back to LoginDao's realtime username.
     */
    public String getLoginAccount() {
        if (StringUtils.isEmpty(loginAccount)) {
            loginAccount = getPrefs().getRealtimeUsername(getContext());
        }
        return loginAccount;
    }

    public void setRoleName( String roleName) {
        this.roleName = roleName;
    }

    public void setServerId( String serverId) {
        this.serverId = serverId;
    }
    
    public void setThirdPlatform( String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
        getPrefs().setThirdPlatform(getContext(), thirdPlatform);
    }
    
    public void setUserId( String userId) {
        this.userId = userId;
    }

    /**
     * -1 triggers one read of the stored logon status. After that the cached value holds until
     * setLoginStatus or clearUserInfo.
     */
    public boolean isLoggedIn() {
        if (loginStatus == -1) {
            loginStatus = getPrefs().isLogonStatus(getContext())? 1 : 0;
        }
        return loginStatus == 1;
    }

    public String getLoginTimestamp() {
        if (StringUtils.isEmpty(loginTimestamp)) {
            this.loginTimestamp = getPrefs().getLoginTimestamp(getContext());
        }
        return loginTimestamp;
    }

    public String getLoginToken() {
        if (StringUtils.isEmpty(loginToken)) {
           loginToken = getPrefs().getLoginToken(getContext());
        }
        return loginToken;
    }

    /**
     * If storage has no data and this returns null, the next call reads storage again.
     */
    public StorePurchaseData getPurchaseData() {
        if (purchaseData == null) {
            purchaseData = getPurchaseDao().getPrePurchaseData(getContext());
        }
       return purchaseData;
    }

    public PurchaseDao getPurchaseDao() {
        if (purchaseDao == null) {
            purchaseDao = new PurchaseDao();
        }
       return purchaseDao;
    }

    public String getRoleId() {
        if (StringUtils.isEmpty(roleId)) {
            roleId = getPrefs().getRoleId(getContext());
        }
        return roleId;
    }

    public String getRoleLevel() {
        if (StringUtils.isEmpty(roleLevel)) {
         roleLevel =  getPrefs().getRoleLevel(getContext());
        }
        return roleLevel;
    }

    public String getRoleName() {
        if (StringUtils.isEmpty(roleName)) {
            roleName = getPrefs().getRoleName(getContext());
        }
        return roleName;
    }

    /**
     * Falls back to the value LoginDao stores as the server code.
     */
    public String getServerId() {
        if (StringUtils.isEmpty(serverId)) {
          serverId = getPrefs().getServerCode(getContext());
        }
        return serverId;
    }

    public String getThirdPlatform() {
        if (StringUtils.isEmpty(thirdPlatform)) {
            thirdPlatform = getPrefs().getThirdPlatform(getContext());
        }
        return thirdPlatform;
    }

    public String getUserId() {
        if (StringUtils.isEmpty(userId)) {
            userId = getPrefs().getUserId(getContext());
        }
        return userId;
    }

    public int getScreenOrientation() {
        if(screenOrientation == -99) {
            screenOrientation =  getPrefs().getScreenOrientation(getContext());
        }
        return screenOrientation;
    }

    public String getDeepLinkUrl() {
        if(StringUtils.isEmpty(deepLinkUrl)) {
            deepLinkUrl = getPrefs().getDeeplinkUrl(getContext());
        }
        return deepLinkUrl;
    }

    public int getDeepLinkFlag() {
        if(deepLinkFlag == -1) {
            deepLinkFlag = getPrefs().getDeeplinkFlag(getContext());
        }
        return deepLinkFlag;
    }

    public String getFirstLoginAccount() {
        if(StringUtils.isEmpty(firstLoginAccount)) {
            firstLoginAccount = getPrefs().getFirstLoginAccount(getContext());
        }
        return firstLoginAccount;
    }

    public String getFirstLoginUid() {
        if(StringUtils.isEmpty(firstLoginUid)) {
            firstLoginUid = getPrefs().getFirstUserId(getContext());
        }
        return firstLoginUid;
    }

    public int getFirstRunFlag() {
        if(firstRunFlag == -1) {
            firstRunFlag = getPrefs().getFirstLogonFlag(getContext());
        }
        return firstRunFlag;
    }

    /**
     * Write-once: the getter checks memory and storage first, so a second call is ignored. For
     * example, after setFirstLoginAccount("a"), setFirstLoginAccount("b") leaves "a" in place.
     */
    public void setFirstLoginAccount(String firstLoginAccount) {
        if (StringUtils.isNotEmpty(getFirstLoginAccount())) {
            return;
        }
        this.firstLoginAccount = firstLoginAccount;
        getPrefs().setFirstLoginAccount(getContext(), firstLoginAccount);
    }

    public void setFirstLoginUid(String uid) {
        if (StringUtils.isNotEmpty(getFirstLoginUid())) {
            return;
        }
        this.firstLoginUid = uid;
        getPrefs().setFirstUserId(getContext(), uid);
    }

    public LoginDao getPrefs() {
        if (prefs == null) {
            prefs = new LoginDao();
        }
        return prefs;
    }

    public String getAppLanguage() {
        if(StringUtils.isEmpty(appLanguage)) {
            appLanguage = getPrefs().getAppLanguage(getContext());
        }
        return appLanguage;
    }

    public int getLocale() {
        if(locale == 0) {
            locale = getPrefs().getAppLocale(getContext());
        }
        return locale;
    }

    public void setBindingUser(String bindingUser) {
        this.bindingUser = bindingUser;
    }

    /**
     * Unlike the other getters, this never reads storage. It returns "" until set and null after
     * clearUserInfo.
     */
    public String getBindingUser() {
        return this.bindingUser;
    }

    public void setScreenOrientation(int value) {
        this.screenOrientation = value;
        getPrefs().setScreenOrientation(getContext(), value);
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
        getPrefs().setAppLanguage(getContext(), appLanguage);
    }

    public void setLocale(int locale) {
        this.locale = locale;
        getPrefs().setAppLocale(getContext(), locale);
    }

    /**
     * The context parameter is not used; the write goes through getContext(). The same holds for
     * setDeepLinkUrl.
     */
    public void setDeepLinkFlag(Context context, int flag) {
        this.deepLinkFlag = flag;
        getPrefs().setDeeplinkFlag( getContext(), flag);
    }

    public void setDeepLinkUrl(Context context, String url) {
        this.deepLinkUrl = url;
        getPrefs().setDeeplinkUrl(getContext(), url);
    }

    public void setFirstRunFlag(int flag) {
        this.firstRunFlag = flag;
        getPrefs().setFirstLogonFlag(getContext(), flag);
    }

    /**
     * Checks the deepLinkUrl field, not getDeepLinkUrl. A stored URL that has not been loaded yet
     * counts as empty, so the flag and URL are reset to 0 and "". The first-run flag is then
     * persisted as 0 in every case.
     */
    public void resetLoginState(Context context) {
        clearUserInfo();
        if (StringUtils.isEmpty(deepLinkUrl)) {
            //if deeplink url is empty, reset deeplink state
            setDeepLinkFlag(context, 0);
            setDeepLinkUrl(context, "");
        }
        setFirstRunFlag(0);
    }

    public void setFromPreRegister(boolean isFrom) {
        fromPreRegister = isFrom ? 1 : 0;
        getPurchaseDao().setFromPreRegister(getContext(), isFrom);
    }

    //record first uid (and account). Return 0 if not from pre-register or first uid differs.
    public int resolveFirstLogin(String uid) {
        // Returns 0 when the user did not come from pre-register. If no first uid is stored, it
        // records getUserId() rather than uid, so setUserId must be called first, and it returns
        // 1. If a first uid exists, it returns 1 only when it equals uid.
        if (!isFromPreRegister()){
            return 0;
        }
        String first = getFirstLoginUid();
        if (TextUtils.isEmpty(first)) {
            saveFirstLoginInfo();
            return 1;
        } else if (first.equals(uid)) {
            return 1;
        }else {
            return 0;
        }
    }

    /**
     * Updates the cached data and persists it right away, so getPurchaseData returns the same
     * object without reading storage.
     */
    public void setPurchaseData( StorePurchaseData data) {
        purchaseData = data;
        // save to cache
        getPurchaseDao().savePrePurchaseData(getContext(), data);
    }

    /**
     * Updates the cached flag and storage together, so isBound no longer needs to read storage.
     */
    public void setBound(boolean bound) {
        bindFlag = bound? 1 : 0;
        getPrefs().setBind(getContext(), bound);
    }

    /**
     * getLoginName, getLoginSign and getTimestamp are plain aliases of the account, login token
     * and login timestamp getters, and share their fallbacks.
     */
    public String getLoginName() {
        return getLoginAccount();
    }

    public String getLoginSign() {
        return getLoginToken();
    }

    public String getTimestamp() {
        return getLoginTimestamp();
    }

    // 网页参数中的 zone/lang 即游戏语言
    public String getZone() {
        return getAppLanguage();
    }
}
