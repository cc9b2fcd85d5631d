/*
 * Shows the privacy terms as a web page in a full-screen dialog that back presses and outside
 * touches cannot cancel, and reports the user's choice through a DialogCallback. The web view
 * comes from WebViewPool and gets a PrivacyJSMethod bridge named sdkCtrl. Accept does not confirm
 * directly: it asks the page to show its next protocol. Confirmation happens only when
 * viewProtocolFinish runs, which dismisses the dialog and calls onConfirm. Decline calls onCancel
 * without dismissing, so closing the dialog is left to the caller.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.DialogCallback;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewPool;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.global.webview.pur.WebUrlBuilder;

public class GlobalWebPrivacyDialog extends BaseDialog implements View.OnClickListener {

	public static final String TAG = "GlobalWebPrivacyDialog";
	private Activity activity;
	private DialogCallback clickListener;

	private SDKWebView webView;
	private FrameLayout contentFrame;
	private ProgressBar progressBar;
	private Button declineButton;
	private Button acceptButton;

	private ImageView iconView;

	private String url;

	/**
	 * Set once viewProtocolFinish has run, so onConfirm fires at most once per acceptance; Decline
	 * sets it back to false.
	 */
	private boolean protocolFinished = false;

	/**
	 * The layout and the page load are set up before fullScreen. With cancelling disabled, only
	 * Decline or the page's finish call can end the dialog.
	 */
	public GlobalWebPrivacyDialog(Activity activity, DialogCallback clickListener) {
		super(activity, ResourceUtils.getStyleId(activity, "g1_dialog_style"));
		this.activity = activity;
		this.clickListener = clickListener;
		initView();
		fullScreen();
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}


	private void setIcon() {
		if (iconView != null) {
			iconView.setImageResource(ResourceUtils.getDrawableId(activity.getApplicationContext(), "g1_sdk_icon"));
		}
	}

	/**
	 * Records a privacy-show event, wires both buttons, then places the pooled web view in
	 * fl_content_view and starts loading. setupWebView must run before addView and loadPage,
	 * because both use webView.
	 */
	private void initView() {
		RiverDataMonitor.getInstance().trackShowPrivacy();

		View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_webview_privacy_layout"), null);
		declineButton = view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_decline"));
		acceptButton = view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_accept"));
		declineButton.setText(ResourceUtils.getString(getContext(), "g1_sdk_dialog_decline_btn_text"));
		acceptButton.setText(ResourceUtils.getString(getContext(), "g1_sdk_dialog_accept_btn_text"));
		declineButton.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		contentFrame = view.findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
		progressBar = view.findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));
		iconView = view.findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));
		setIcon();
		setupWebView();

		SdkInformation.getInstance().getUserBundle().getBoolData("RiverSDK.HideSDKLogo", false);

		contentFrame.addView(webView);
		setContentView(view);

		// show webpage.
		loadPage();
	}



	@Override
	public void onClick(View v) {
		// Report Click Button Action
		RiverDataMonitor.getInstance().trackViewClick(this, v);

		// Declining only notifies the callback; the dialog stays on screen.
		if (v.equals(declineButton)) {
			protocolFinished = false;
			if (clickListener != null) {
				clickListener.onCancel();
			}
		} else if (v.equals(acceptButton)) {
			// Builds the argument text "showNextProtocol","" (the quoted method name and a quoted
			// empty parameter) and passes it to the page's callJavascriptMethod.
			StringBuilder sb = new StringBuilder();
			sb.append("\"");
			sb.append(PrivacyJSMethod.SHOWNEXTPROTOCOL);
			sb.append("\"");
			sb.append(",");
			sb.append("\"");
			sb.append("\"");
			webView.invokeJSMethod(PrivacyJSMethod.JS_METHOD, sb.toString());
		}
	}


	/**
	 * url is not set anywhere else in this class, so when it is null or empty the install service
	 * address from WebUrlBuilder is loaded.
	 */
	private void loadPage() {
		if (StringUtils.isEmpty(url)) {
			url = WebUrlBuilder.getInstallServiceUrl();
		}
		webView.loadUrl(url);
	}

	/**
	 * Takes a web view from the pool for this activity, lets it drive progressBar, and exposes a
	 * PrivacyJSMethod bound to it under the JavaScript name sdkCtrl.
	 */
	private void setupWebView() {
		webView = WebViewPool.getInstance().takeWebView(activity);
		webView.setProgressBar(progressBar);
		SDKJSMethod sdkjsMethod = new PrivacyJSMethod();
		sdkjsMethod.setWebView(webView);
		webView.addJavascriptInterface(sdkjsMethod, "sdkCtrl");
	}

	private class PrivacyJSMethod extends GlobalJSMethod {
		private static final String TAG = "PrivacyJSMethod";

		public static final String JS_METHOD = "callJavascriptMethod";
		public static final String SHOWNEXTPROTOCOL = "showNextProtocol";

		/**
		 * protocolFinished guards this, so repeated reports dismiss the dialog and call onConfirm
		 * only once. The dialog is dismissed before the callback runs.
		 */
		public void viewProtocolFinish(String params) {
			if (!protocolFinished) {
				protocolFinished = true;
				LogHelper.i(TAG, "viewProtocolFinish params = " + params);
				GlobalWebPrivacyDialog.this.dismiss();
				if (clickListener != null) {
					clickListener.onConfirm();
				}
			}
		}
	}
}
