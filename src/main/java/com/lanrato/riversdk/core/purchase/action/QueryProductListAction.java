/*
 * Asks the purchase handler on the chain for the details of a list of product IDs, and reports
 * start and end to the chain's listener and the outcome to the chain. The handler answers through
 * a callback. Cancel finishes the chain with status -1, while error and failure both go to
 * handleQueryError, and success goes to handleQueryResult. A non-empty result is cached, turned
 * into a JSONObject keyed by product ID, and stored as this action's purchase result, and then the
 * chain is finished with status 1. An exception thrown while starting the query is reported to the
 * listener and passed to exceptionCallback.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.utils.PurchaseProductCache;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 获取指定商品列表的信息
 *
 * 正常返回成功
 * 20010->失败
 * 20011->失败
 * 	-1->取消
 */
public class QueryProductListAction extends
		PurchaseAction<Object, PurchaseResult<JSONObject>> {
	/**
	 * Used both as the log tag and as the action name passed to realChain.finished, whatever name
	 * was given to the constructor.
	 */
	public static final String ACTION_NAME = "QueryProductListAction";

	/**
	 * These are passed unchanged to the handler. purchaseType also picks the listener's failure
	 * code: 1 gives 20010, and any other value gives 20011.
	 */
	private List<String> productIds;
	private int purchaseType;

	public QueryProductListAction(String actionName, int purchaseType, List<String> productIds) {
		super(actionName);
		this.purchaseType = purchaseType;
		this.productIds = productIds;
	}

	@Override
	public void run(PurchaseAction.Chain preActionChain, Object filter) {
		// The chain handed to run is cast to ActionChain, and its listener, handler and context
		// are read from it.
		final ActionChain realChain = (ActionChain)preActionChain;
		PurchaseListener listener = realChain.listener;

		if(listener != null){
			listener.queryProductListStart(productIds);
		}

		try {
			realChain.purchaseHandler.queryProductList(realChain.getContext(), purchaseType, productIds,
					new com.lanrato.riversdk.core.purchase.callback.PurchaseCallback<List<PurchaseProductDetails>>() {
						@Override
						public void onCancel() {
							PurchaseListener listener = realChain.listener;
							if (listener != null) {
								// A cancel is reported to the listener with the failure code for
								// the purchase type, but the chain itself is finished with -1 and
								// "CANCEL".
								int code = purchaseType == 1 ? 20010 : 20011;
								listener.queryProductListEnd(code, "CANCEL", null);
							}
							realChain.finished(ACTION_NAME, -1, -1, "CANCEL", null);
						}

						@Override
						public void onError(int statusCode, String msg, Map<String, Object> extInfo) {
							LogHelper.w(ACTION_NAME, "getSkuDetails onError statusCode = " + statusCode + " errorMsg = " + msg);
							// onError and onFailure share one path, so the extInfo map from
							// onError is not forwarded to the chain.
							handleQueryError(realChain, statusCode, msg);
						}

						@Override
						public void onFailure(int statusCode, String errorMsg) {
							LogHelper.w(ACTION_NAME, "getSkuDetails onFailure statusCode = " + statusCode + " errorMsg = " + errorMsg);
							handleQueryError(realChain, statusCode, errorMsg);
						}

						@Override
						public void onSuccess(List<PurchaseProductDetails> productDetails) {
							handleQueryResult(realChain, productDetails);
						}
					});
		}catch (Exception e){
			e.printStackTrace();
			// For example, purchaseType 2 reports 20011 to both the listener and
			// exceptionCallback.
			int code = purchaseType == 1 ? 20010 : 20011;
			listener = realChain.listener;
			if(listener != null){
				listener.queryProductListEnd(code, e.toString(), null);
			}
			exceptionCallback(realChain.getContext(), realChain, QueryProductListAction.ACTION_NAME, code, e);
		}

	}


	/**
	 * Reports the handler's own status code and message to the listener, then finishes the chain
	 * with status 0 and that same code, so callers see the store's code rather than 20010 or
	 * 20011.
	 */
	protected void handleQueryError(ActionChain realChain,int statusCode,String errorMsg){
		PurchaseListener listener = realChain.listener;
		if(listener != null){
			listener.queryProductListEnd(statusCode, errorMsg, null);
		}
		String msg = "[ code = " + statusCode + " ] " + errorMsg;
		LogHelper.w(ACTION_NAME, "getSkuDetails onError msg = " + msg);
		realChain.finished(ACTION_NAME, 0, statusCode, errorMsg, null);
	}

	protected void handleQueryResult(ActionChain realChain, List<PurchaseProductDetails> productDetails) {
		// 此处返回结果直接封装成JSONObject类型
		if (productDetails == null || productDetails.size() == 0) {
			LogHelper.w(ACTION_NAME, "getSkuDetails error! JSONObject is null");
			int code = purchaseType == 1 ? 20010 : 20011;
			String msg = "getSkuDetails error! JSONObject is null";
			PurchaseListener listener = realChain.listener;
			if (listener != null) {
				listener.queryProductListEnd(code, msg, null);
			}
			realChain.finished(ACTION_NAME, 0, code, msg, null);
			return;
		}
		PurchaseListener listener = realChain.listener;
		if (listener != null) {
			// The listener receives the raw detail list, while the chain's result gets the JSON
			// form built in sendSuccessResult.
			listener.queryProductListEnd(1, "SUCCESS", productDetails);
		}

		// 缓存商品信息
		PurchaseProductCache.cacheProductDetails(productDetails);
		sendSuccessResult(productDetails, realChain);
	}
	/**
	 * Each product is stored as a JSON string under its product ID, so two details with the same
	 * ID leave only the last one. A detail that fails to be put is printed and skipped rather than
	 * failing the whole result.
	 */
	private void sendSuccessResult(List<PurchaseProductDetails> productDetails, ActionChain realChain) {
		JSONObject skuDetailsObject =new JSONObject();
		Gson gson = GsonProvider.getGson();
		for(PurchaseProductDetails item : productDetails){
			try {
				skuDetailsObject.put(item.getProductId(), gson.toJson(item));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		PurchaseResult<JSONObject> result = new PurchaseResult<>(1,
				1, "SUCCESS", true, skuDetailsObject);
		// The result is set before finished is called, so it is already in place when the chain is
		// told this action ended.
		setPurchaseResult(result);
		realChain.finished(ACTION_NAME, 1,
				1, "SUCCESS", null);
	}
}
