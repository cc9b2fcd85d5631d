package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

/**
 * 商店组件Handler
 */
public abstract class PurchaseHandler implements ComponentHandler {

    /**
     * 支付取消
     */
    public static final int RESULT_NONE = 0;
    /**
     * 支付失败
     */
    public static final int RESULT_FAILED = -1;
    /**
     * 支付成功
     */
    public static final int RESULT_SUCCESS = 1;

    /**
     * 配置初始化
     *
     * @param context
     * @param purchaseConfig
     * @param listener
     */
    public abstract void initConfig(
            final Context context,
            final PlatformInfo.PlatformConfig purchaseConfig,
            final PurchaseListener<Integer> listener)
            throws Exception;

    /**
     * 开启支付调用
     *
     * @param orderInfo
     * @param listener
     */
    public abstract void startPurchase(
            final Activity activity,
            final OrderInfo orderInfo,
            final PurchaseListener<StorePurchaseData> listener)
            throws Exception;

    /**
     * 商品消耗
     *
     * @param storePurchaseData
     * @param listener
     */
    public abstract void deliverPurchase(
            final Context context,
            final StorePurchaseData storePurchaseData,
            final PurchaseListener<StorePurchaseData> listener)
            throws Exception;

    /**
     * 订单列表处理
     *
     * @param context
     * @param purchaseDataList
     * @param listener
     */
    public abstract void consumePurchases(
            final Context context,
            final List<StorePurchaseData> purchaseDataList,
            final PurchaseListener<Map<String, Object>> listener)
            throws Exception;

    /**
     * 未处理订单查询
     *
     * @param listener
     */
    public abstract void isSubscriptionsSupported(
            final Context context,
            final PurchaseListener<Integer> listener)
            throws Exception;

    /**
     * 查询商品详情
     *
     * @param productId
     * @param listener
     */
    public abstract void queryProductDetails(
            final Context context,
            final String productId,
            final PurchaseListener<PurchaseProductDetails> listener)
            throws Exception;

    /**
     * 查询商品详情
     *
     * @param listener
     */
    @Deprecated
    public void queryProductListLegacy(
            final Context context,
            final List<String> productIdList,
            final PurchaseListener<List<PurchaseProductDetails>> listener) {
    }

    /**
     * 查询商品详情列表
     *
     * @param type
     * @param listener
     */
    public void queryProductList(
            final Context context,
            final int type,
            final List<String> productIdList,
            final PurchaseListener<List<PurchaseProductDetails>> listener
    ) {
    }

    /**
     * 查询商品详情
     *
     * @param listener
     */
    public abstract void queryProductInfo(
            final Context context,
            final String productId,
            final PurchaseListener<PurchaseProductDetails> listener)
            throws Exception;

    /**
     * 预加载应用商店环境
     * @param context
     */
    public abstract void prepare(final Context context);

    /**
     * activity回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 订阅支付
     *
     * @param activity
     * @param orderInfo
     * @param listener
     */
    public abstract void startSubsPurchase(
            final Activity activity,
            final OrderInfo orderInfo,
            final PurchaseListener<StorePurchaseData> listener) throws Exception;

    /**
     * 订阅产品查询
     *
     * @param context
     * @param productId
     * @param listener
     */
    public abstract void queryPurchases(final Context context,
                                   final String productId,
                                   final PurchaseListener<List<StorePurchaseData>> listener) throws Exception;

}
