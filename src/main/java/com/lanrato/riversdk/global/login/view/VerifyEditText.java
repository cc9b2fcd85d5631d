/*
 * Compound input field for login forms, used from XML layouts. Custom attributes choose a hint, an
 * optional password input mode and a leading icon. The attribute constructor stores these values,
 * and onFinishInflate builds the child views and applies them. getText returns the trimmed entry.
 * The lifecycle hooks required by IView are left empty.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.view.IView;

public class VerifyEditText extends IView {

	public static final String TAG = "VerifyEditText";

	public static final String INPUTTYPE_ACCOUNT = "account";
	public static final String INPUTTYPE_PASSWORD = "password";

	private EditText etInputText;
	private ImageView ivPass;

	private ImageView ivInputIcon;
	private TextView tvError;


	/**
	 * -1 means the attribute was not given, and the matching set step then skips it.
	 */
	private int hintTextResId = -1;
	private String inputType = null;
	private int iconResId = -1;


	public VerifyEditText(Activity activity) {
		super(activity);
	}

	private void initView() {
		FrameLayout.inflate(getContext(),
				ResourceUtils.getLayoutId(getContext(), "g1_sdk_login_verify_edittext_layout"),
				this);

		etInputText = findViewById(ResourceUtils.getResourceId(getContext(), "et_input_text"));
		ivPass = findViewById(ResourceUtils.getResourceId(getContext(), "iv_pass_icon"));
		ivInputIcon = findViewById(ResourceUtils.getResourceId(getContext(), "iv_input_icon"));
		tvError = findViewById(ResourceUtils.getResourceId(getContext(), "tv_error"));

		// Registers this view itself as the text watcher, so IView's watcher methods see each
		// edit.
		etInputText.addTextChangedListener(this);
		setTag(TAG);

		// set input type and text hint
		setInputType();
		setHintText();

		setIcon();
	}

	private void setHintText() {
		if (hintTextResId != -1) {
			etInputText.setHint(hintTextResId);
		}
	}


	private void setIcon() {
		if (iconResId != -1) {
			ivInputIcon.setImageResource(iconResId);
		}
	}

	/**
	 * Only "password" changes the field. "account", null or any other value keeps the layout's
	 * default input type.
	 */
	private void setInputType() {
		if (StringUtils.isNotEmpty(inputType)) {
			if (INPUTTYPE_PASSWORD.equals(inputType)) {
				setEditTextPwdInputType(etInputText);
			}
		}
	}


	/**
	 * Trims surrounding whitespace, so "  abc " becomes "abc" and a blank entry becomes the empty
	 * string.
	 */
	public String getText() {
		return etInputText.getText().toString().trim();
	}


	/**
	 * Runs once the XML children are attached, so the lookups in initView can find them. By then
	 * the attribute constructor has already filled hintTextResId, inputType and iconResId.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	public VerifyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Styleable ids are resolved by name at run time. recycle returns the TypedArray to the
		// system and must come after the last read.
		TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, ResourceUtils.getStyleableArray(getContext(), "Global37VerifyEditText"));
		hintTextResId = mTypedArray.getResourceId(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_hintText"), -1);
		inputType = mTypedArray.getString(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_inputType"));
		iconResId = mTypedArray.getResourceId(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_icon"), -1);
		mTypedArray.recycle();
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
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}
}
