/*
 * Routes async purchase requests. It extends the global request utilities, tags Google Play orders
 * with the transaction id and the async purchase mode, and lazily chooses one parameter builder
 * per instance according to platform.
 */
package com.lanrato.riversdk.global.purchase.async;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.business.PurchaseParamsBuilder;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.global.googleplay.GlobalPurchaseRequestUtils;

public class AsyncPurchaseRequestRouter extends GlobalPurchaseRequestUtils {

    public AsyncPurchaseRequestRouter(PurchaseDao pPurchaseDao) {
        super(pPurchaseDao);
    }

    /**
     * pPlatformProductDetails must be non-null. For any platform other than GOOGLEPLAY, the
     * parent's order is returned without a transaction id or purchase mode.
     */
    @Override
    public OrderInfo createOrderInfo(String pOrderId, PurchaseInfo pPurchaseInfo, PurchaseProductDetails pPlatformProductDetails) {
        OrderInfo orderInfo = super.createOrderInfo(pOrderId, pPurchaseInfo, pPlatformProductDetails);
        if (pPlatformProductDetails.getPlatform() != PlatformInfo.Platform.GOOGLEPLAY) {
            return orderInfo;
        }

        // 只有GooglePlay异步支付才会涉及到购买流水号
        orderInfo.setTransId(pPurchaseInfo.getTransId());
        orderInfo.setPurchaseMode("2"); // 2是异步支付

        return orderInfo;
    }

    @Override
    protected PurchaseParamsBuilder getRequestUtils(PlatformInfo.Platform pPlatform) {
        // The builder is cached in paramsBuilder on the first call, so the first platform seen
        // decides the result for every later call on this instance. For example, a first call with
        // ONESTORE followed by a call with GOOGLEPLAY still returns the OneStore builder. Every
        // platform except ONESTORE gets the Google Play builder.
        if (paramsBuilder == null) {
            if (pPlatform == PlatformInfo.Platform.ONESTORE) {
                paramsBuilder = new OneStoreAsyncPurchaseRequestUtils();
            } else {
                paramsBuilder = new GpAsyncPurchaseRequestUtils();
            }
        }

        return paramsBuilder;
    }
}
