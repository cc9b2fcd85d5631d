/*
 * A purchase-result stage that reports failed purchases to the data monitor and then passes every
 * event on. Status code 1 goes straight to the next stage. Any other status collects the error
 * code, message, order ids and failing step from the params map. It maps the step name to a stage
 * event name and looks up that stage's id. It then reports the result twice through
 * trackPurchaseFailed, once with the purchase platform and once without.
 */
package com.lanrato.riversdk.core.purchase.stage;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrato.riversdk.core.callback.purchase.PurchaseEvent;
import com.lanrato.riversdk.core.callback.purchase.PurchaseHandler2;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.flow.stage.StageIdFinder;
import com.lanrato.riversdk.core.purchase.business.PurchaseUtils;

import java.util.HashMap;
import java.util.Map;

public class PurchaseFailureTrackingStage extends PurchaseHandler2 {
    public PurchaseFailureTrackingStage(Activity activity, PurchaseHandler2 nextStage) {
        super(activity, nextStage);
    }

    /**
     * Folds related action names into one end-event name, and unlisted names give "unknown";
     * purchaseStep must not be null, because a switch on a null string throws
     * NullPointerException.
     */
    private String mapStepToEvent(String purchaseStep) {
        switch (purchaseStep) {
            case "InitAction":
            case "SubsInitAction":
                return "init_end";
            case "QueryAction":
            case "SubsQueryAction":
                return "query_product_end";
            case "GetOrderIdAction":
            case "GetOrderIdAsyncAction":
                return "get_orderid_end";
            case "InAppPurchaseAction":
            case "SubsPurchaseAction":
                return "inapp_purchase_end";
            case "DeliverAction":
            case "DeliverAsyncAction":
                return "deliver_end";
            case "ConsumeAction":
            case "ConsumeListAction":
            case "ReConsumeAction":
                return "consume_end";
            default:
                return "unknown";
        }
    }

    @Override
    protected int resolveResult(PurchaseEvent event) {
        PurchaseEvent.EventData eventData = event.getData();
        int statusCode = eventData.getStatusCode();
        if (statusCode == 1) {
            //成功走链
            return super.resolveResult(event);
        }
        //异常数据追踪
        Map<String, String> params = eventData.getParams();
        String errorCode = params.get("errorCode");
        String originalMsg = params.get("errorMsg");
        // ext is removed from params whenever it is present: here for status -1, or inside
        // buildFailureMessage for other failures, so later stages never see it.
        if (statusCode == -1 && params.containsKey("ext")) {//默认为用户取消，校验是否存在其他特殊消息
            String s = params.remove("ext");
            if (!TextUtils.isEmpty(s)) {
                errorCode = s;//替换code
            }
        }
        String msg = buildFailureMessage(statusCode, originalMsg, params);
        String purchaseStep = params.get("purchaseStep");
        String stageName = mapStepToEvent(purchaseStep);
// 支付链路失败事件埋点初始化
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("statusCode", String.valueOf(statusCode));
        extraParams.put("errorCode", errorCode);
        extraParams.put("msg", msg);
        extraParams.put("sdkOrderId", params.get("sdkOrderId"));
        extraParams.put("sdkTransId", params.get("sdkTransId"));
        extraParams.put("coOrderId", params.get("coOrderId"));
        extraParams.put("stage", stageName);
        // The stage id is looked up under "purchase" using the mapped event name, so every step
        // that maps to "unknown" shares one lookup.
        extraParams.put("stageId", String.valueOf(StageIdFinder.getInstance().getStageId("purchase", stageName)));
        // 获取渠道信息
        RiverDataMonitor.getInstance().trackPurchaseFailed(eventData.getPurchaseInfo(), PurchaseUtils.getPurchasePlatform(), extraParams);
        RiverDataMonitor.getInstance().trackPurchaseFailed(eventData.getPurchaseInfo(), extraParams);

        return super.resolveResult(event);
    }

    /**
     * Example: status 0, errorMsg "A" and ext "B" gives "A-B"; an ext equal to "A" or empty gives
     * just "A"; status -1 returns errorMsg without touching ext.
     */
    private String buildFailureMessage(int statusCode, String orignalMsg, Map<String, String> params) {
        if (statusCode == -1) {
            return orignalMsg;
        }
        //校验是否存在其他特殊消息
        if (!params.containsKey("ext")) {
            return orignalMsg;
        }
        //与原消息不同时拼接到原消息后
        String s = params.remove("ext");
        if (!TextUtils.isEmpty(s) && !s.equals(orignalMsg)) {
            return orignalMsg + "-" + s;
        }
        return orignalMsg;
    }
}
