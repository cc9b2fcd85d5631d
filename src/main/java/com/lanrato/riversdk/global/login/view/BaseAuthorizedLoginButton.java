/*
 * Base for third-party sign-in buttons. The constructor inflates a shared button layout and fills
 * its icon and label from two resource ids that each subclass supplies. Taps on the button area go
 * to the subclass's login with the stored callback. Because those id methods run inside this
 * constructor, overrides may rely only on fields set here, such as mContext, and not on their own
 * fields.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Map;

/**
 *
 * 第三方授权登录按钮的基类
 *
 */

public abstract class BaseAuthorizedLoginButton extends RelativeLayout {
    protected View contentView;
    protected Context mContext;
    protected LoginPresenter mPresenter;
    /**
     * Held as a raw type; it is the callback given to the constructor and is passed unchanged to
     * login on each tap.
     */
    protected RequestCallback mCallback;

    protected RelativeLayout rlLogin;
    protected ImageView ivAppIcon;
    protected TextView tvAppName;

    public BaseAuthorizedLoginButton(Context context,
                                     LoginPresenter presenter,
                                     RequestCallback<Map<String, String>> callback) {
        super(context);
        this.mContext = context;
        this.mPresenter = presenter;
        this.mCallback = callback;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to the button and returns the button
        // itself, so contentView is this view.
        contentView = LayoutInflater.from(mContext)
                .inflate(ResourceUtils.getLayoutId(mContext, "g1_sdk_login_button_layout"), this);
        rlLogin = contentView.findViewById(ResourceUtils.getResourceId(mContext,"rl_login"));
        ivAppIcon = contentView.findViewById(ResourceUtils.getResourceId(mContext, "iv_login_app_icon"));
        tvAppName = contentView.findViewById(ResourceUtils.getResourceId(mContext,"tv_login_app_name"));

        ivAppIcon.setImageResource(getAuthorizedAppIconResId());
        tvAppName.setText(mContext.getString(getAuthorizedAppNameId()));

        rlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RiverDataMonitor.getInstance().trackViewClick(this,view);
                // The cast requires the button to have been built with an Activity context; click
                // tracking runs before the login call.
                login((Activity) mContext, mCallback);
            }
        });
    }

    /**
     * 执行第三方授权登录
     */
    public abstract void login(Activity activity, RequestCallback<Map<String, String>> callback);

    /**
     * app icon res
     */
    public abstract int getAuthorizedAppIconResId();

    /**
     * app name
     */
    public abstract int getAuthorizedAppNameId();

    /**
     *
     * 第三方授权登录类型
     */
    public abstract UserType getLoginType();

}
