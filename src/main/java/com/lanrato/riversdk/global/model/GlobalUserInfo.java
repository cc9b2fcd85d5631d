/*
 * Process-wide cache of the user's display name, plus a bind state, name and account for each of
 * six linked platforms. Each getter returns the in-memory value and, when that value is empty,
 * reloads it from GlobalLoginDao using getContext() and keeps the result. Setters change memory
 * only. clear empties every cached string so the next read goes back to GlobalLoginDao, while the
 * context and the initialized flag are kept. The context comes from initialize or
 * ensureInitialized, or is taken lazily from the current activity.
 */
package com.lanrato.riversdk.global.model;

import android.content.Context;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.global.businesscall.AdapterProvider;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

public class GlobalUserInfo {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile GlobalUserInfo instance;
    public static final String GLOBAL_USER_INFORMATION = "GlobalUserInformation";
    /**
     * Empty array used only as the monitor for creating the instance.
     */
    private static byte[] lock = new byte[0];
    private volatile boolean initialized = false;
    private Context context;

    private String displayName; // 用于展示什么名

    /**
     * An empty string marks a value as not yet loaded, so a value that loads as empty is fetched
     * again on every read.
     */
    private String googlePlayBind = "";
    private String facebookBind = "";
    private String twitterBind = "";
    private String lineBind = "";
    private String naverBind = "";
    private String huaweiBind = "";

    private String gpName = "";
    private String fbName = "";
    private String twName = "";
    private String lineName = "";
    private String naverName = "";
    private String huaweiName = "";

    private String gpAccount = "";
    private String fbAccount = "";
    private String twAccount = "";
    private String lineAccount = "";
    private String naverAccount = "";
    private String huaweiAccount = "";

    public static GlobalUserInfo getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (lock) {
                if (instance == null) {
                    instance = new GlobalUserInfo();
                }
            }
        }
        return instance;
    }

    private GlobalUserInfo() {

    }

    public void initialize(Context context) {
        // Keeps the application context rather than the one passed in; a null context leaves the
        // old context in place but still marks the object initialized.
        if (context != null)
            this.context = context.getApplicationContext();
        initialized = true;
    }

    public void ensureInitialized(Context context) {
        if (context != null) {
            // The context is refreshed on every call with a non-null context, even after
            // initialization; initialize itself runs only while initialized is still false.
            this.context = context.getApplicationContext();
        }
        if (!initialized) {
            initialize(context);
        }
    }

    /**
     * Setters write memory only; passing an empty string makes the next getter reload from
     * GlobalLoginDao.
     */
    public void setHuaweiBind(String huaweiBind) {
        this.huaweiBind = huaweiBind;
    }

    public void setLineBind(String lineBind) {
        this.lineBind = lineBind;
    }

    public void setNaverBind(String naverBind) {
        this.naverBind = naverBind;
    }

    public void setTwitterBind(String twitterBind) {
        this.twitterBind = twitterBind;
    }

    public String getHuaweiAccount() {
        if (StringUtils.isEmpty(huaweiAccount))
            huaweiAccount = GlobalLoginDao.getInstance().getHuaweiAccount(getContext());
        return huaweiAccount;
    }

    public String getHuaweiName() {
        if (StringUtils.isEmpty(huaweiName))
            huaweiName = GlobalLoginDao.getInstance().getHuaweiName(getContext());
        return huaweiName;
    }

    public String getLineName() {
        if (StringUtils.isEmpty(lineName))
            lineName = GlobalLoginDao.getInstance().getLineName(getContext());
        return lineName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public String getNaverName() {
        if (StringUtils.isEmpty(naverName))
            naverName = GlobalLoginDao.getInstance().getNaverName(getContext());
        return naverName;
    }

    public void setHuaweiName(String huaweiName) {
        this.huaweiName = huaweiName;
    }

    public String getTwAccount() {
        if (StringUtils.isEmpty(twAccount))
            twAccount = GlobalLoginDao.getInstance().getTwAccount(getContext());
        return twAccount;
    }

    public String getTwName() {
        if (StringUtils.isEmpty(twName))
            twName = GlobalLoginDao.getInstance().getTwName(getContext());
        return twName;
    }

    public String getLineAccount() {
        if (StringUtils.isEmpty(lineAccount))
            lineAccount = GlobalLoginDao.getInstance().getLineAccount(getContext());
        return lineAccount;
    }

    /**
     * E.g. after clear(), getFacebookBind() finds facebookBind empty, calls getBindFbState with
     * the context and caches whatever it returns.
     */
    public String getFacebookBind() {
        if (StringUtils.isEmpty(facebookBind)) {
            facebookBind = GlobalLoginDao.getInstance().getBindFbState(getContext());
        }
        return facebookBind;
    }

    public String getGooglePlayBind() {
        if (StringUtils.isEmpty(googlePlayBind)) {
            googlePlayBind = GlobalLoginDao.getInstance().getBindGpState(getContext());
        }
        return googlePlayBind;
    }

    public String getHuaweiBind() {
        if (StringUtils.isEmpty(huaweiBind)) {
            huaweiBind = GlobalLoginDao.getInstance().getBindHuaweiState(getContext());
        }
        return huaweiBind;
    }

    public String getLineBind() {
        if (StringUtils.isEmpty(lineBind)) {
            lineBind = GlobalLoginDao.getInstance().getBindLineState(getContext());
        }
        return lineBind;
    }

    public String getNaverBind() {
        if (StringUtils.isEmpty(naverBind)) {
            naverBind = GlobalLoginDao.getInstance().getBindNaverState(getContext());
        }
        return naverBind;
    }

    public String getTwitterBind() {
        if (StringUtils.isEmpty(twitterBind))
            twitterBind = GlobalLoginDao.getInstance().getBindTwState(getContext());
        return twitterBind;
    }

    /**
     * Clears memory only and leaves GlobalLoginDao untouched, so a following getter may load the
     * same value back.
     */
    public void clear() {
        googlePlayBind = "";
        facebookBind = "";
        twitterBind = "";
        lineBind = "";
        naverBind = "";
        huaweiBind = "";

        gpName = "";
        fbName = "";
        twName = "";
        lineName = "";
        naverName = "";
        huaweiName = "";

        gpAccount = "";
        fbAccount = "";
        twAccount = "";
        lineAccount = "";
        naverAccount = "";
        huaweiAccount = "";
        displayName = "";
    }

    public String getFbAccount() {
        if (StringUtils.isEmpty(fbAccount))
            fbAccount = GlobalLoginDao.getInstance().getFbAccount(getContext());
        return fbAccount;
    }

    public String getFbName() {
        if (StringUtils.isEmpty(fbName))
            fbName = GlobalLoginDao.getInstance().getFbName(getContext());
        return fbName;
    }

    public String getGpAccount() {
        if (StringUtils.isEmpty(gpAccount))
            gpAccount = GlobalLoginDao.getInstance().getGpAccount(getContext());
        return gpAccount;
    }

    public String getGpName() {
        if (StringUtils.isEmpty(gpName))
            gpName = GlobalLoginDao.getInstance().getGpName(getContext());
        return gpName;
    }

    public String getNaverAccount() {
        if (StringUtils.isEmpty(naverAccount))
            naverAccount = GlobalLoginDao.getInstance().getNaverAccount(getContext());
        return naverAccount;
    }

    /**
     * Not cached; asks the brand adapter on every call.
     */
    public String getChannelId() {
        return AdapterProvider.getBrandAdapter().getChannelId();
    }

    public void setFacebookBind(String facebookBind) {
        this.facebookBind = facebookBind;
    }

    public Context getContext() {
        // Falls back to the current activity's application context and keeps it; if no activity is
        // current it returns null, and later calls try again.
        if (context == null) {
            if (RiverSDKApplicationProxy.getCurrentActivity() != null) {
                context = RiverSDKApplicationProxy.getCurrentActivity().getApplicationContext();
            }
        }
        return context;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFbAccount(String fbAccount) {
        this.fbAccount = fbAccount;
    }

    public void setGpAccount(String gpAccount) {
        this.gpAccount = gpAccount;
    }

    public void setHuaweiAccount(String huaweiAccount) {
        this.huaweiAccount = huaweiAccount;
    }

    public void setLineAccount(String lineAccount) {
        this.lineAccount = lineAccount;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setNaverAccount(String naverAccount) {
        this.naverAccount = naverAccount;
    }

    public void setNaverName(String naverName) {
        this.naverName = naverName;
    }

    public void setTwAccount(String twAccount) {
        this.twAccount = twAccount;
    }

    public void setTwName(String twName) {
        this.twName = twName;
    }

    public void setGooglePlayBind(String googlePlayBind) {
        this.googlePlayBind = googlePlayBind;
    }

    public String getDisplayName() {
        // Loaded and cached the same way as the platform values, and also reset by clear.
        if (StringUtils.isEmpty(displayName)) {
            displayName = GlobalLoginDao.getInstance().getDisplayName(getContext());
        }
        return displayName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }
}
