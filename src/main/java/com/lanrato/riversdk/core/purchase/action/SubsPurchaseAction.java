/*
 * Starts a subscription purchase for an OrderInfo through the chain's purchase handler, using the
 * chain's context as the Activity. A null order is rejected up front with status 0 and code 20031,
 * after the listener has already been told the purchase started. The handler's callback maps
 * cancel, error and failure to chain statuses -1, 2 and 0, and reports 20031 to the listener. On
 * success the store purchase data is stored as this action's result and the chain is finished with
 * status 1 rather than proceeding. Exceptions raised while starting are passed to
 * exceptionCallback with code 20031.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * 订阅支出
 *
 * 取消-1
 * 支付成功1
 * 支付失败
 */
public class SubsPurchaseAction extends PurchaseAction<OrderInfo, PurchaseResult<StorePurchaseData>> {
	public static final String ACTION_NAME = "SubsPurchaseAction";

	public SubsPurchaseAction(String actionName) {
		super(actionName);
	}

	@Override
	public void run(PurchaseAction.Chain preActionChain, final OrderInfo orderInfo) {
		LogHelper.i(ACTION_NAME, "launchSubscriptionPurchaseFlow orderInfo:" + StringUtils.objectToString(orderInfo));
		final ActionChain realChain = (ActionChain)preActionChain;
		PurchaseListener listener = realChain.listener;
		// The start event is sent before the null check, so a null order still produces both a
		// start event and an end event.
		if(listener != null){
			listener.inAppPurchaseStart(orderInfo);
		}

		if(orderInfo == null){
			String errMsg = "launchSubscriptionPurchaseFlow error! orderId is null!";
			LogHelper.e(ACTION_NAME, errMsg);
			listener = realChain.listener;
			if(listener != null){
				listener.inAppPurchaseEnd(20031, errMsg, null);
			}
			realChain.finished(ACTION_NAME, 0, 20031, errMsg, null);
			return;
		}
		// 发起支付
		try {
			// The context must be an Activity, and a failed cast lands in the catch below with
			// code 20031.
			Activity activity = (Activity)realChain.getContext();
			realChain.purchaseHandler.startSubsPurchase(activity, orderInfo, new com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<StorePurchaseData>() {

				@Override
				public void onCancel() {
					LogHelper.w(ACTION_NAME, "subsPurchase onCancel!!");
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						listener.inAppPurchaseEnd(20031, "CANCEL", null);
					}
					realChain.finished(ACTION_NAME, -1, -1, "CANCEL", null);
				}

				@Override
				public void onError(int statusCode, String errorMessage, Map<String, Object> extInfo) {
					// These log lines read realChain.purchaseInfo rather than the order, so
					// purchaseInfo must be non-null when the callback fires.
					LogHelper.w(ACTION_NAME, "subsPurchase onError[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + errorMessage);
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						listener.inAppPurchaseEnd(20031, errorMessage, null);
					}
					// Error keeps extInfo and uses status 2, while failure below drops it and uses
					// status 0.
					realChain.finished(ACTION_NAME, 2, statusCode, errorMessage, extInfo);
				}

				@Override
				public void onFailure(int statusCode, String errorMessage) {
					LogHelper.w(ACTION_NAME, "subsPurchase onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + errorMessage);
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						listener.inAppPurchaseEnd(20031, errorMessage, null);
					}
					realChain.finished(ACTION_NAME, 0, statusCode, errorMessage, null);
				}

				@Override
				public void onSuccess(StorePurchaseData purchase) {
					LogHelper.w(ACTION_NAME, "subsPurchase onSuccess!!!! purchase=" + StringUtils.objectToString(purchase));
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						listener.inAppPurchaseEnd(1, "SUCCESS", purchase);
					}
					PurchaseResult<StorePurchaseData> result = new PurchaseResult<>(1,
							1, "SUCCESS", true, purchase);
					// The purchase is stored before finished is called, so the result is in place
					// when the chain is told the action ended.
					setPurchaseResult(result);
					realChain.finished(ACTION_NAME, 1, 1, "SUCCESS", null);
				}
			});
		}catch (Exception e){
			e.printStackTrace();

			listener = realChain.listener;
			if(listener != null){
				listener.inAppPurchaseEnd(20031, e.toString(), null);
			}
			exceptionCallback(realChain.getContext(), realChain, SubsPurchaseAction.ACTION_NAME,
					20031, e, null);
		}
	}
}
