/*
 * Completes delivery for a store purchase. In automatic mode it shows a resupply dialog through
 * ResupplyManager, and when the dialog reports success it stores a result and passes the same
 * purchase data on to the next action. That result is marked successful only when the response has
 * result 1. Null data, an exception, manual mode (which queues the data with ResupplyManager), and
 * a dialog failure, cancel or contact-service request all go through handleResupplyError. That
 * method records a failed result with code 20060 and calls netErrorCallback.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.callback.ResupplyServiceCallback;
import com.lanrato.riversdk.core.resupply.ResupplyManager;

import java.util.Map;

import org.json.JSONObject;

public class ResupplyAction extends PurchaseAction<StorePurchaseData, PurchaseResult<StorePurchaseData>>{
    public static final String ACTION_NAME = "ResupplyAction";

	/**
	 * An optional hook, which may be null, used when the user asks for customer service from the
	 * dialog.
	 */
	private ContactServiceAction contactServiceAction;

	public ResupplyAction(String actionName, ContactServiceAction contactServiceAction) {
        super(actionName);
		this.contactServiceAction = contactServiceAction;
    }

	/**
	 * Defaults to true, so the two-argument constructor always resupplies through the dialog,
	 * while the three-argument constructor sets it from showTips.
	 */
	private boolean autoResupply = true;
	public ResupplyAction(String actionName, ContactServiceAction contactServiceAction, boolean showTips) {
		super(actionName);
		this.contactServiceAction = contactServiceAction;
		this.autoResupply = showTips;
	}

	@Override
	public void run(PurchaseAction.Chain preActionChain, final StorePurchaseData data) {
		final ActionChain realChain = (ActionChain)preActionChain;

		if(data == null){
			handleResupplyError(realChain.getContext(), realChain, data, ACTION_NAME,
					20060, "", null);
			return;
		}
		try {
			if(autoResupply) {
				startResupply(realChain, data);
			}else {
				// 将需要补单的凭证保存到本地管理
				ResupplyManager.getInstance().addTask(data);
				// 这里不执行后续流程，按失败返回
				handleResupplyError(realChain.getContext(), realChain, data, ACTION_NAME,
						20060, "", null);
			}
		}catch (Exception e){
			e.printStackTrace();
			handleResupplyError(realChain.getContext(), realChain, data, ACTION_NAME,
					20060, "", null);
		}
	}

	private void startResupply(final ActionChain realChain, final StorePurchaseData storePurchaseData) {

		PurchaseListener listener = realChain.listener;
		if(listener != null){
			listener.resupplyStart(storePurchaseData);
		}
		// The context must be an Activity to show the dialog. Any other context makes this cast
		// throw, and the catch in run then reports 20060.
		final Activity activity = (Activity)realChain.getContext();
		ResupplyManager.getInstance().showResupplyDialog(activity, storePurchaseData, new ResupplyServiceCallback<JSONObject>() {
			@Override
			public void onResupplySuccess(JSONObject result) {
				PurchaseListener listener = realChain.listener;
				if(listener != null){
					listener.resupplyEnd(1, "SUCCESS", storePurchaseData);
				}
				// A null response is handled as a dialog failure.
				if (result == null) {
					onResupplyFailure(null);
					return;
				}

				// optInt returns 0 when "result" is missing, so such a response is stored as a
				// failure with status 0 and code 20060, yet the chain still proceeds with the
				// purchase data.
				int code = result.optInt("result");
				String msg = result.optString("msg");
				if (code == 1) {
					setResupplyResult(storePurchaseData, true,
							1, 1,
							msg);
				} else {
					setResupplyResult(storePurchaseData, false,
							0,
							20060, msg);
				}
				// proceed receipt
				realChain.proceed(storePurchaseData);
			}

			@Override
			public void onResupplyFailure(String msg) {
				// A null or empty message falls back to the r1_network_error string resource.
				String errorMsg = TextUtils.isEmpty(msg)
						? ResourceUtils.getString(realChain.getContext(), "r1_network_error")
						: msg;
				PurchaseListener listener = realChain.listener;
				if(listener != null){
					listener.resupplyEnd(20060, errorMsg, storePurchaseData);
				}
				handleResupplyError(realChain.getContext(), realChain, storePurchaseData,
						ACTION_NAME, 20060, errorMsg, null);
			}

			@Override
			public void onContactService() {
				if (contactServiceAction != null) {
					contactServiceAction.contactCS(activity);
				}
				// Contacting service ends the action as a failure with the default message, just
				// as a cancel does.
				onResupplyFailure(null);
			}

			@Override
			public void onResupplyCancel() {
				onResupplyFailure(null);
			}
		});
	}

	/**
	 * Stores a failed result with status 2 and the message prefixed with "[10001]", while
	 * netErrorCallback receives the caller's status code and the unprefixed message. For example,
	 * an empty message becomes the network-error string, and the stored message becomes "[10001]"
	 * plus that string.
	 */
	private void handleResupplyError(Context context, ActionChain realChain, StorePurchaseData data,
									 String actionName, int statusCode,
									 String message, Map<String, Object> extInfo) {
		if (TextUtils.isEmpty(message)) {
			message = ResourceUtils.getString(context, "r1_network_error");
		}
		setResupplyResult(data, false,
				2,
				20060, "[10001]" + message);

		super.netErrorCallback(context, realChain, actionName, statusCode, message, extInfo);
	}

	private void setResupplyResult(StorePurchaseData data, boolean success, int statusCode, int errorCode, String message) {
		PurchaseResult<StorePurchaseData> result = new PurchaseResult<>(statusCode,
				errorCode, message,
				success, data);
		setPurchaseResult(result);
	}

	/**
	 * Supplied by the caller to open customer service from the given Activity.
	 */
	public interface ContactServiceAction {
		void contactCS(Activity activity);
	}
}
