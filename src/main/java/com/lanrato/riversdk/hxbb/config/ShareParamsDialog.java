/*
 * Dialog that gathers sharing parameters and hands them to its creator through ParmasCallback. The
 * constructor loads the stored SDKParams (or a new empty set), and initView builds the form, wires
 * the buttons and pre-fills the image and role fields from those params. A radio group picks one
 * of three share kinds and toggles which input sections are visible. On commit the spinner text
 * becomes a SocialType, and the matching share method packs the inputs into a Bundle keyed by the
 * constants here, then calls onConfirm. The two image variants also write their inputs into
 * SDKParams and pass it to saveSDKParams.
 */
package com.lanrato.riversdk.hxbb.config;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.share.SocialType;

public class ShareParamsDialog extends Dialog implements View.OnClickListener {

    /**
     * Share kinds, stored in the Bundle under SHARE_TYPE and used by showEditParamsLayout to pick
     * the visible sections.
     */
    public static final int LINK_TYPE = 0;
    public static final int IMAGE_TYPE = 1;
    public static final int AWARD_TYPE = 2;

    /**
     * Bundle keys for onConfirm. Each share method fills only the keys its kind needs, so a
     * receiver should read SHARE_TYPE first. The key string for TITLE is "URL".
     */
    public static final String TITLE = "URL";
    public static final String LINK = "LINK";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String ROLE_ID = "ROLE_ID";
    public static final String ROLE_NAME = "ROLE_NAME";
    public static final String AWARD_ID = "AWARD_ID";
    public static final String SOCIAL_TYPE = "SOCIAL_TYPE";
    public static final String SHARE_TYPE = "SHARE_TYPE";


    private RadioGroup mRgShareType;
    private RadioButton mRbShareLink;
    private RadioButton mRbShareImage;
    private RadioButton mRbShareImageWithAward;

    private Spinner mSpinnerSocialtype;

    private EditText mEditLink;
    private EditText mEditImagePath;
    private EditText mEditServerid;
    private EditText mEditRoleid;
    private EditText mEditRolename;
    private EditText mEditAwardid;
    private EditText mEditTitle;

    private Button mBtnCommit;
    private Button mBtnCancel;

    private LinearLayout mLlShareLink;
    private LinearLayout mLlShareImage;
    private LinearLayout mLlShareImageWithAward;

    /**
     * The activity is the context given to SDKParams.saveSDKParams; callback receives the commit
     * or cancel outcome.
     */
    private Activity activity;
    private ParmasCallback callback;

    private SDKParams mSDKParams;

    /**
     * onConfirm receives a Bundle built by one of the three share methods. Within this class,
     * onCancel is called only from the cancel button.
     */
    public interface ParmasCallback{
        void onCancel();

        void onConfirm(Bundle bundle);
    }

    public ShareParamsDialog(Activity activity, ParmasCallback callback) {
        // A theme id of 0 makes Dialog fall back to the context's default dialog theme.
        super(activity, 0);
        this.activity = activity;
        this.callback = callback;
        mSDKParams = SDKParams.getSDKParams(activity);
        if(mSDKParams == null){
            mSDKParams = new SDKParams();
        }
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so layout parameters on the root view are not applied;
        // setContentView below attaches the result to the dialog.
        View v = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "layout_share_params"), null);

        mRgShareType = (RadioGroup) v.findViewById(ResourceUtils.getResourceId(getContext(), "rg_share_type"));

        mRbShareLink = (RadioButton) v.findViewById(ResourceUtils.getResourceId(getContext(), "rb_share_link"));
        mRbShareImage = (RadioButton) v.findViewById(ResourceUtils.getResourceId(getContext(), "rb_share_image"));
        mRbShareImageWithAward = (RadioButton) v.findViewById(ResourceUtils.getResourceId(getContext(), "rb_share_image_with_award"));
        mSpinnerSocialtype = (Spinner) v.findViewById(ResourceUtils.getResourceId(getContext(), "spinner_socialtype"));
        mEditTitle = (EditText) v.findViewById(ResourceUtils.getResourceId(getContext(), "edit_title"));
        mEditLink = (EditText) v.findViewById(ResourceUtils.getResourceId(getContext(), "edit_link"));

        mLlShareLink = (LinearLayout) v.findViewById(ResourceUtils.getResourceId(getContext(), "ll_share_link"));
        mEditImagePath = (EditText) v.findViewById(ResourceUtils.getResourceId(getContext(), "edit_image_path"));

        mLlShareImage = (LinearLayout) v.findViewById(ResourceUtils.getResourceId(getContext(), "ll_share_image"));
        mEditServerid = (EditText) v.findViewById(ResourceUtils.getResourceId(getContext(), "edit_serverid"));
        mEditRoleid = (EditText) v.findViewById(ResourceUtils.getResourceId(getContext(), "edit_roleid"));
        mEditRolename = (EditText) v.findViewById(ResourceUtils.getResourceId(getContext(), "edit_rolename"));
        mEditAwardid = (EditText) v.findViewById(ResourceUtils.getResourceId(getContext(), "edit_awardid"));

        mLlShareImageWithAward = (LinearLayout) v.findViewById(ResourceUtils.getResourceId(getContext(), "ll_share_image_with_award"));

        mBtnCommit = (Button) v.findViewById(ResourceUtils.getResourceId(getContext(), "btn_commit"));
        mBtnCancel = (Button) v.findViewById(ResourceUtils.getResourceId(getContext(), "btn_cancel"));

        mBtnCommit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        // Starts on the first spinner entry; the entry's text must match a SocialType constant
        // name for valueOf in onClick to succeed.
        mSpinnerSocialtype.setSelection(0);
        setContentView(v);

        // Registered after setContentView and never invoked once at setup, so the sections shown
        // at first come from the layout until the user changes the radio selection.
        mRgShareType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mRbShareLink.getId()) {
                    showEditParamsLayout(LINK_TYPE);
                } else if (checkedId == mRbShareImage.getId()) {
                    showEditParamsLayout(IMAGE_TYPE);
                } else if (checkedId == mRbShareImageWithAward.getId()) {
                    showEditParamsLayout(AWARD_TYPE);
                }
            }
        });
        // Only the image, role and award fields are pre-filled; title and link keep whatever the
        // layout gives them.
        mEditImagePath.setText(mSDKParams.getPicPath());
        mEditServerid.setText(mSDKParams.getServerId());
        mEditRoleid.setText(mSDKParams.getRoleId());
        mEditRolename.setText(mSDKParams.getRoleName());
        mEditAwardid.setText(mSDKParams.getAcheicementId());
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnCommit)) {
            int checkedRadioButtonId = mRgShareType.getCheckedRadioButtonId();
            // valueOf throws IllegalArgumentException if the spinner text is not exactly a
            // SocialType constant name.
            String strSocialType = mSpinnerSocialtype.getSelectedItem().toString();
            SocialType socialType = SocialType.valueOf(strSocialType);
            // If no radio button is checked (id -1), no branch runs and the dialog is dismissed
            // without calling either callback method.
            if (checkedRadioButtonId == mRbShareLink.getId()) {
                shareLink(socialType);
            } else if (checkedRadioButtonId == mRbShareImage.getId()) {
                shareImage(socialType);
            } else if (checkedRadioButtonId == mRbShareImageWithAward.getId()) {
                shareImageWithAward(socialType);
            }
            dismiss();
        }else if (v.equals(mBtnCancel)) {
            callback.onCancel();
            dismiss();
        }
    }


    private void showEditParamsLayout(int position){
        mLlShareLink.setVisibility(position == LINK_TYPE? View.VISIBLE:View.GONE);
        // Example: AWARD_TYPE (2) shows both the image section and the award section and hides the
        // link section, because an award share also needs an image path. LINK_TYPE (0) shows only
        // the link section.
        mLlShareImage.setVisibility((position == IMAGE_TYPE || position == AWARD_TYPE)? View.VISIBLE:View.GONE);
        mLlShareImageWithAward.setVisibility(position == AWARD_TYPE? View.VISIBLE:View.GONE);
    }

    /**
     * 分享链接
     * @param socialType
     */
    private void shareLink(SocialType socialType){
        // Link sharing writes nothing back to SDKParams; only title, link, social type and
        // SHARE_TYPE go into the Bundle.
        String title = mEditTitle.getText().toString().trim();
        String link = mEditLink.getText().toString().trim();

        Bundle param = new Bundle();
        param.putString(TITLE,title);
        param.putString(LINK,link);
        param.putSerializable(SOCIAL_TYPE,socialType);
        param.putInt(SHARE_TYPE,LINK_TYPE);

        callback.onConfirm(param);
    }

    /**
     * 分享图片
     * @param socialType
     */
    private void shareImage(SocialType socialType){
        String picPath = mEditImagePath.getText().toString().trim();

        // The path is saved before onConfirm runs, so the stored params already hold it whatever
        // the callback does.
        mSDKParams.setApplyParams(true);
        mSDKParams.setPicPath(picPath);
        SDKParams.saveSDKParams(activity,mSDKParams);

        Bundle param = new Bundle();
        param.putSerializable(SOCIAL_TYPE,socialType);
        param.putString(IMAGE_PATH,picPath);
        param.putInt(SHARE_TYPE,IMAGE_TYPE);
        callback.onConfirm(param);
    }

    /**
     * 分享图片带奖励
     * @param socialType
     */
    private void shareImageWithAward(SocialType socialType){
        String picPath = mEditImagePath.getText().toString().trim();
        String serverid = mEditServerid.getText().toString().trim();
        String roleid = mEditRoleid.getText().toString().trim();
        String rolename = mEditRolename.getText().toString().trim();
        String awardid = mEditAwardid.getText().toString().trim();

        // Writes all five inputs into SDKParams, the same object whose values pre-fill these
        // fields in initView, before building the Bundle.
        mSDKParams.setApplyParams(true);
        mSDKParams.setServerId(serverid);
        mSDKParams.setRoleId(roleid);
        mSDKParams.setRoleName(rolename);
        mSDKParams.setAcheicementId(awardid);
        mSDKParams.setPicPath(picPath);
        SDKParams.saveSDKParams(activity,mSDKParams);

        Bundle param = new Bundle();
        param.putSerializable(SOCIAL_TYPE,socialType);
        param.putString(IMAGE_PATH,picPath);
        param.putString(SERVER_ID,serverid);
        param.putString(ROLE_ID,roleid);
        param.putString(ROLE_NAME,rolename);
        param.putString(AWARD_ID,awardid);
        param.putInt(SHARE_TYPE,AWARD_TYPE);
        callback.onConfirm(param);
    }

    //禁止修改字体大小
    @Override
    public void show() {
        ResourceUtils.forbidFontChange(getContext(),getContext().getResources());
        super.show();
    }
}
