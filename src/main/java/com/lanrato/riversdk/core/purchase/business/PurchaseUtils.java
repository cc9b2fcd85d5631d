/*
 * Static helpers for the purchase flow that read shared SDK singletons (SdkInformation, UserInfo)
 * and hold no state of their own. They pick the store platform from the user bundle and fill in
 * missing account fields. They also copy data between the PurchaseInfo request and the OrderInfo
 * order record, in both directions. buildTransId makes a transaction ID before any result arrives
 * and marks it with a prefix that isAsyncTransId later checks, so the two must keep using the same
 * ASYNC_PREFIX.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;

/**
 * 支付辅助类。
 */
public class PurchaseUtils {

    private static final String TAG = "PurchaseUtils";

    /**
     * Marker prepended by buildTransId; isAsyncTransId only tests for it, so changing the text
     * makes IDs built earlier unrecognised.
     */
    private static final String ASYNC_PREFIX = "ASYNC_";

    /**
     * Maps the RiverSDK.Store entry of the user bundle to a platform. Matching is exact and
     * case-sensitive: "oneStore" gives ONESTORE and "huawei" gives HUAWEI. Anything else,
     * including a missing (null) value or "OneStore", falls back to GOOGLEPLAY.
     */
    public static PlatformInfo.Platform getPurchasePlatform() {
        String storeApi = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.Store");
        LogHelper.i(TAG, "getPurchasePlatform store=" + storeApi);
        PlatformInfo.Platform currentPlatform = PlatformInfo.Platform.GOOGLEPLAY; // 默认值
        if ("oneStore".equals(storeApi)) {
            currentPlatform = PlatformInfo.Platform.ONESTORE;
        } else if ("huawei".equals(storeApi)) {
            currentPlatform = PlatformInfo.Platform.HUAWEI;
        }
        return currentPlatform;
    }

    /**
     * Fills loginAccount and userId from the UserInfo singleton only where the request leaves them
     * null or empty, so values the caller set are kept; a null request is ignored.
     */
    public static void fillAccountInfo(PurchaseInfo info) {
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getLoginAccount())) {
            info.setLoginAccount(UserInfo.getInstance().getLoginAccount());
        }
        if (TextUtils.isEmpty(info.getUserId())) {
            info.setUserId(UserInfo.getInstance().getUserId());
        }
    }

    /**
     * 转换 OrderInfo
     */
    public static OrderInfo buildOrderInfo(String orderId, PurchaseInfo purchaseInfo,
                                           PurchaseProductDetails productDetails) {
        // Fields that do not depend on the request are set first, so a null purchaseInfo still
        // yields an order with gpId, orderId, product details and purchase mode filled in.
        OrderInfo orderInfo = new OrderInfo();
        // 设置通用信息
        orderInfo.setGpId(SdkInformation.getInstance().getAdvertisingId());
        orderInfo.setOrderId(orderId);
        orderInfo.setProductDetails(productDetails);
        // The order ID doubles as the transaction ID, and the mode is always PurchaseInfo.REWARD
        // ("1"), whatever purchaseMode the request carries.
        orderInfo.setTransId(orderId);
        orderInfo.setPurchaseMode(PurchaseInfo.REWARD);
        if (purchaseInfo != null) {
            orderInfo.setProductId(purchaseInfo.getProductId());
            orderInfo.setCpOrderId(purchaseInfo.getCpOrderId());
            orderInfo.setRemark(purchaseInfo.getRemark());
            orderInfo.setRoleId(purchaseInfo.getRoleId());
            orderInfo.setRoleLevel(purchaseInfo.getRoleLevel());
            orderInfo.setRoleName(purchaseInfo.getRoleName());
            orderInfo.setServerId(purchaseInfo.getServerId());
            orderInfo.setPurchaseType(purchaseInfo.getPurchaseType());
            orderInfo.setProductDesc(purchaseInfo.getProductDesc());
            orderInfo.setTagCurrency(purchaseInfo.getTagCurrency());
            orderInfo.setTagMoney(purchaseInfo.getTagMoney());
            orderInfo.setCpProductId(purchaseInfo.getCpProductId());
            orderInfo.setLoginAccount(purchaseInfo.getLoginAccount());
            orderInfo.setUserId(purchaseInfo.getUserId());
            orderInfo.setReward(purchaseInfo.isReward());
            orderInfo.setPlatform(purchaseInfo.getPlatform());
        }
        return orderInfo;
    }

    /**
     * 由订单信息转换为购买信息
     */
    public static PurchaseInfo toPurchaseInfo(OrderInfo orderInfo) {
        // Null in, null out, so callers must check the result.
        if (orderInfo == null) {
            return null;
        }

        // The new request keeps its own defaults (for example transId "", purchaseMode "1",
        // channelSource "0") for every field not copied below.
        PurchaseInfo purchaseInfo = new PurchaseInfo();

        purchaseInfo.setUserId(orderInfo.getUserId());

        purchaseInfo.setLoginAccount(orderInfo.getLoginAccount());

        /*******************商品和购买数据关联的信息*******************/
        // 游戏角色ID
        purchaseInfo.setRoleId(orderInfo.getRoleId());

        // 角色名称
        purchaseInfo.setRoleName(orderInfo.getRoleName());

        // 角色等级
        purchaseInfo.setRoleLevel(orderInfo.getRoleLevel());

        // 角色所在区服ID
        purchaseInfo.setServerId(orderInfo.getServerId());

        // 商品备注
        purchaseInfo.setRemark(orderInfo.getRemark());

        // CP订单ID
        purchaseInfo.setCpOrderId(orderInfo.getCpOrderId());

        // 我方商品ID
        purchaseInfo.setProductId(orderInfo.getProductId());

        // 订阅类型
        purchaseInfo.setPurchaseType(orderInfo.getPurchaseType());

        // 是否是补单商品 【1：是补单商品 0：非补单商品】
        purchaseInfo.setReward(orderInfo.getExt());

        // 商品描述
        purchaseInfo.setProductDesc(orderInfo.getProductDesc());

        // 商品的货币标识
        purchaseInfo.setTagCurrency(orderInfo.getTagCurrency());

        // 商品的显示价格
        purchaseInfo.setTagMoney(orderInfo.getTagMoney());

        // CP商品ID
        purchaseInfo.setCpProductId(orderInfo.getCpProductId());

        // 是否是补单商品 【1：是补单商品 0：非补单商品】
        purchaseInfo.setReward(orderInfo.getReward());

        purchaseInfo.setPlatform(orderInfo.getPlatform());
        return purchaseInfo;
    }

    /**
     * 配置的预注册商品ID
     */
    public static String getPreRegisterId(Context context) {
        // The user-bundle value wins. The Android string resource gp_pre_register_product_id is
        // read only when that value is null or empty and a context is given; otherwise the bundle
        // value is returned as it is.
        String preRegisterId = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.PreRegisterId");
        if (TextUtils.isEmpty(preRegisterId) && context != null) {
            preRegisterId = ResourceUtils.getString(context, "gp_pre_register_product_id");
        }
        return preRegisterId;
    }

    /**
     * 提前生成一个：异步结果下的临时事务ID
     */
    public static String buildTransId(PurchaseInfo purchaseInfo) {
        // A null request gives an empty string, which isAsyncTransId treats as not async.
        if (purchaseInfo == null) {
            return "";
        }

        // A caller-supplied transId is returned unchanged and without the prefix, so
        // isAsyncTransId reports false for it unless it already starts with ASYNC_.
        if (!TextUtils.isEmpty(purchaseInfo.getTransId())) {
            return purchaseInfo.getTransId();
        }

        String appId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String gameId = ActivityUtils.getGameId();

        // Joins the config PRODUCTID, the user, role, server, CP order and product IDs, and the
        // game ID with no separator, then passes the text to EncryptUtils; Java string
        // concatenation writes a null field as "null".
        String transId = EncryptUtils.encrypt(
                appId +
                        purchaseInfo.getUserId() +
                        purchaseInfo.getRoleId() +
                        purchaseInfo.getServerId() +
                        purchaseInfo.getCpOrderId() +
                        purchaseInfo.getProductId() +
                        gameId
        );

        transId = ASYNC_PREFIX + transId;

        return transId;
    }

    /**
     * 是否属于异步事务的逐单号
     */
    public static boolean isAsyncTransId(String transId) {
        // Null or empty IDs are never async; otherwise only the prefix decides.
        if (StringUtils.isEmpty(transId)) {
            return false;
        }
        return transId.startsWith(ASYNC_PREFIX);
    }
}
