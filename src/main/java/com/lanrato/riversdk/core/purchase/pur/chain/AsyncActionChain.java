/*
 * Specializes the chain for a purchase whose order id arrives separately. An OrderInfo is cached
 * per PurchaseInfo in PurchaseChainBase.orderCache: it is created before the in-app purchase step,
 * handed to the deliver step, and updated when the order-id step succeeds. proceed intercepts
 * three named steps before delegating, and the result handlers jump straight to the consume step
 * after delivery, whether delivery succeeded or failed. Because consume may be reached by such a
 * jump, the step before it is found through the flow index string rather than by position. A
 * static aborted flag, cleared when a flow starts at index 0 and set by every notify method, makes
 * order-id results that arrive after the outcome be ignored; being static, it is shared by all
 * flows in the process.
 */
package com.lanrato.riversdk.core.purchase.pur.chain;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.PurchaseTask;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.action.ConsumeAction;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.action.async.DeliverAsyncAction;

import java.util.List;
import java.util.Map;

/**
 * 异步购买的Chain
 */
public class AsyncActionChain extends PurchaseChainBase {
    private static final String TAG = "AsyncPurchaseActionChain";
    /**
     * 用来标识本次购买流程是否已结束
     */
    private static boolean aborted = false;

    public AsyncActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction) {
        super(context, actions, index, purchaseHandler, purchaseAction);
    }

    public AsyncActionChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction, String actionFlow) {
        super(context, actions, index, purchaseHandler, purchaseAction,actionFlow);
    }

    @Override
    protected ActionChain createNextChain(Context context, List<PurchaseAction> actions, int index, PurchaseHandler purchaseHandler, PurchaseTask purchaseAction, String actionFlow) {
        // Keeps every later step under this class so that the overrides below keep applying.
        return new AsyncActionChain(getContext(), actions, index, purchaseHandler, purchaseAction, actionFlow);
    }

    /**
     * 从缓存中获取order
     */
    private OrderInfo findCachedOrder(PurchaseInfo purchaseInfo) {
        // Keyed by the purchase info, so all chains of one purchase share one order.
        return PurchaseChainBase.orderCache.get(purchaseInfo);
    }

    @Override
    public void proceed(Object params, int index) {
        // Index 0 marks a new flow, so the static flag is cleared here.
        if (index == 0) {
            LogHelper.d(TAG, "proceed purchase start!!");
            //每次购买前重置为false
            aborted = false;
        }
        if (0 <= index && index < actions.size()) {
            PurchaseAction currentAction = actions.get(index);
            switch (currentAction.actionName) {
                // Ensures an order exists and passes it, instead of the incoming params, to the
                // purchase step.
                case "InAppPurchaseAction":
                    startPurchase(params, index);
                    break;
                // Checks the step that ran before consume before letting consume start.
                case "ConsumeAction":
                    handleConsumeStart((ConsumeAction) currentAction, params, index);
                    break;
                // Hands the cached order to the deliver action before the inherited proceed starts
                // it.
                case "DeliverAsyncAction":
                    // 将缓存的Order交给DeliverAsyncAction后继续执行
                    ((DeliverAsyncAction) currentAction).deliver(findCachedOrder(purchaseInfo));
                    super.proceed(params, index);
                    break;
                default:
                    super.proceed(params, index);
                    break;
            }
        } else {
            // Indexes out of range, including the end of the list, go to the inherited handling.
            super.proceed(params, index);
        }
    }

    private void handleConsumeStart(ConsumeAction currentAction, Object params, int index) {
        LogHelper.d(TAG, "handleConsumeStart indexFlow=" + flowIndexes);
        // Looks up the step that ran before consume. For example, with flow string "01" and
        // consume at index 3, which is not yet in the string, the result is 1, so actions[1]'s
        // result is checked. An empty string falls back to index - 1, here 2.
        int targetIndex = getFlowIndex(index);
        targetIndex = (targetIndex == -1 ? index - 1 : targetIndex);
        PurchaseAction realConsumeAction = actions.get(targetIndex);
        PurchaseResult currPurchaseResult = realConsumeAction.getPurchaseResult();
        // A missing result ends the flow with failure 20040.
        if (realConsumeAction.getPurchaseResult() == null) {
            notifyFailure(20040, ERROR_MESSAGE);
            return;
        }
        // A result that is not successful but has status 0 still lets consume run. Anything else
        // ends as an error with that result's code.
        if (currPurchaseResult.isSuccess() || currPurchaseResult.getStatus() == 0) {
            super.proceed(params, index);
        } else {
            notifyError(currPurchaseResult.getCode(), currPurchaseResult.getMsg(), null);
        }
    }

    @Override
    protected void handleStepResult(String step, PurchaseResult purchaseResult, Object params) {
        // Each step name handled here replaces the default advance.
        switch (step) {
            case "GetOrderIdAsyncAction":
                handleOrderIdResult(purchaseResult);
                break;
            case "DeliverAsyncAction":
                // After a successful delivery, the flow jumps straight to the consume step,
                // skipping any actions in between; handleConsumeStart then checks whether consume
                // may start.
                try {
                    //跳转到consume阶段，进行异步的消耗
                    proceed(params, indexOfAction("ConsumeAction"));
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    // If the jump throws ClassCastException, the delivered result is reported as
                    // success.
                    notifySuccess(purchaseResult.getResult());
                }
                break;
            case "ConsumeAction":
                handleConsumeResult(purchaseResult);
                break;
            default:
                super.handleStepResult(step, purchaseResult, params);
        }
    }

    private void handleConsumeResult(PurchaseResult purchaseResult) {
        // This chain sits after consume, so index - 1 is consume's position, and that index is
        // already last in the flow string; the character before it names the step that led to
        // consume. For example, with flow "0134" and index 5, getFlowIndex(4) finds "4" at
        // position 3 and returns 3.
        int targetIndex = getFlowIndex(index - 1);
        targetIndex = (targetIndex == -1 ? index - 2 : targetIndex);
        StorePurchaseData params = (StorePurchaseData) actions.get(index - 1).getParams();
        // The outcome reported is that earlier step's result, not consume's own, unless the
        // earlier step has none.
        PurchaseAction realConsumeAction = actions.get(targetIndex);

        //优先使用关联action的结果，没有则使用当前结果
        PurchaseResult currPurchaseResult = realConsumeAction.getPurchaseResult() != null ? realConsumeAction.getPurchaseResult() : purchaseResult;
        // With no result at all, the flow ends with error 20040.
        if (currPurchaseResult == null) {
            notifyError(20040, ERROR_MESSAGE, null);
            return;
        }
        if (!currPurchaseResult.isSuccess()) {
            notifyError(currPurchaseResult.getCode(), currPurchaseResult.getMsg(), null);
        } else {
            try {
                notifySuccess(currPurchaseResult.getResult());
            } catch (ClassCastException e) {
                e.printStackTrace();
                notifyError(20040, ERROR_MESSAGE, null);
            }
        }
    }

    /**
     * Unlike the default handler, nothing proceeds from here; the order-id result only updates the
     * cache.
     */
    private void handleOrderIdResult(PurchaseResult purchaseResult) {
        // A result that arrives after the flow has reported its outcome is ignored.
        if (aborted) {
            LogHelper.d(TAG, "handleGetOrderIdSucc purchase was abort!!");
            return;
        }
        //缓存Order对象，已有缓存时只更新订单号
        if (purchaseResult != null && purchaseResult.getResult() instanceof OrderInfo) {
            OrderInfo newOrderInfo = (OrderInfo) purchaseResult.getResult();
            OrderInfo cachedOrder = findCachedOrder(purchaseInfo);
            // The first order seen for this purchase is cached as it is. Later ones only supply a
            // non-empty order id to the cached object, which keeps its other fields.
            if (cachedOrder == null) {
                PurchaseChainBase.orderCache.put(purchaseInfo, newOrderInfo);
            } else {
                if (StringUtils.isNotEmpty(newOrderInfo.getOrderId())) {
                    cachedOrder.setOrderId(newOrderInfo.getOrderId());
                }
            }
        }
    }

    @Override
    protected void handleErrorCallback(String step, int errorCode, String errorMsg, Map<String, Object> extParams) {
        // Consume and delivery errors are not final by default.
        switch (step) {
            case "ConsumeAction":
                handleErrorResult(errorCode, errorMsg, extParams);
                break;
            case "DeliverAsyncAction":
                try {
                    // A delivery error does not end the flow: it continues to the step after
                    // delivery with delivery's own params.
                    Object params = actions.get(index - 1).getParams();
                    LogHelper.d(TAG, "handleCallbackError continue next step. params:" + StringUtils.format(params));
                    proceed(params);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    super.handleErrorCallback(step, errorCode, errorMsg, extParams);
                }
                break;
            default:
                super.handleErrorCallback(step, errorCode, errorMsg, extParams);
        }
    }

    @Override
    protected void handleFailedCallback(String step, int errorCode, String errorMsg, Map<String, Object> extParams) {
        switch (step) {
            case "ConsumeAction":
                handleErrorResult(errorCode, errorMsg, extParams);
                break;
            case "DeliverAsyncAction":
                // A delivery failure jumps to the consume step with delivery's params, just as a
                // successful delivery does.
                DeliverAsyncAction realDeliverAction = (DeliverAsyncAction) actions.get(index - 1);
                try {
                    proceed(realDeliverAction.getParams(), indexOfAction("ConsumeAction"));
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    // Falls back to delivery's own result code and message.
                    notifyFailure(realDeliverAction.getPurchaseResult().getCode(), realDeliverAction.getPurchaseResult().getMsg());
                }
                break;
            default:
                super.handleFailedCallback(step, errorCode, errorMsg, extParams);
        }
    }

    private void startPurchase(Object params, int index) {
        // Reuses an order already cached for this purchase info. Otherwise it builds one from the
        // purchase info and product details and caches it; handleOrderIdResult can later set its
        // order id.
        OrderInfo cachedOrder = findCachedOrder(purchaseInfo);
        PurchaseProductDetails productDetails = params instanceof PurchaseProductDetails ? (PurchaseProductDetails) params : null;
        if (cachedOrder == null) {
            cachedOrder = modelFactory.buildOrder("", purchaseInfo, productDetails);
            PurchaseChainBase.orderCache.put(purchaseInfo, cachedOrder);
        }
        // Product details are replaced only when missing or not valid. The replacement comes from
        // params and is null when params are not PurchaseProductDetails.
        if (cachedOrder.getProductDetails() == null || !cachedOrder.getProductDetails().isVaild()) {
            cachedOrder.setProductDetails(productDetails);
        }
        super.proceed(cachedOrder, index);
    }

    private void handleErrorResult(int errorCode, String errorMsg, Map<String, Object> extParams) {
        // Same lookup as in handleConsumeResult: the step before consume, or else index - 2.
        int targetIndex = getFlowIndex(index - 1);
        targetIndex = (targetIndex == -1 ? index - 2 : targetIndex);
        PurchaseAction realDeliverAction = actions.get(targetIndex);
        PurchaseResult currPurchaseResult = realDeliverAction.getPurchaseResult();
        // With no earlier result, the original error and its extra params are passed on.
        if (currPurchaseResult == null) {
            notifyError(errorCode, errorMsg, extParams);
            return;
        }
        if (!currPurchaseResult.isSuccess()) {
            notifyError(currPurchaseResult.getCode(), currPurchaseResult.getMsg(), null);
        } else {
            // A consume error still ends in success when the earlier step succeeded, and that
            // step's result is reported.
            try {
                notifySuccess(currPurchaseResult.getResult());
            } catch (ClassCastException e) {
                e.printStackTrace();
                notifyError(errorCode, errorMsg, extParams);
            }
        }
    }

    @Override
    public void notifyCancel() {
        // Each outcome marks the flow aborted first, so a late order-id result cannot change the
        // cache.
        aborted = true;
        super.notifyCancel();
    }

    @Override
    public void notifyError(int errorCode, String errorMsg, Map<String, Object> extParams) {
        aborted = true;
        super.notifyError(errorCode, errorMsg, extParams);
    }

    @Override
    public void notifyFailure(int errorCode, String errorMsg) {
        aborted = true;
        super.notifyFailure(errorCode, errorMsg);
    }

    @Override
    public void notifySuccess(Object data) {
        aborted = true;
        super.notifySuccess(data);
    }
}
