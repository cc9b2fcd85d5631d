/*
 * Singleton that puts the server-configured float view over the game screen after entering a
 * server, and removes it on logout or account switch. init must run first, because mContext (the
 * application context) is what showFloatView and isSuppressed pass to the login DAO. showFloatView
 * always dismisses any current view first. It then parses the config, stores its url and function
 * info, and builds and shows a GlobalFloatView unless the view is suppressed. reset clears the
 * per-login hidden flag before dismissing, so the next showFloatView can display the view again.
 */
package com.lanrato.riversdk.global.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import org.json.JSONObject;

/**
 * 浮标管理：进服后按服务器下发的配置在游戏界面上显示浮标，登出、切换账号时移除
 */
public class FloatViewManager {
    private static final String TAG = "FloatViewManager";

    private static final FloatViewManager INSTANCE = new FloatViewManager();

    private Context mContext;
    private GlobalFloatView mFloatView;
    /** 用户把浮标拖到隐藏区域后，本次登录不再显示 */
    private boolean mLogoHidden;

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * @param data 进服接口下发的浮标配置（sdk_state 为 "1" 时显示）
     */
    public void showFloatView(Activity activity, RoleData roleData, JSONObject data) {
        LogHelper.i(TAG, "showFloatView roleData=" + roleData + " data=" + data);
        // Dismissing first means a repeated call never leaves two float views, and it runs even
        // when the new config turns the view off.
        dismiss();
        // String.valueOf turns a null data into the text "null", which Gson parses to null, so
        // that case ends in the off branch below.
        FunctionInfo functionInfo = GsonProvider.getGson().fromJson(String.valueOf(data), FunctionInfo.class);
        if (functionInfo == null || !"1".equals(functionInfo.getSdk_state())) {
            LogHelper.i(TAG, "the float view is off");
            return;
        }
        // The config is saved before the suppression check, so the url and function info are
        // stored even when the logo itself stays hidden.
        GlobalLoginDao.getInstance().setFloatViewUrl(mContext, functionInfo.getSdk_url());
        GlobalLoginDao.getInstance().setFloatViewFunInfo(mContext, functionInfo);
        if (isSuppressed()) {
            return;
        }
        mFloatView = new GlobalFloatView(activity, functionInfo);
        mFloatView.setShowing(true);
        mFloatView.show();
    }

    public void dismiss() {
        if (mFloatView == null) {
            return;
        }
        mFloatView.hide();
        mFloatView.destory();
        // 浮标和隐藏区域所在的容器
        ViewGroup container = (ViewGroup) mFloatView.getParent();
        // removeAllViews clears the hide area along with the float view, since both sit in this
        // container.
        if (container != null) {
            container.removeAllViews();
        }
        mFloatView = null;
    }

    /**
     * 切换账号后重新开始
     */
    public void reset() {
        mLogoHidden = false;
        dismiss();
    }

    /**
     * Set when the user drags the logo to the hide area. It stays set until reset, and
     * isSuppressed reads it together with the persisted never-show setting.
     */
    public void setLogoHidden(boolean hidden) {
        mLogoHidden = hidden;
    }

    /**
     * 浮标是否被用户隐藏或设置为不再显示
     */
    public boolean isSuppressed() {
        return mLogoHidden || GlobalLoginDao.getInstance().isFloatViewNeverShow(mContext);
    }
}
