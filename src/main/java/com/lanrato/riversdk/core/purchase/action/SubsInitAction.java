/*
 * Checks through the chain's purchase handler whether the store supports subscriptions before the
 * chain goes on. The listener sees initStart and then initEnd. Cancel, error and failure finish
 * the chain with statuses -1, 2 and 0 and report 20000. On success, a status of 1 forwards the
 * incoming filter to the next action, and any other status finishes with status 0, code 20000 and
 * a localized "not available" message. Exceptions raised while starting the check are reported
 * with 20000 through exceptionCallback.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;

import java.util.Map;

/**
 * 订阅初始化，检查是否支持订阅
 */
public class SubsInitAction extends PurchaseAction<Object, PurchaseResult<Integer>> {
	public static final String ACTION_NAME = "SubsInitAction";

	public SubsInitAction(String actionName) {
		super(actionName);
	}

	@Override
	public void run(PurchaseAction.Chain preActionChain, final Object filter) {
		LogHelper.i(ACTION_NAME, "subsInit params:" + StringUtils.objectToString(filter));
		final ActionChain realChain = (ActionChain)preActionChain;
		PurchaseListener listener = realChain.listener;
		if(listener != null){
			listener.initStart(realChain.purchaseInfo);
		}
		try {
			realChain.purchaseHandler.isSubscriptionsSupported(realChain.getContext(), new com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<Integer>() {
				@Override
				public void onCancel() {
					LogHelper.w(ACTION_NAME, "isSubscriptionsSupported onCancel");
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						listener.initEnd(20000, "CANCEL", realChain.purchaseInfo);
					}
					realChain.finished(ACTION_NAME, -1, -1, "CANCEL", null);
				}

				@Override
				public void onError(int statusCode, String msg, Map<String, Object> extInfo) {
					LogHelper.e(ACTION_NAME, "isSubscriptionsSupported onError code:" + statusCode + " msg:" + msg);
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						listener.initEnd(20000, msg, realChain.purchaseInfo);
					}
					// Error keeps the handler's extInfo and finishes with status 2, while failure
					// drops it and uses status 0.
					realChain.finished(ACTION_NAME, 2, statusCode, msg, extInfo);
				}

				@Override
				public void onFailure(int statusCode, String errorMsg) {
					LogHelper.e(ACTION_NAME, "isSubscriptionsSupported onFailure code:" + statusCode + " msg:" + errorMsg);
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						listener.initEnd(20000, errorMsg, realChain.purchaseInfo);
					}
					realChain.finished(ACTION_NAME, 0, statusCode, errorMsg, null);
				}

				@Override
				public void onSuccess(Integer status) {
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						// initEnd reports success whenever this callback fires, even when the
						// status is not 1 and the chain is then finished as a failure.
						listener.initEnd(1, "SUCCESS", realChain.purchaseInfo);
					}
					if (status.intValue() == 1) {
						// filter is passed on untouched, so the next action receives the same
						// input this one received.
						realChain.proceed(filter);
					} else {
						String errMsg = ResourceUtils.getString(realChain.getContext(), "r1_gp_subscriptions_are_not_available");
						realChain.finished(ACTION_NAME, 0, 20000,
								errMsg, null);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			listener = realChain.listener;
			if(listener != null){
				listener.initEnd(20000, e.toString(), realChain.purchaseInfo);
			}
			exceptionCallback(realChain.getContext(), realChain, SubsInitAction.ACTION_NAME,
					20000, e);
		}
	}
}
