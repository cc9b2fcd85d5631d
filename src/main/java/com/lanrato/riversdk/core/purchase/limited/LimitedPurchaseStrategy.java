/*
 * Decides whether a new purchase is blocked by a one-time purchase limit and, if so, reroutes the
 * action chain to end it. checkPurchase returns 0 for no limit. It returns 1 when an unconsumed
 * store purchase maps to an order with the same cpProductId, and 2 when a pending local order has
 * that cpProductId. dispatchStage then acts on that code. Both lookups run ResupplyManager queries
 * on TaskExecutor and wait up to 3000 ms each, treating timeouts and errors as no data.
 */
package com.lanrato.riversdk.core.purchase.limited;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.purchase.action.ConsumeListAction;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.listener.PurchaseFlow;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.ResupplyManager;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * @Description: 只能购买一次限制
 */
public class LimitedPurchaseStrategy implements PurchaseFlow {

    private static final String TAG = "CustomLimitedStrategy";

    /**
     * 检查未消耗列表
     *
     * @param purchaseInfo
     * @param unConsumePurchases
     * @return 1: 未消耗列表中有相同商品，不能继续支付 0: 无限制可以继续
     */
    private int hasLimitedInUnConsumePurchases(PurchaseInfo purchaseInfo, List<StorePurchaseData> unConsumePurchases) {
        // Each purchase triggers its own blocking lookup, so four purchases whose lookups all time
        // out hold the caller for up to 12 seconds.
        for (StorePurchaseData storePurchaseData : unConsumePurchases) {
            OrderInfo orderInfo = queryOrderInfo(storePurchaseData.getDeveloperPayload());
            LogHelper.d(TAG,"----------hasLimitedInUnConsumePurs-------------");
            LogHelper.d(TAG,"storePurchaseData:"+ StringUtils.toJsonString(storePurchaseData));
            LogHelper.d(TAG,"orderInfo:"+ StringUtils.toJsonString(orderInfo));
            // A purchase with no payload or no order record cannot be matched, so it is skipped
            // rather than counted as limited.
            if(orderInfo == null){
                continue;
            }

            String cpProductIdCache = purchaseInfo.getCpProductId();
            String cpProductIdOrder = orderInfo.getCpProductId();
            // Both ids must be non-empty, so two missing ids never count as a match.
            if(StringUtils.isNotEmpty(cpProductIdCache)
                    && StringUtils.isNotEmpty(cpProductIdOrder)
                    && cpProductIdCache.equals(cpProductIdOrder)){
                return 1;
            }
        }
        return 0;
    }


    @Override
    public int checkPurchase(PurchaseInfo purchaseInfo, List<StorePurchaseData> unConsumePurchases) {

        int result = 0;

        // A null info or a closed limit switch skips both checks and allows the purchase.
        if(purchaseInfo == null || !purchaseInfo.isOpenLimited()){
            return result;
        }

        //①cpProductId匹配未消耗商品
        if (unConsumePurchases != null && unConsumePurchases.size() > 0) {
            result = hasLimitedInUnConsumePurchases(purchaseInfo, unConsumePurchases);
        }

        //②在本地订单记录中匹配商品
        if(0 == result){
            result = checkLimitedInStoreList(purchaseInfo);
        }

        return result;
    }

    private OrderInfo queryOrderInfo(String transId) {
        if(StringUtils.isEmpty(transId)){
            return null;
        }
        // Blocks the calling thread until the lookup finishes or 3000 ms pass. Any failure,
        // including a timeout, returns null, so the purchase is treated as unmatched.
        Future<OrderInfo> future = TaskExecutor.getInstance().submit(new Callable<OrderInfo>() {
            @Override
            public OrderInfo call() throws Exception {
                return ResupplyManager.getInstance().getOrderInfoByTransId(transId);
            }
        }, null);

        try {
            return future.get(3000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | CancellationException e) {
            LogHelper.exception(TAG, e);
            return null;
        } catch (Exception e) {
            LogHelper.exception(TAG, e);
            return null;
        }
    }

    private int checkLimitedInStoreList(PurchaseInfo purchaseInfo) {
        List<OrderInfo> pendingOrderInfos = queryAllOrderInfos();

        if(pendingOrderInfos == null ||  pendingOrderInfos.size() == 0){
            return 0;
        }

        for(OrderInfo orderInfo:pendingOrderInfos){
            // Only the order's id is checked for emptiness; if the purchase's id is null, equals
            // returns false.
            if(StringUtils.isNotEmpty(orderInfo.getCpProductId()) && orderInfo.getCpProductId().equals(purchaseInfo.getCpProductId())){
                return 2;
            }
        }

        return 0;
    }

    private List<OrderInfo> queryAllOrderInfos() {
        // Uses the same 3000 ms bounded wait as queryOrderInfo. A timeout or error yields null,
        // which checkLimitedInStoreList treats as no pending orders.
        Future<List<OrderInfo>> future = TaskExecutor.getInstance().submit(new Callable<List<OrderInfo>>() {
            @Override
            public List<OrderInfo> call() throws Exception {
                return ResupplyManager.getInstance().getPendingOrderInfos();
            }
        }, null);

        try {
            return future.get(3000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | CancellationException e) {
            LogHelper.exception(TAG, e);
            return null;
        } catch (Exception e) {
            LogHelper.exception(TAG, e);
            return null;
        }
    }

    /**
     * 处理购买限制
     *
     * @param limitedPos
     * @param realChain
     * @param unConsumePurchases
     */
    @Override
    public void dispatchStage(int limitedPos, ActionChain realChain, List<StorePurchaseData> unConsumePurchases) {

        LogHelper.d(TAG,"handleLimitedPurchase limitedPos="+limitedPos+" realChain="+realChain+" unConsumePurchases="+unConsumePurchases);

        // 触发购买结束监听
        realChain.listener.queryPurchaseEnd(1, "SUCCESS", unConsumePurchases);

        // The query-end listener has just been told the query succeeded with the unconsumed list.
        // The cancel action is then inserted at the chain's current index so it runs next.
        LimitedCancelAction limitedCancelAction = new LimitedCancelAction("FinishAction");
        realChain.insertAction(realChain.index, limitedCancelAction);

        // 未消耗列表中命中限制时，先消耗未消耗商品
        if (limitedPos == 1) {
            // Only code 1 adds this step. It is inserted at the same index after the cancel
            // action, so with index-based insertion it sits in front and consumes the matched
            // purchases before the cancel error is raised.
            ConsumeListAction limitedCusPurAction = new ConsumeListAction("ConsumeListAction");
            realChain.insertAction(realChain.index, limitedCusPurAction);
        }
        // Resumes the chain with the unconsumed list as input.
        realChain.proceed(unConsumePurchases);
    }

}
