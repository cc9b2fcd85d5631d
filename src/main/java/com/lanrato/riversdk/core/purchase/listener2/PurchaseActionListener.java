/*
 * Receives the stage callbacks of one store purchase flow (init, product query, SDK order id,
 * in-app purchase, delivery, consumption, purchase query, resupply), logs each with a timestamp
 * and sends a tracking event through trackStage. The end callbacks store the flow's PurchaseInfo,
 * OrderInfo and StorePurchaseData in fields, so later events and failure reports carry the SDK and
 * store order ids. Successful steps cache order and purchase records in ResupplyManager, and
 * delivery and consumption results later update or remove them. Delivery handling relies on
 * getOrderIdEnd and inAppPurchaseEnd having run first; otherwise it returns early or uses the
 * placeholder status -100. Error codes pass through UnitedStatusCodeStage before trackFailure
 * reports them.
 */
package com.lanrato.riversdk.core.purchase.listener2;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.purchase.PurchaseEvent;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseUtils;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.stage.UnitedStatusCodeStage;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.ResupplyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseActionListener extends PurchaseListener {
    public static final String LISTENER_TAG = "CPActionListener";
    /**
     * Set to true when init, product query, order id or in-app purchase ends with a code other
     * than 1, on every resupplyEnd, and when delivery and consumption are both complete; this
     * class never resets it.
     */
    protected boolean failed = false;
    protected Context context;
    /**
     * Filled by inAppPurchaseEnd; handleDeliveryResult and deliverStart read this field, not the
     * record passed to their callbacks.
     */
    protected StorePurchaseData storePurchaseData;
    protected PurchaseInfo purchaseInfo;
    protected OrderInfo orderInfo;
    protected PlatformInfo.Platform platform;
    protected BasePurchaseBusiness businessImpl;
    protected String tag;
    /**
     * Runs reportError's event data through its processCallback step, which may change the status
     * code and fill the errorCode and errorMsg entries.
     */
    protected UnitedStatusCodeStage statusReporter;

    public PurchaseActionListener(Context context, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                                  BasePurchaseBusiness businessImpl) {
        this.context = context;
        this.platform = platform;
        this.purchaseInfo = purchaseInfo;
        this.businessImpl = businessImpl;
        statusReporter = new UnitedStatusCodeStage(context, null);
        // Subclasses can replace the timestamp log tag by calling setTag after this constructor.
        setTag(LISTENER_TAG);
    }

    protected void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Maps the result code to a local status only when an order exists: 1 becomes 1, 20050 becomes
     * 0, 20051 becomes 2 and any other code becomes -1. Example: deliverEnd with 20051 leaves
     * status 2, which handleDeliveryResult treats as finished.
     */
    protected void updateOrderStatus(int purchaseEndCode) {
        if (orderInfo != null) {
            // 将结果码映射为本地订单状态
            switch (purchaseEndCode) {
                case 1:
                    orderInfo.setStatus(1);
                    break;
                case 20050:
                    orderInfo.setStatus(0);
                    break;
                case 20051:
                    orderInfo.setStatus(2);
                    break;
                default:
                    orderInfo.setStatus(-1);
                    break;
            }
        }
    }

    /**
     * Tracks the stage for every code, reports failures through the error center, and on success
     * marks the given record consumed before passing it to ResupplyManager.
     */
    @Override
    public void consumeEnd(int code, String msg, StorePurchaseData storePurchaseData) {
        LogHelper.d("CustomPurchaseActionListener",
                "consumeEnd code=" + code + " msg=" + msg + " storePurchaseData=" + storePurchaseData);
        LogHelper.d(tag, "consumeEnd timestamp:" + ActivityUtils.getCurrentTime());

        trackStage("consume_end");
        if (code != 1) {
            // 上报消耗失败
            String stage = "consume_end";
            reportError(code, msg, stage);
        } else {
            storePurchaseData.setConsumeStatus(1);
            ResupplyManager.getInstance().updateConsumeStatus(storePurchaseData);
        }
    }

    @Override
    public void consumeStart(StorePurchaseData storePurchaseData) {
        LogHelper.d("CustomPurchaseActionListener", "consumeStart storePurchaseData=" + storePurchaseData);
        LogHelper.d(tag, "consumeStart timestamp:" + ActivityUtils.getCurrentTime());
        trackStage("consume_start");
    }

    /**
     * A code of 1 or 20050 tracks the end stage. Only 20050 is also reported as an error. Every
     * code, including failures, then reaches handleDeliveryResult.
     */
    @Override
    public void deliverEnd(int code, String msg, StorePurchaseData purchaseData) {
        LogHelper.d("CustomPurchaseActionListener",
                "deliverEnd code=" + code + " msg=" + msg + " purchaseData=" + purchaseData);
        LogHelper.d(tag, "deliverEnd timestamp:" + ActivityUtils.getCurrentTime());
        // 1 与 20050 均记录为发货结束
        if (code == 1 || code == 20050) {
            trackStage("deliver_end");
        }
        if (code == 20050) {
            String stage = "deliver_end";
            reportError(code, msg, stage);
        }
        handleDeliveryResult(code);
    }

    @Override
    public void deliverStart(StorePurchaseData originalPurchase) {
        LogHelper.d("CustomPurchaseActionListener", "deliverStart originalPurchase=" + originalPurchase);
        LogHelper.d(tag, "deliverStart timestamp:" + ActivityUtils.getCurrentTime());
        trackStage("deliver_start");

        // Fills the payload only for the same purchase this flow received in inAppPurchaseEnd, and
        // only if the store left it empty, so an existing payload is never overwritten.
        if (storePurchaseData != null && storePurchaseData.equals(originalPurchase)
                && StringUtils.isEmpty(storePurchaseData.getDeveloperPayload())) {
            if (orderInfo != null && StringUtils.isNotEmpty(orderInfo.getTransId())) {
                // 交易中的透传参数强制使用sdk订单号
                storePurchaseData.setDeveloperPayload(orderInfo.getTransId());
            } else {
                // Without an SDK transaction id the record is handed to
                // ResupplyManager.hasValidDeveloperPayload. The boolean result is not checked
                // here.
                ResupplyManager.getInstance().hasValidDeveloperPayload(storePurchaseData);
            }
        }
    }

    /**
     * Stores the order before tracking, so the get_orderid_end event already carries its
     * sdkOrderId. A failed call still replaces any earlier order with the given one, which may be
     * null.
     */
    @Override
    public void getOrderIdEnd(int code, String msg, OrderInfo orderInfo) {
        LogHelper.d("CustomPurchaseActionListener",
                "getOrderIdEnd code=" + code + " msg=" + msg + " orderInfo=" + orderInfo);
        LogHelper.d(tag, "getOrderIdEnd timestamp:" + ActivityUtils.getCurrentTime());
        // SDK订单信息
        this.orderInfo = orderInfo;
        if (code == 1) {
            // 订单号获取成功，缓存SDK订单信息
            trackStage("get_orderid_end");
            // SDK订单信息
            if (orderInfo != null) {
                ResupplyManager.getInstance().saveOrderInfo(orderInfo);
            }
        } else {
            // 订单号获取失败，标记支付失败
            failed = true;
        }
    }

    @Override
    public void getOrderIdStart(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails) {
        LogHelper.d("CustomPurchaseActionListener",
                "getOrderIdStart purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails);
        LogHelper.d(tag, "getOrderIdStart timestamp:" + ActivityUtils.getCurrentTime());
        trackStage("get_orderid_start");
    }

    /**
     * Stores the purchase even on failure, so handleDeliveryResult and later events use whatever
     * record this call supplied. On success a non-null record is also cached for resupply.
     */
    @Override
    public void inAppPurchaseEnd(int code, String msg, StorePurchaseData storePurchaseData) {
        LogHelper.d("CustomPurchaseActionListener",
                "inAppPurchaseEnd code=" + code + " msg=" + msg + " storePurchaseData=" + storePurchaseData);
        LogHelper.d(tag, "inAppPurchaseEnd timestamp:" + ActivityUtils.getCurrentTime());
        this.storePurchaseData = storePurchaseData;
        if (code == 1) {
            trackStage("inapp_purchase_end");
            if (storePurchaseData != null) {
                // 缓存商城订单信息
                ResupplyManager.getInstance().saveStorePurchaseData(storePurchaseData);
            }
        } else {
            failed = true;
        }
    }

    @Override
    public void inAppPurchaseStart(OrderInfo orderInfo) {
        LogHelper.d("CustomPurchaseActionListener", "inAppPurchaseStart orderInfo=" + orderInfo);
        LogHelper.d(tag, "inAppPurchaseStart timestamp:" + ActivityUtils.getCurrentTime());
        trackStage("inapp_purchase_start");
    }

    /**
     * The PurchaseInfo passed here replaces the constructor's copy and feeds every later tracking
     * event and error report.
     */
    @Override
    public void initEnd(int code, String msg, PurchaseInfo purchaseInfo) {
        LogHelper.d("CustomPurchaseActionListener", "initEnd code=" + code + " msg=" + msg + " purchaseInfo=" + purchaseInfo);
        LogHelper.d(tag, "initEnd timestamp:" + ActivityUtils.getCurrentTime());
        this.purchaseInfo = purchaseInfo;
        if (code == 1) {
            trackStage("init_end");
        } else {
            failed = true;
        }
    }

    @Override
    public void initStart(PurchaseInfo purchaseInfo) {
        // Starts the pending-order query for resupply when the flow begins, without waiting for
        // it.
        LogHelper.d("CustomPurchaseActionListener", "initStart purchaseInfo=" + purchaseInfo);
        LogHelper.d(tag, "initStart timestamp:" + ActivityUtils.getCurrentTime());
        this.purchaseInfo = purchaseInfo;
        trackStage("init_start");
        // 补单
        ResupplyManager.getInstance().queryPendingOrdersAsync();
    }

    @Override
    public void queryProductEnd(int code, String msg, PurchaseProductDetails productDetails) {
        LogHelper.d("CustomPurchaseActionListener",
                "queryProductEnd code=" + code + " msg=" + msg + " productDetails=" + productDetails);
        LogHelper.d(tag, "queryProductEnd timestamp:" + ActivityUtils.getCurrentTime());
        if (code == 1) {
            // 查询商品信息成功
            trackStage("query_product_end");
        } else {
            // 查询商品信息失败，标记支付失败
            failed = true;
        }
    }

    @Override
    public void queryProductStart(String productId) {
        LogHelper.d("CustomPurchaseActionListener", "queryProductStart productId=" + productId);
        LogHelper.d(tag, "queryProductStart timestamp:" + ActivityUtils.getCurrentTime());
        trackStage("query_product_start");
    }

    /**
     * Errors are reported, but any returned purchases are still filtered and queued for resupply.
     */
    @Override
    public void queryPurchaseEnd(int code, String msg, List<StorePurchaseData> storePurchaseDatas) {
        LogHelper.d("CustomPurchaseActionListener",
                "queryPurchaseEnd code=" + code + " msg=" + msg + " storePurchaseDatas=" + storePurchaseDatas);
        LogHelper.d(tag, "queryPurchaseEnd timestamp:" + ActivityUtils.getCurrentTime());
        trackStage("query_purchase_end");
        if (code != 1) {
            // 上报查询失败
            String stage = "query_purchase_end";
            reportError(code, msg, stage);
        }
        if (storePurchaseDatas != null && storePurchaseDatas.size() > 0) {
            // 过滤掉领号相关的订单信息
            List<StorePurchaseData> purchaseList = new ArrayList<>();

            String preRegisterId = PurchaseUtils.getPreRegisterId(context);
            // Walks backwards so that removing index i does not shift the entries still to be
            // checked. Example: for [A, P, B] where P matches the pre-register id, B at index 2 is
            // kept, P at index 1 is removed and A at index 0 is kept. Removal changes the caller's
            // list itself.
            for (int i = storePurchaseDatas.size() - 1; i >= 0; i--) {
                if (storePurchaseDatas.get(i).getProductId().equals(preRegisterId)) {
                    storePurchaseDatas.remove(i);
                }
            }

            // Copies the filtered entries into a separate list, so the batch handed to
            // ResupplyManager is not the caller's list.
            purchaseList.addAll(storePurchaseDatas);

            if (purchaseList.size() > 0) {
                // 将剩余订单加入补单任务
                ResupplyManager.getInstance().addTaskBatch(purchaseList);
            }
        }
    }

    @Override
    public void queryPurchaseStart(PurchaseInfo purchaseInfo) {
        LogHelper.d("CustomPurchaseActionListener", "queryPurchaseStart purchaseInfo=" + purchaseInfo);
        LogHelper.d(tag, "queryPurchaseStart timestamp:" + ActivityUtils.getCurrentTime());
        this.purchaseInfo = purchaseInfo;
        trackStage("query_purchase_start");
    }

    /**
     * Sets the failed flag on every call, whatever the code, and tracks resupply_end only when the
     * code is 1.
     */
    @Override
    public void resupplyEnd(int code, String msg, StorePurchaseData storePurchases) {
        LogHelper.d("CustomPurchaseActionListener",
                "resupplyEnd code=" + code + " msg=" + msg + " storePurchases=" + storePurchases);
        LogHelper.d(tag, "resupplyEnd timestamp:" + ActivityUtils.getCurrentTime());
        failed = true;
        if (code == 1) {
            trackStage("resupply_end");
        }
    }

    @Override
    public void resupplyStart(StorePurchaseData originalPurchases) {
        LogHelper.d("CustomPurchaseActionListener", "resupplyStart originalPurchases=" + originalPurchases);
        LogHelper.d(tag, "resupplyStart timestamp:" + ActivityUtils.getCurrentTime());
        trackStage("resupply_start");
    }

    /**
     * 发货结果处理
     */
    protected void handleDeliveryResult(int deliverCode) {
        if (storePurchaseData == null) {
            // 空值
            return;
        }
        // 更新订单状态
        updateOrderStatus(deliverCode);
        int orderStatus;
        if (orderInfo == null) {
            // The placeholder status -100 never passes the ">= 1" check, so a flow with no SDK
            // order always takes the status-update branch.
            orderStatus = -100;
        } else {
            // 当前订单状态
            orderStatus = orderInfo.getStatus();
        }
        // Example: deliverCode 1 with an order gives status 1; if the purchase is already
        // consumed, its records are removed, and otherwise status 1 is saved so resupply can
        // finish the consumption. Code 20050 gives status 0 and is always saved.
        if (storePurchaseData.getConsumeStatus() == 1 && orderStatus >= 1) {
            // 消耗成功，并且发货成功/无需再次发货
            failed = true;
            ResupplyManager.getInstance().removeOrderAndPurData(storePurchaseData.getDeveloperPayload(),
                    storePurchaseData.getOrderId());
        } else {
            // 消耗或发货未完成，更新本地订单状态
            ResupplyManager.getInstance().updateOrderStatus(storePurchaseData.getDeveloperPayload(), orderStatus);
        }
    }


    @Override
    public void consumeStart(List<StorePurchaseData> storePurchaseDatas) {
        LogHelper.d("CustomPurchaseActionListener", "consumeStart storePurchaseDatas=" + storePurchaseDatas);
        LogHelper.d(tag, "consumeListStart timestamp:" + ActivityUtils.getCurrentTime());
        trackStage("consume_start");
    }

    /**
     * Batch form of consumeEnd. On success only the records in succList are marked consumed.
     * unConsumeMap is only logged. On failure nothing is marked and one error is reported for the
     * whole batch.
     */
    @Override
    public void consumeEnd(int code, String msg, List<StorePurchaseData> succList, Map<StorePurchaseData, PurchaseResult> unConsumeMap) {
        LogHelper.d("CustomPurchaseActionListener", "consumeEnd code=" + code + " msg=" + msg
                + " succList=" + succList + " unConsumeMap=" + unConsumeMap);
        LogHelper.d(tag, "consumeListEnd timestamp:" + ActivityUtils.getCurrentTime());
        trackStage("consume_end");
        if (code == 1) {
            if (succList != null && succList.size() > 0) {
                // 更新消耗成功的商品信息
                ResupplyManager.getInstance().updateConsumeStatusBatch(succList);
            }
        } else {
            // 上报消耗失败
            String stage = "consume_end";
            reportError(code, msg, stage);
        }
    }

    /**
     * Builds each stage event from the current fields. Missing order or purchase ids become empty
     * strings, and the type is always "google" whichever platform the flow runs on.
     */
    protected void trackStage(String stage) {
        Map<String, Object> pointMap = new HashMap<>();
        TrackEventUtil.addPurchaseParams(purchaseInfo, pointMap);
        pointMap.put("type", "google");
        pointMap.put("stage", stage);
        pointMap.put("sdkOrderId", orderInfo == null ? "" : orderInfo.getOrderId());
        pointMap.put("coOrderId", storePurchaseData == null ? "" : storePurchaseData.getOrderId());
        RiverDataMonitor.getInstance().trackPurchaseStatus(stage, pointMap);
    }

    /**
     * Drops the cached SDK order keyed by its transaction id; does nothing if there is no order or
     * the id is empty.
     */
    protected void reportPendingOrder() {
        if (orderInfo != null && StringUtils.isNotEmpty(orderInfo.getTransId())) {
            // 移除本地缓存的订单信息
            ResupplyManager.getInstance().removeOrderInfo(orderInfo.getTransId());
        }
    }

    /**
     * 经错误中心处理后上报失败信息
     */
    protected void reportError(int code, String errorMsg, String stage) {
        // The event takes its platform from the "RiverSDK.Store" entry of the SDK user bundle, not
        // from the platform field, which only trackFailure uses.
        int statusCode = code;
        Map<String, String> extraParams = new HashMap<>(8);
        extraParams.put("msg", errorMsg);
        PurchaseEvent.EventData data = new PurchaseEvent.EventData();
        data.setPlatform(SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.Store"));
        data.setPurchaseInfo(purchaseInfo);
        data.setStatusCode(statusCode);
        data.setParams(extraParams);
        // 处理错误中心
        statusReporter.processCallback(data);
        // Reads the status code and the errorCode and errorMsg entries back after processing, so
        // the failure event reports what the error center produced rather than the raw input code
        // and message.
        statusCode = data.getStatusCode();
        String errorCode = data.getParams().get("errorCode");
        String finalErrorMsg = data.getParams().get("errorMsg");
        trackFailure(String.valueOf(statusCode), errorCode, finalErrorMsg, stage);
    }


    /**
     * Adds the same sdkOrderId and coOrderId as trackStage, so failure events can be matched to
     * the stage events of the same order.
     */
    protected void trackFailure(String statusCode, String errorCode, String msg, String stage) {
        Map<String, Object> params = new HashMap<>();
        params.put("statusCode", String.valueOf(statusCode));
        params.put("errorCode", errorCode);
        params.put("msg", msg);
        params.put("stage", stage);
        params.put("sdkOrderId", orderInfo == null ? "" : orderInfo.getOrderId());
        params.put("coOrderId", storePurchaseData == null ? "" : storePurchaseData.getOrderId());
        RiverDataMonitor.getInstance().trackPurchaseFailed(purchaseInfo, platform, params);
    }
}
