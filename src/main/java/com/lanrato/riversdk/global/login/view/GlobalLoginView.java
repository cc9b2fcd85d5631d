/*
 * Builds the account login screen and routes its actions to a LoginPresenter. The constructors
 * inflate the layout, prefill the last saved username and password, and add one button per
 * third-party login type. They then load the stored account history on a background task. Clicks
 * go to the presenter, and login results come back through this view's onSuccess, onError and
 * onFailure. A popup of saved accounts is built on first use and shares mAccountList with its
 * adapter, whose delete and empty callbacks land here. On success the pending login callback is
 * removed from SDKCallbackInstance and passed, with the result extras, to
 * GlobalLoginManager2.callback2Game.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackProxy;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.login.model.LoginCredentials;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.businesscall.AuthorizedLoginButtonFactory;
import com.lanrato.riversdk.global.login.GlobalLoginManager2;
import com.lanrato.riversdk.global.login.adapter.AccountListAdapter;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK登录界面
 */
public class GlobalLoginView extends IView implements RequestCallback<Map<String, String>>, AdapterView.OnItemClickListener, AccountListAdapter.Callback2 {
    /**
     * Used as the log tag and as the view tag that initView and newInstance set.
     */
    public static final String TAG = "GlobalLoginView";
    private Button btnLogin, btnRegister;
    private EditText etAccount, etPassword;
    private ImageView ivForgetPwd, ivMoreAccount;

    /**
     * Stays null until it is passed in or set, and onClick ignores every click while it is null.
     */
    private LoginPresenter presenter;

    /**
     * Created lazily by initPopWindow on the first showAccountList call, then reused.
     */
    private PopupWindow accountListView;
    /**
     * Written from a background task in initLocalData, so it can still be null just after
     * construction. The popup adapter receives this same list reference.
     */
    private ArrayList<LoginCredentials> mAccountList;

    /**
     * Holds the third-party login buttons that addAuthorizedLogintBtn adds.
     */
    private LinearLayout llAuthrizedAppList;
    /**
     * 登陆界面
     */
    public GlobalLoginView(Activity activity) {
        super(activity);
        // initView must run first: the background task's updateAccountList touches ivMoreAccount,
        // which initView binds. In this constructor presenter is still null while initView creates
        // the third-party buttons.
        initView();
        initLocalData();
    }

    public GlobalLoginView(Activity activity, LoginPresenter presenter) {
        super(activity);
        // Assigned before initView because addAuthorizedLogintBtn, called from initView, hands
        // presenter to each third-party button.
        this.presenter = presenter;
        initView();
        initLocalData();
    }

    public GlobalLoginView(Activity activity, Bundle bundle) {
        super(activity, bundle);
        initView();
        initLocalData();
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
        // Every activity result is forwarded to GlobalLoginManager2 without filtering on request
        // code.
        GlobalLoginManager2.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 添加第三方登录
     */
    private void addAuthorizedLogintBtn() {
        // The array resource is looked up by name at runtime through ResourceUtils.
        int typeArrayId = ResourceUtils.getArrayId(getContext(), "g1_sdk_third_login_type_array");
        String[] login_type_array = getResources().getStringArray(typeArrayId);
        // With an empty array the method returns early, so not even the anonymous button is added.
        if(login_type_array == null || login_type_array.length == 0) {
            return;
        }
        List<String> loginTypeList = new ArrayList<>();
        for (String type: login_type_array) {
            loginTypeList.add(type);
        }

        // The anonymous type is put first only when the array lacks it. For example {A, B} becomes
        // {ANYNOMOUS_TYPE, A, B}, while an array that already lists it keeps its own order.
        if(!loginTypeList.contains(UserType.ANYNOMOUS_TYPE.name())) {
            loginTypeList.add(0, UserType.ANYNOMOUS_TYPE.name());
        }
        for (String type : loginTypeList) {
            LogHelper.d(TAG, "login type=" + type);
            // The factory receives presenter as it is at this moment, and a null result (no button
            // for that type) is skipped.
            BaseAuthorizedLoginButton button = AuthorizedLoginButtonFactory.createLoginButton(UserType.toUserType(type), getActivity(), presenter, this);
            if(button == null) {
                continue;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // Each button gets weight 1, so spare space in the container is shared evenly among
            // them.
            lp.weight = 1;
            llAuthrizedAppList.addView(button, lp);
        }
    }

    /**
     * 显示登录相关错误信息
     * @param errorCode
     * @param errorMsg
     */
    private void errorCallback(int errorCode, String errorMsg) {
        // A null or empty message shows nothing at all, neither a toast nor a dialog.
        if (StringUtils.isNotEmpty(errorMsg)) {
            ToastUtil.toastByData(mActivity, errorMsg);
            SDKCallback callback = (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
            // The error dialog is shown only when the registered login callback is an
            // SDKCallbackProxy. Any other callback type gets just the toast.
            if (callback != null && callback instanceof SDKCallbackProxy) {
                Map<String, String> extras = new HashMap<>();
                extras.put("msg", errorMsg);
                SDKCallbackProxy proxy = (SDKCallbackProxy) callback;
                // The proxy is given the current activity before it is asked to show the dialog.
                proxy.setActivity(mActivity);
                proxy.showErrorDialog(mActivity, errorCode, extras);
            }
        }
    }

    /**
     * 初始化本地用户信息
     */
    private void initLocalData() {
        // Stored accounts are read off the UI thread. updateAccountList then posts the icon change
        // back to the UI thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mAccountList = GlobalLoginDao.getInstance().getAccounts(mActivity.getApplicationContext());
                updateAccountList();
            }
        });
    }

    private void initPopWindow() {
        // Width comes from etAccount's parent as measured when the popup is first built, and
        // height is fixed at 300 pixels. The popup is focusable, and the width is not recomputed
        // later because the popup is reused.
        accountListView = new PopupWindow(etAccount, ((View) etAccount.getParent()).getWidth(), 300, true);
        accountListView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 刷新数据
                updateAccountList();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_pop_account_list"), null);
        int listViewId = ResourceUtils.getResourceId(mActivity, "lvAccountList");
        ListView lvAccountList = (ListView) view.findViewById(listViewId);

        // The adapter shares mAccountList and gets this view as its Callback2, so deletions and
        // clearing from the list call back into delete and empty.
        lvAccountList.setAdapter(new AccountListAdapter(mActivity, mAccountList, this));
        lvAccountList.setOnItemClickListener(this);
        accountListView.setContentView(view);
        accountListView.setTouchable(true);
        // 控制弹框点击屏幕其他地方关闭
        accountListView.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Inflates the layout with this view as its root, so the findViewById calls below search
        // this view.
        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_view_layout"), this);
        llAuthrizedAppList = (LinearLayout) findViewById(ResourceUtils.getResourceId(getContext(), "ll_authrized_app_list"));
        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_password"));
        // setEditTextPwdInputType comes from IView and is applied to the password field.
        setEditTextPwdInputType(etPassword);

        btnLogin = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_login"));
        btnRegister = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_register"));

        ivForgetPwd = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_forget_pwd"));
        ivMoreAccount = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_more_account"));

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivMoreAccount.setOnClickListener(this);

        String lastUsername = GlobalLoginDao.getInstance().getUsername(getActivity());
        String lastPassword = GlobalLoginDao.getInstance().getPassword(getActivity());
        // Both fields are filled when either saved value is non-empty. A saved username with an
        // empty password gives a filled account field and an empty password field.
        if (StringUtils.isNotEmpty(lastUsername) || StringUtils.isNotEmpty(lastPassword)) {
            etAccount.setText(lastUsername);
            etPassword.setText(lastPassword);
        }
        // Runs after the fields are bound and uses the presenter field as it stands at this point
        // in construction.
        addAuthorizedLogintBtn();
        setTag(TAG);
    }

    public void setLoginPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static GlobalLoginView newInstance(Activity activity, LoginPresenter presenter) {
        // Uses the presenter constructor, so the third-party buttons are created with a non-null
        // presenter. The tag set next is the same one initView already set.
        GlobalLoginView loginView = new GlobalLoginView(activity, presenter);
        loginView.setTag(TAG);
        return loginView;
    }

    /**
     * 显示历史账号列表
     */
    private void showAccountList() {
        if (accountListView == null) {
            initPopWindow();
        }
        // Drops down directly below etAccount with no x or y offset.
        accountListView.showAsDropDown(etAccount, 0,  0);
    }

    @Override
    public void onClick(View view) {
        //埋点上报
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        // Click tracking is reported even when presenter is null, but no action runs then.
        if (presenter != null) {
            if (view.equals(btnLogin)) {
                String username = etAccount.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                // Both inputs are trimmed, and this view is the callback, so the result arrives in
                // onSuccess, onError or onFailure.
                presenter.loginWithAccount(getActivity(), username, pwd, this);
            } else if (view.equals(btnRegister)) {
                presenter.showRegisterView();
            } else if (view.equals(ivForgetPwd)) {
                presenter.openWebUrl(getActivity());
            } else if (view.equals(ivMoreAccount)) {
                this.showAccountList();
            }
        }

    }

    @Override
    public void onSuccess(int callbackType, Map<String, String> extras) {
        // "NEED_COMPLETE" equal to "1" sets result 301. Otherwise 302 is set only when
        // isPromptOnceRule holds, and in all other cases no result is set.
        String needComplete = extras.get("NEED_COMPLETE");
        if ("1".equals(needComplete)) {
            mActivity.setResult(301);
        } else {
            if (CustomDialogManager.isPromptOnceRule(mActivity)) {
                mActivity.setResult(302);
            }
        }
        presenter.showWelcome(mActivity);

        // removeCallback takes the pending callback out, so it is delivered once. A later success
        // finds null and skips delivery.
        BaseCallback callback = SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        if (callback != null) {
            GlobalLoginManager2.getInstance().callback2Game(extras, callback);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        errorCallback(errorCode, errorMsg);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        try {
            // errorMsg is parsed as a JSON object, and text that is not JSON falls to the catch,
            // which shows the raw message.
            JSONObject obj = new JSONObject(errorMsg);
            // optInt yields 0 for a missing key, so the popup shows only on an explicit 1.
            // {"NEED_POPUP":1,"msg":"m","POPUP_BTN_TEXT":"t","POPUP_BTN_URL":"u"} opens the
            // dialog, while {"msg":"m"} toasts "m". A missing msg gives "", which errorCallback
            // ignores.
            int needPopup = obj.optInt("NEED_POPUP");
            String msg = obj.optString("msg");
            if (needPopup == 1) {
                String url = obj.optString("POPUP_BTN_URL");
                String btnTxt = obj.optString("POPUP_BTN_TEXT");
                GlobalLoginManager2.showLoginErrorDialog(mActivity, msg, btnTxt, url);
            } else {
                errorCallback(errorCode, msg);
            }
        } catch (JSONException e) {
            errorCallback(errorCode, errorMsg);
        }
    }

    @Override
    public void delete(LoginCredentials userInfo) {
        // Removes the stored account by username. When the removed account is the one shown in the
        // field and the shared list is non-empty, the fields are refilled from list entry 0.
        GlobalLoginDao.getInstance().removeAccount(mActivity, userInfo.getUsername());
        if (userInfo.getUsername().equals(etAccount.getText().toString().trim())
                && mAccountList.size() > 0) {
            LoginCredentials lastAccount = mAccountList.get(0);
            etAccount.setText(lastAccount.getUsername());
            etPassword.setText(lastAccount.getPassword());
        }
    }

    @Override
    public void empty() {
        // Clears both fields, hides the more-accounts icon and blanks the saved last username and
        // password, so the next initView prefills nothing.
        etAccount.setText("");
        etPassword.setText("");
        ivMoreAccount.setVisibility(GONE);
        GlobalLoginDao.getInstance().setUsername(mActivity.getApplicationContext(), "");
        GlobalLoginDao.getInstance().setPassword(mActivity.getApplicationContext(), "");
        accountListView.dismiss();
    }

    /**
     * 更新历史账号数据
     */
    private void updateAccountList() {
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The icon is hidden when the list is null or holds fewer than two entries. With
                // one saved account there is no other to pick. This method only hides the icon and
                // never shows it.
                if (mAccountList == null || mAccountList.size() < 2) {
                    ivMoreAccount.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 关闭PopupWindow，再根据位置得到对象并显示在EditText当中
        accountListView.dismiss();
        // position indexes mAccountList directly, so the adapter must show the same list in the
        // same order.
        LoginCredentials info = mAccountList.get(position);
        etAccount.setText(info.getUsername());
        etPassword.setText(info.getPassword());
    }
}
