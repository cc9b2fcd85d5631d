/*
 * Screen for editing test role and product values. onCreate inflates the layout by resource name,
 * and initView looks up each view by name, loads the stored SDKParams (or a new empty set when
 * none is returned) and fills the fields. onClick then ends the activity in one of three ways.
 * Back sets no result. Save copies the fields into SDKParams, passes them to saveSDKParams and
 * returns them under EXTRA_SDKPARAMS with RESULT_SAVE_SDKPARAMS. Reset calls SDKParams.resetParams
 * and returns RESULT_RESET_SDKPARAMS.
 */
package com.lanrato.riversdk.hxbb.config;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

public class ParamsConfigActivity extends Activity implements View.OnClickListener{
    public static final String TAG = "ParamsConfigActivity";
    public static final String EXTRA_SDKPARAMS = "EXTRA_SDKPARAMS";
    public static final String EXTRA_PLATFORM = "EXTRA_PLATFORM";
    /**
     * Request code 0x50 is 80. The result codes below, 0x5A (90) and 0x64 (100), differ from
     * RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell save and reset apart from a
     * plain back.
     */
    public static final int REQUEST_CODE = 0x50;
    public static final int RESULT_SAVE_SDKPARAMS = 0x5A;
    public static final int RESULT_RESET_SDKPARAMS = 0x64;

    EditText mEdtServerId;
    EditText mEdtRoleId;
    EditText mEdtRoleName;
    EditText mEdtRoleLevel;
    EditText mEdtProductId;

    ImageView mBtnBack;
    TextView mBtnSave;
    TextView mBtnResetParams;
    LinearLayout mLlContent;

    /**
     * Parameters shown and edited here; they are never null after initView, because a missing
     * stored set is replaced by a new SDKParams.
     */
    SDKParams mSDKParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"params_config_activity"));
        initView();
    }


    private void initView(){
        mEdtServerId = (EditText) findViewById(ResourceUtils.getResourceId(this,"edt_server_id"));
        mEdtRoleId = (EditText) findViewById(ResourceUtils.getResourceId(this,"edt_role_id"));
        mEdtRoleName = (EditText) findViewById(ResourceUtils.getResourceId(this,"edt_role_name"));
        mEdtRoleLevel = (EditText) findViewById(ResourceUtils.getResourceId(this,"edt_role_level"));
        mEdtProductId = (EditText) findViewById(ResourceUtils.getResourceId(this,"edt_product_id"));
        mBtnBack = (ImageView) findViewById(ResourceUtils.getResourceId(this,"btn_back"));
        mBtnSave = (TextView) findViewById(ResourceUtils.getResourceId(this,"btn_save"));
        mBtnResetParams = (TextView) findViewById(ResourceUtils.getResourceId(this, "btn_reset_params"));
        mLlContent = (LinearLayout) findViewById(ResourceUtils.getResourceId(this,"ll_content"));

        mSDKParams =SDKParams.getSDKParams(this);
        if(mSDKParams == null){
            mSDKParams = new SDKParams();
        }
        mEdtServerId.setText(mSDKParams.getServerId());
        mEdtRoleId.setText(mSDKParams.getRoleId());
        mEdtRoleName.setText(mSDKParams.getRoleName());
        mEdtRoleLevel.setText(mSDKParams.getRoleLevel());
        mEdtProductId.setText(mSDKParams.getProductId());

        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnResetParams.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v.equals(mBtnBack)){
            // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
            // Intent data.
            finish();
        }else if(v.equals(mBtnSave)){
            // Marks the params as applied, then overwrites each field from its EditText; saving
            // comes before the result Intent is built, so the stored and the returned object hold
            // the same values.
            mSDKParams.setApplyParams(true);
            mSDKParams.setServerId(mEdtServerId.getText().toString().trim());
            mSDKParams.setRoleId(mEdtRoleId.getText().toString());
            mSDKParams.setRoleName(mEdtRoleName.getText().toString().trim());
            mSDKParams.setRoleLevel(mEdtRoleLevel.getText().toString().trim());
            mSDKParams.setProductId(mEdtProductId.getText().toString().trim());
            SDKParams.saveSDKParams(this, mSDKParams);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SDKPARAMS,mSDKParams);
            setResult(RESULT_SAVE_SDKPARAMS,intent);
            finish();
        }else if(v.equals(mBtnResetParams)){
            // Reset sets only a result code with no Intent, so no params travel back to the
            // caller.
            SDKParams.resetParams(this);
            setResult(RESULT_RESET_SDKPARAMS);
            finish();
        }
    }

    //禁止修改字体大小
    @Override
    public Resources getResources() {
        return ResourceUtils.forbidFontChange(this,super.getResources());
    }
}
