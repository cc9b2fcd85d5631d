/*
 * Runs a purchase query that skips the store when purchase data was handed over at construction,
 * passing that data straight to the next action in the chain. Without such data it runs the
 * parent's query by product ID.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 *
 * 查询支付结果
 * (已持有上一步的支付数据时直接交给下一步，否则按商品ID查询)
 *
 */
public class QueryPurchases2Action extends QueryPurchasesAction{
	public static final String ACTION_NAME2 = "QueryPurchases2Action";

	private StorePurchaseData storePurchaseData;

	public QueryPurchases2Action(String actionName, StorePurchaseData preStorePurchaseData) {
		super(actionName);
		storePurchaseData = preStorePurchaseData;
	}

	@Override
	public void run(PurchaseAction.Chain preActionChain, final Object filter) {
		LogHelper.i(ACTION_NAME2, "queryInventory2 params:" + StringUtils.objectToString(filter));
		ActionChain realChain = (ActionChain)preActionChain;
		// A non-null preset record takes priority over filter, and in that case the listener gets
		// no query start or end events from this action.
		if(storePurchaseData != null){
			realChain.proceed(storePurchaseData);
			return;
		}
		super.run(preActionChain, filter);
	}
}
