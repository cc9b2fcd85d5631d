/*
 * Queries the store, through the chain's purchase handler, for purchases of the product in the
 * chain's purchase info, without needing any order data. Cancel, error and failure finish the
 * chain with statuses -1, 2 and 0 and report 20009 to the listener, and success is handed to
 * dispatchPurchases. There the chain's PurchaseFlow may divert the list to another stage.
 * Otherwise the list becomes this action's purchase result and the chain finishes with status 1.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.listener.PurchaseFlow;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

/**
 *
 * 查询指定商品ID收据信息
 * (以商品ID为维度,来查询拉起的结果，无需订单信息)
 *
 *	 -1->取消
 *	 0、2->查询失败
 *	 1->成功
 */
public class QueryPurchasesAction extends PurchaseAction<Object, PurchaseResult<List<StorePurchaseData>>>{
	public static final String ACTION_NAME = "QueryPurchasesAction";

	public QueryPurchasesAction(String actionName){
		super(actionName);
	}

	@Override
	public void run(PurchaseAction.Chain preActionChain, final Object filter) {
		final ActionChain realChain = (ActionChain)preActionChain;
		PurchaseListener listener = realChain.listener;

		if(listener != null){
			listener.queryPurchaseStart(realChain.purchaseInfo);
		}
		try {
			// The product ID of realChain.purchaseInfo is the only query key. A null purchaseInfo
			// throws here and ends in the catch below with code 20009.
			realChain.purchaseHandler.queryPurchases(realChain.getContext(), realChain.purchaseInfo.getProductId(), new com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<List<StorePurchaseData>>() {
				@Override
				public void onCancel() {
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						listener.queryPurchaseEnd(20009, "CANCEL", null);
					}
					realChain.finished(ACTION_NAME, -1, -1, "CANCEL", null);
				}

				@Override
				public void onError(int statusCode, String errorMessage, Map<String, Object> extInfo) {
					LogHelper.e(ACTION_NAME, "queryPurchase error = " + errorMessage);
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						listener.queryPurchaseEnd(20009, errorMessage, null);
					}
					// Unlike onFailure, this path keeps the handler's extInfo and finishes with
					// status 2 instead of 0.
					realChain.finished(ACTION_NAME, 2, statusCode, errorMessage, extInfo);
				}

				@Override
				public void onFailure(int statusCode, String errorMessage) {
					LogHelper.e(ACTION_NAME, "queryPurchase error = " + errorMessage);
					PurchaseListener listener = realChain.listener;
					if (listener != null) {
						listener.queryPurchaseEnd(20009, errorMessage, null);
					}
					realChain.finished(ACTION_NAME, 0, statusCode, errorMessage, null);
				}

				@Override
				public void onSuccess(List<StorePurchaseData> storePurchaseDatas) {
					dispatchPurchases(realChain, storePurchaseDatas, filter);
				}
			});
		}catch (Exception e){
			e.printStackTrace();

			listener = realChain.listener;
			if(listener != null){
				listener.queryPurchaseEnd(20009, e.toString(), null);
			}
			exceptionCallback(realChain.getContext(), realChain, QueryPurchasesAction.ACTION_NAME,
					20009, e);
		}
	}

	private void dispatchPurchases(ActionChain realChain, List<StorePurchaseData> list, Object filter){
		PurchaseFlow purchaseFlow = realChain.chainHelper;
		// With no chainHelper the check counts as 0, which accepts the list as it is. Any non-zero
		// value from checkPurchase is handed to dispatchStage, and no success is reported here in
		// that case.
		int checkSuccess = purchaseFlow == null ? 0 : purchaseFlow.checkPurchase(realChain.purchaseInfo, list);
		if (checkSuccess != 0){
			realChain.chainHelper.dispatchStage(checkSuccess, realChain, list);
			return;
		}

		PurchaseListener listener = realChain.listener;
		if(listener != null){
			listener.queryPurchaseEnd(1, "SUCCESS", list);
		}

		PurchaseResult<List<StorePurchaseData>> result = new PurchaseResult<>(1,
				1, "SUCCESS", true, list);
		setPurchaseResult(result);
		realChain.finished(ACTION_NAME, 1,
				1, "SUCCESS", null);
	}
}
