/*
 * Host screen for exercising the SDK. It initialises RiverSDKApi, forwards lifecycle callbacks,
 * activity results and new intents to it, and wires five buttons to login, enter server, purchase,
 * share and opening the parameter config screen. Role, server and product values come from
 * SDKParams saved by the config screen, with empty strings when none were applied. Every SDK
 * result lands in the message box through the one shared callback.
 */
package com.lanrato.riversdk.hxbb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.hxbb.config.ParamsConfigActivity;
import com.lanrato.riversdk.hxbb.config.SDKParams;
import com.lanrato.riversdk.hxbb.config.ShareParamsDialog;

import java.io.File;
import java.util.Map;

/**
 * 游戏宿主界面：转发生命周期给 SDK，初始化、登录，打开参数配置与分享参数界面并把结果交给 SDK
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    private TextView mMessageBox;

    /**
     * Shared by init, login, purchase and share; it only prints the status and the result map.
     */
    private final SDKCallback mCallback = new SDKCallback() {
        @Override
        public void onResult(int status, Map<String, String> result) {
            mMessageBox.setText("status=" + status + " " + result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "demo_main_activity"));
        mMessageBox = (TextView) findViewById(ResourceUtils.getResourceId(this, "sdk_message_box"));
        // Each name is both a view id in the layout and a branch in onClick, so the two must stay
        // in step.
        String[] buttons = {"sdk_login_btn", "sdk_config_params_btn", "sdk_enterserver_btn", "sdk_recharge_btn", "sdk_share_btn"};
        for (String name : buttons) {
            findViewById(ResourceUtils.getResourceId(this, name)).setOnClickListener(this);
        }
        // 先初始化：SDK 的 onCreate 任务依赖初始化中的 ADPluginInitTask
        RiverSDKApi.getInstance().sqSDKInit(this, mCallback);
        RiverSDKApi.getInstance().onCreate(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every click, so values saved in the config screen apply without restarting. A
        // null result means nothing was applied, and a fresh SDKParams then supplies empty
        // strings.
        SDKParams params = SDKParams.getSDKParams(this);
        if (params == null) {
            params = new SDKParams();
        }
        if (id == ResourceUtils.getResourceId(this, "sdk_login_btn")) {
            RiverSDKApi.getInstance().sqSDKPresentLoginView(this, mCallback);
        } else if (id == ResourceUtils.getResourceId(this, "sdk_config_params_btn")) {
            // The result comes back through onActivityResult, which also hands it to the SDK.
            startActivityForResult(new Intent(this, ParamsConfigActivity.class), ParamsConfigActivity.REQUEST_CODE);
        } else if (id == ResourceUtils.getResourceId(this, "sdk_enterserver_btn")) {
            RiverSDKApi.getInstance().sqSDKReportServerCode(this, params.getServerId(), params.getRoleId(), params.getRoleName());
        } else if (id == ResourceUtils.getResourceId(this, "sdk_recharge_btn")) {
            // The current time in milliseconds fills this string argument, so each tap sends a
            // different value; the argument after it is an empty string.
            RiverSDKApi.getInstance().sqSDKInAppPurchase(this, params.getRoleId(), params.getRoleName(), params.getRoleLevel(),
                    params.getServerId(), params.getProductId(), String.valueOf(System.currentTimeMillis()), "", mCallback);
        } else if (id == ResourceUtils.getResourceId(this, "sdk_share_btn")) {
            // The dialog either reports a cancel, which is shown in the message box, or returns a
            // Bundle of share fields for share.
            new ShareParamsDialog(this, new ShareParamsDialog.ParmasCallback() {
                @Override
                public void onCancel() {
                    mMessageBox.setText("share cancelled");
                }

                @Override
                public void onConfirm(Bundle bundle) {
                    share(bundle);
                }
            }).show();
        }
    }

    private void share(Bundle bundle) {
        // The keys come from ShareParamsDialog, so that class defines the bundle's layout.
        SocialType type = (SocialType) bundle.getSerializable(ShareParamsDialog.SOCIAL_TYPE);
        String path = bundle.getString(ShareParamsDialog.IMAGE_PATH);
        // An empty or missing image path means no image is attached (a null Uri).
        Uri image = TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
        // AWARD_TYPE picks the overload that sends the award, server and role ids. Any other type
        // shares a title and link, each defaulting to an empty string when absent or null.
        if (bundle.getInt(ShareParamsDialog.SHARE_TYPE) == ShareParamsDialog.AWARD_TYPE) {
            RiverSDKApi.getInstance().sqSDKShareToSocialAPP(this, type, bundle.getString(ShareParamsDialog.AWARD_ID), image,
                    bundle.getString(ShareParamsDialog.SERVER_ID), bundle.getString(ShareParamsDialog.ROLE_ID),
                    bundle.getString(ShareParamsDialog.ROLE_NAME), mCallback);
        } else {
            RiverSDKApi.getInstance().sqSDKShareToSocialAPP(this, type, bundle.getString(ShareParamsDialog.TITLE, ""),
                    bundle.getString(ShareParamsDialog.LINK, ""), image, mCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the SDK sees every request code, including
        // ParamsConfigActivity.REQUEST_CODE.
        super.onActivityResult(requestCode, resultCode, data);
        RiverSDKApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RiverSDKApi.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RiverSDKApi.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RiverSDKApi.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RiverSDKApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RiverSDKApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RiverSDKApi.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RiverSDKApi.getInstance().onDestroy(this);
    }
}
