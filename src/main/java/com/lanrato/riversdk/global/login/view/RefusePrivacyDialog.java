/*
 * Two-button modal dialog built from the refuse-privacy layout. Cancel and Confirm each report to
 * the DialogCallback and then close the dialog. Back presses and outside touches cannot dismiss
 * it, and it dims the screen behind it to 40%.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;

public class RefusePrivacyDialog extends BaseDialog implements View.OnClickListener {

	public static final String TAG = "RefusePrivacyDialog";

	private Activity activity;
	private DialogCallback clickListener;

	private Button cancelButton;
	private Button confirmButton;

	public RefusePrivacyDialog(Activity activity, DialogCallback clickListener) {
		super(activity);
		this.activity = activity;
		this.clickListener = clickListener;
		initView();
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		// The 0.4 dim level only takes effect with FLAG_DIM_BEHIND set, so both steps are needed.
		// They run after initView has set the content.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = 0.4f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_refuse_privacy_layout"), null);
		cancelButton = view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_cancel"));
		confirmButton = view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_confirm"));
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		RiverDataMonitor.getInstance().trackViewClick(this, v);
		// Each tap is tracked first. The callback then runs before dismiss, so the listener sees
		// the dialog still showing. A null listener still closes the dialog.
		if (v.equals(cancelButton)) {
			if (clickListener != null) {
				clickListener.onCancel();
			}
			dismiss();
		} else if (v.equals(confirmButton)) {
			if (clickListener != null) {
				clickListener.onConfirm();
			}
			dismiss();
		}
	}
}
