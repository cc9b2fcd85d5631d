/*
 * Account registration screen with account, password and confirm fields, an agree toggle, register
 * and decline actions, and an agreement sentence with clickable user-agreement and privacy spans.
 * Register passes the trimmed inputs to LoginPresenter.registerWithAccount with this view as the
 * callback. Success is handled as on the login screen: it sets the activity result, shows the
 * welcome, and hands the pending login callback to GlobalLoginManager2. Both constructors leave
 * presenter null, and newInstance or setLoginPresenter supplies it.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.businesscall.LanguageUtils;
import com.lanrato.riversdk.global.login.GlobalLoginManager2;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalRegisterView extends IView implements RequestCallback<Map<String, String>> {
    public static final String TAG = "GlobalRegisterView";
    /**
     * Tags that tell the two agreement spans apart when they are clicked.
     */
    public static final String SERVICE_TAG = "SERVICE_TAG";
    public static final String PRIVACY_TAG = "PRIVACY_TAG";

    private Button btnRegister;
    private EditText etAccount, etPassword, etConfirmPassword;
    private TextView tvAgreement, tvDecline;
    private ImageView ivAgree;
    /**
     * Agreement starts accepted, and each tap on ivAgree flips it.
     */
    private boolean isAgree = true;

    private LoginPresenter presenter;

    public GlobalRegisterView(Activity activity) {
        super(activity);
        initView();
    }

    public GlobalRegisterView(Activity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
        initView();
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 初始化布局
     */
    private void initView() {
        FrameLayout.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_register_view_layout"), this);
        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_password"));
        setEditTextPwdInputType(etPassword);
        etConfirmPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_confirm_password"));
        setEditTextPwdInputType(etConfirmPassword);

        ivAgree = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_agree"));
        // The initial selected state mirrors isAgree, so the check mark starts on.
        ivAgree.setSelected(isAgree);

        btnRegister = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_register"));
        tvDecline = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_decline"));

        ivAgree.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvDecline.setOnClickListener(this);
        setTag(TAG);

        // Called last, after the layout has been inflated into this view.
        initArgeementTextView();
    }

    private void initArgeementTextView() {
        tvAgreement = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_agreement"));
        String defaultStart = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text1", "");
        // The default start text is fetched with "" as a format argument. Under isVgmSld the
        // argument-free lookup is used instead.
        String agreeStart = LanguageUtils.isVgmSld() ? ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text1") : defaultStart;

        String agreeMiddle = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text2");
        String service = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_service");
        String privacy =  ResourceUtils.getString(getContext(), "g1_sdk_register_agree_privacy");
        StringBuilder text = new StringBuilder();
        text.append(agreeStart+" ");
        int startIndex = text.length();
        text.append(service+" ");
        int endIndex = text.length();
        text.append(agreeMiddle + " ");
        int startIndex2 = text.length();
        text.append(privacy);
        int endIndex2 = text.length();
        // Only for app language "ko-KR", an extra sentence is appended after the privacy text,
        // outside both spans.
        if("ko-KR".equals(UserInfo.getInstance().getAppLanguage())) {
            text.append(ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text"));
        }

        SpannableStringBuilder clickableSpan = new SpannableStringBuilder(text.toString());
        clickableSpan.setSpan(new AgreementSpan(SERVICE_TAG), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableSpan.setSpan(new AgreementSpan(PRIVACY_TAG), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the press color on the tapped span.
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        tvAgreement.setText(clickableSpan, TextView.BufferType.SPANNABLE);
    }

    static public GlobalRegisterView newInstance(Activity activity, LoginPresenter presenter) {
        // Built with the one-argument constructor, then given its presenter.
        GlobalRegisterView registerView = new GlobalRegisterView(activity);
        registerView.setTag(TAG);
        registerView.setLoginPresenter(presenter);
        return registerView;
    }

    @Override
    public void onClick(View view) {
        //埋点上报
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        // The toggle only flips the flag and the check mark. Click tracking is reported for every
        // click.
        if (view.equals(ivAgree)) {
            isAgree = !isAgree;
            ivAgree.setSelected(isAgree);
        } else if (view.equals(btnRegister)) {
            clickRegister();
        } else if (view.equals(tvDecline)) {
            if (presenter != null) {
                presenter.goBack();
            }
        }
    }

    public void setLoginPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 注册的具体操作
     */
    private void clickRegister() {
        // Field checks are left to the presenter. The confirm value is passed separately so the
        // presenter can compare it with the password.
        if (isAgree) {
            if (presenter != null) {
                String username = etAccount.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                String confirm = etConfirmPassword.getText().toString().trim();
                presenter.registerWithAccount(getActivity(), username, pwd, confirm, this);
            }
        } else {
            // When agreement is off, no request is made and a toast shows the resource with this
            // key instead.
            presenter.showToast(mActivity, "g1_sdk_register_agreement_text");
        }
    }

    @Override
    public void onSuccess(int callbackType, Map<String, String> extras) {
        // Same handling as a login success: result 301 or 302, then the welcome, then the pending
        // login callback is removed and delivered once.
        String needComplete = extras.get("NEED_COMPLETE");
        if ("1".equals(needComplete)) {
            mActivity.setResult(301);
        } else {
            if (CustomDialogManager.isPromptOnceRule(mActivity)) {
                mActivity.setResult(302);
            }
        }
        presenter.showWelcome(mActivity);

        BaseCallback callback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        if (callback != null) {
            GlobalLoginManager2.getInstance().callback2Game(extras, callback);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Only a toast is shown, with no error dialog, and a null or empty message shows nothing.
        if (StringUtils.isNotEmpty(errorMsg)) {
            ToastUtil.toastByData(mActivity, errorMsg);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        try {
            // A JSON body with NEED_POPUP 1 opens the error dialog, and any other value shows msg
            // through onError. Text that is not JSON is shown as is, and a missing msg becomes "",
            // which shows nothing.
            JSONObject obj = new JSONObject(errorMsg);
            int needPopup = obj.optInt("NEED_POPUP");
            String msg = obj.optString("msg");
            if (needPopup == 1) {
                String url = obj.optString("POPUP_BTN_URL");
                String btnTxt = obj.optString("POPUP_BTN_TEXT");
                GlobalLoginManager2.showLoginErrorDialog(mActivity, msg, btnTxt, url);
            } else {
                onError(errorCode, msg);
            }
        } catch (JSONException e) {
            onError(errorCode, errorMsg);
        }
    }

    /**
     * Inner class, so clicks reach the enclosing view's presenter and activity.
     */
    class AgreementSpan extends ClickableSpan {
        private String tag;

        public AgreementSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View view) {
            //埋点上报
            RiverDataMonitor.getInstance().trackViewClick(this, view);
            if (presenter != null) {
                // Any tag other than PRIVACY_TAG, including SERVICE_TAG, opens the user agreement.
                // Nothing opens while presenter is null.
                if (PRIVACY_TAG.equals(tag)) {
                    presenter.openPrivacyPolicy(getActivity());
                } else {
                    presenter.openUserAgreement(getActivity());
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The highlight color is resolved from resources on each draw, and the underline is
            // removed.
            ds.setColor(ContextCompat.getColor(getContext(),  ResourceUtils.getColorId(getContext(), "g1_sdk_register_agree_highlight_color")));
            ds.setUnderlineText(false);
        }
    }
}
