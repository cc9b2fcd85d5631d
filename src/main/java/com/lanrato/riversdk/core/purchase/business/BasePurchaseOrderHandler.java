/*
 * Base for server-side order handling used by the purchase business: it holds a PurchaseDao given
 * at construction, fills account data, and builds OrderInfo by default through PurchaseUtils.
 * Subclasses supply the three server calls, fetching order details, requesting an order id and
 * verifying a store purchase, each reporting through a RequestCallback.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import org.json.JSONObject;

public abstract class BasePurchaseOrderHandler implements PurchaseParamsBuilder {

    protected final PurchaseDao purchaseDao;

    public BasePurchaseOrderHandler(PurchaseDao purchaseDao) {
        this.purchaseDao = purchaseDao;
    }

    /**
     * Only fills the account fields through PurchaseUtils; it does not reject or check the info
     * itself.
     */
    protected void verifyPurchaseInfo(final PurchaseInfo purchaseInfo) {
        PurchaseUtils.fillAccountInfo(purchaseInfo);
    }

    /**
     * Default matches the fallback in BasePurchaseBusiness.buildOrder, which calls this when its
     * orderHandler is set; override to build orders differently.
     */
    public OrderInfo createOrderInfo(String orderId, PurchaseInfo purchaseInfo,
                                     PurchaseProductDetails productDetails) {
        OrderInfo orderInfo = PurchaseUtils.buildOrderInfo(orderId, purchaseInfo, productDetails);
        return orderInfo;
    }

    /**
     * 从服务器获取订单详细信息
     */
    public abstract void fetchOrderInfo(Activity activity, PurchaseInfo purchaseInfo,
                                        RequestCallback<JSONObject> subscriber);

    /**
     * 向服务端获取订单ID
     */
    public abstract void requestOrderId(final Activity activity, PurchaseInfo purchaseInfo,
                                        PurchaseProductDetails purchaseProductDetails,
                                        Bundle bundle,
                                        RequestCallback<String> requestCallback);

    /**
     * 验证Google Play支付结果
     */
    public abstract void verifyStorePurchase(final Activity activity, final PurchaseInfo purchaseInfo,
                                             final StorePurchaseData storePurchaseData, Bundle bundle,
                                             final RequestCallback<StorePurchaseData> requestCallback);

}
