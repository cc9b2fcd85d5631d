/*
 * Wraps the Google Play BillingClient behind listener-style calls for connecting, querying
 * purchases and product details, launching purchases and consuming them. Each public operation
 * stores the caller's application context, wraps its work in a tagged Task2 and hands it to
 * executeServiceRequest. That method runs the task at once when the client is ready and connected,
 * or else opens a fresh BillingServiceConnection that runs the task when setup finishes. Result
 * handlers first ask retryTask whether a timeout, disconnect or internal error should requeue the
 * same task, and only then map the BillingResult to listener success or failure. Purchase results
 * arrive separately in onPurchasesUpdated, which relies on the listener and SkuDetails stored by
 * launchPurchaseFlow, so all these calls share the context, client, current task and retry
 * counters.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play 支付管理：连接、查询、发起支付、消耗订单，并对部分错误进行重试.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * The task tags below double as retry keys: retryCounts is keyed by (tag, response code), so
     * every task created with the same tag shares one retry budget per code.
     */
    private static final String TAG = "BillingManagerV3";
    private static final String INIT_TASK_TAG = "INIT_TASK";
    private static final String SUBS_SUPPORT_TASK_TAG = "SUBS_SUPPORT_TAG";
    private static final String QUERY_PURCHASE_TASK_TAG = "QUERY_PURCHASE_TASK";
    private static final String QUERY_PRODUCT_TASK_TAG = "QUERY_PRODUCT_TASK";
    private static final String QUERY_PRODUCTLIST_TAG = "QUERY_PRODUCTLIST_TAG";
    private static final String LAUNCH_FLOW_TASK_TAG = "LAUNCH_FLOW_TASK";
    private static final String CONSUME_TASK_TAG = "CONSUME_TASK";
    /**
     * Local response code carried by INTERNAL_ERROR_RESULT; isRetryableError treats it like a
     * timeout or disconnect, and shouldRetry gives it the default limit of one retry because it
     * has no entry in RETRY_LIMITS.
     */
    private static final int INTERNAL_ERROR_CODE = -101;

    private static final int DEFAULT_RETRY_COUNT = 1;
    /**
     * Maximum retries per (tag, code) pair, read with a default of 1 in shouldRetry; for example a
     * disconnect may be retried twice for the same tag before the failure reaches the listener.
     */
    private static final SparseIntArray RETRY_LIMITS = new SparseIntArray();
    static {
        RETRY_LIMITS.put(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, 2);
        RETRY_LIMITS.put(BillingClient.BillingResponseCode.SERVICE_TIMEOUT, 1);
    }

    /**
     * Result fed into onSkuDetailsFinished when queryInventory finds no client, so that the normal
     * retry path can rebuild the connection instead of failing at once.
     */
    private static final BillingResult INTERNAL_ERROR_RESULT =
            BillingResult.newBuilder()
                    .setResponseCode(INTERNAL_ERROR_CODE)
                    .setDebugMessage("An internal error occurred.")
                    .build();

    private static final BillingResult DISCONNECTED_RESULT =
            BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                    .setDebugMessage("Service connection is disconnected.")
                    .build();

    /**
     * Holds the application context, replaced by each public call that receives a non-null
     * context; it is used to build the client and to look up error strings.
     */
    Context context;
    BillingClient billingClient;

    private String publicKey = "";
    private BillingServiceConnection serviceConnection;

    /**
     * The most recently queued task; onPurchasesUpdated reads it to decide whether a purchase-flow
     * result may trigger a relaunch.
     */
    private Task2 currentTask = null;
    /**
     * Count of retries already made per (task tag, response code); android.util.Pair compares both
     * members for equality, so a newly built key finds the stored entry.
     */
    private final Map<Pair<String, Integer>, Integer> retryCounts = new HashMap<>();
    //发起支付时设置的对象
    private SkuDetails skuDetails;
    /**
     * Set by launchPurchaseFlow and read by onPurchasesUpdated and handlePurchase; while it is
     * null, purchase updates are only logged.
     */
    PurchaseListener<Purchase> purchaseListener;

    /**
     * Called by the billing client after a purchase flow, which reports its outcome here and not
     * to the launch task. A null result or an empty purchase list fails with 10005. A failed
     * result is first offered to retryTask when the current task is the launch flow, and otherwise
     * reported as "[code]:message". Each returned purchase is then checked by handlePurchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogHelper.d(TAG, "Purchase Updated. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
        LogHelper.d(TAG, "Purchase Updated. Response msg: " + (billingResult != null ? billingResult.getDebugMessage() : "null"));
        LogHelper.d(TAG, "Purchase Updated. purchases list: " + StringUtils.objToString((Object)purchases));
        if (purchaseListener == null) {
            return;
        }
        if(billingResult == null){
            LogHelper.w(TAG, "Purchase Updated. billingResult is null!!!");
            purchaseListener.onFailure(10005, getErrorMessage("r1_gp_billing_exception"));
            return;
        }
        // 如果是发起支付场景，可能需要进行重试
        if (currentTask != null && LAUNCH_FLOW_TASK_TAG.equals(currentTask.getTag())) {
            if(retryTask(currentTask, billingResult)){
                return;
            }
        }
        if (!isBillingResultOk(billingResult)) {
            // Prefers the library's debug message and falls back to BillingError's text for the
            // code; for example code 3 with an empty debug message yields "[3]:" followed by
            // BillingError.messageOf(3).
            String errorMsg = StringUtils.isNotEmpty(billingResult.getDebugMessage()) ?
                              billingResult.getDebugMessage() : BillingError.messageOf(billingResult.getResponseCode());
            errorMsg = "[" + billingResult.getResponseCode() + "]:" + errorMsg;
            LogHelper.w(TAG, "Purchase Updated. billingResult is failed!!! msg=" + errorMsg);
            purchaseListener.onFailure(10005, errorMsg);
            return;
        }

        if (purchases == null || purchases.size() == 0) {
            LogHelper.w(TAG, "Purchase Updated. billingResult is failed!!! purchases list is empty!!!");
            purchaseListener.onFailure(10005, getErrorMessage("r1_gp_billing_exception"));
            return;
        }
        // Each purchase is checked and reported on its own, so a list of two purchases can call
        // the listener twice.
        for (Purchase purchase : purchases) {
             handlePurchase(purchase);
        }
    }

    /** Returns whether subscriptions are supported. */
    @Deprecated
    private boolean isSubscriptionSupported() {
        // Builds a client on demand, in the same way as executeServiceRequest, when none exists
        // yet but a context is known; without either it reports no support.
        if(billingClient == null && context != null){
            billingClient =
                    BillingClient.newBuilder(context)
                            .enablePendingPurchases()
                            .setListener(this)
                            .build();
        }
        if(billingClient == null) {
            return false;
        }
        // isFeatureSupported answers synchronously, so this check works only on a client that is
        // already connected; any non-OK code counts as unsupported.
        BillingResult billingResult =
                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            LogHelper.w(TAG, "areSubscriptionsSupported() got an error response: "
                             + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 释放service 连接
     */
    private void releaseServiceConnection() {
        // Invalidating the old connection before dropping it makes its late onBillingSetupFinished
        // ignore its task, so a stale setup cannot run a task a second time.
        if (serviceConnection != null) {
            serviceConnection.invalidate();
            serviceConnection = null;
        }
    }

    /**
     * Handles the purchase: checks that its sku matches the one being bought
     * and that its signature is valid.
     * @param purchase Purchase to be handled
     */
    private void handlePurchase(Purchase purchase) {
        // Compares against the SkuDetails stored by launchPurchaseFlow, so a purchase for another
        // product, such as one left over from an earlier flow, fails with PURCHASE_ERROR instead
        // of succeeding.
        if(!purchase.getSku().equals(skuDetails.getSku())){
            LogHelper.w(TAG, "handlePurchase purchase reult purcaseSku not equals query sku!!!");
            purchaseListener.onFailure(10005, ErrorCodes.PURCHASE_ERROR.getMessage());
            return;
        }
        // Verifies the signed JSON against publicKey; a bad signature is reported as failure 10005
        // with the purchase text in the message.
        if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            String msg = "Got a purchase: " + purchase.toString() +
                         "; but signature is bad; please rechecked your RSA_KEY!!!";
            LogHelper.w(TAG, msg);
            purchaseListener.onFailure(10005, msg);
            return;
        }
        LogHelper.i(TAG, "Purchase Updated. onSuccess!!!");
        purchaseListener.onSuccess(purchase);
    }


    /** Handle a result from querying of purchases and report the list to the listener. */
    void handleQueryPurchasesResult(Context context, Task2 taskRunnable, Purchase.PurchasesResult result, PurchaseListener<List<Purchase>> queryPurchaseListener) {
        LogHelper.i(TAG,"onQueryPurchasesFinished result=" + StringUtils.objToString(result));
        if (result == null || result.getBillingResult() == null) {
            LogHelper.e(TAG, "onQueryPurchasesFinished result is null!");
            queryPurchaseListener.onFailure(10004,
                                            getErrorMessage("r1_gp_query_exception"));
            return;
        }
        LogHelper.d(TAG, "Query Purchases Finished Response code:" + result.getBillingResult().getResponseCode());
        LogHelper.d(TAG, "Query Purchases Finished Response msg:" + result.getBillingResult().getDebugMessage());
        LogHelper.d(TAG, "Query Purchases Finished purchases:" + StringUtils.objToString((Object)result.getPurchasesList()));

        // Retry is checked before the OK test so that a timeout or disconnect requeues the query
        // through executeServiceRequest instead of reaching the listener.
        if (retryTask(taskRunnable, result.getBillingResult())) {
            return;
        }
        if (!isBillingResultOk(result.getBillingResult())) {
            String errorMsg = StringUtils.isNotEmpty(result.getBillingResult().getDebugMessage()) ?
                              result.getBillingResult().getDebugMessage() : BillingError.messageOf(result.getBillingResult().getResponseCode());
            errorMsg = "[" + result.getBillingResult().getResponseCode() + "]:" + errorMsg;
            LogHelper.w(TAG, "onQueryPurchasesFinished failed!!!msg=" + errorMsg);
            queryPurchaseListener.onFailure(10004, errorMsg);
            return;
        }

        LogHelper.d(TAG, "Query purchases was successful.");
        List<Purchase> purchaseDataList = result.getPurchasesList();
        LogHelper.d(TAG, "query purchases finished unConsume purchaseDataList:" + StringUtils.objToString((Object)purchaseDataList));
        // A null list from the library is turned into an empty list, so listeners always receive a
        // non-null list on success.
        if (purchaseDataList != null && purchaseDataList.size() > 0) {
            queryPurchaseListener.onSuccess(purchaseDataList);
        } else {
            // 对于无权益情况(比如从未购买过,或已过期的订阅)
            queryPurchaseListener.onSuccess(new ArrayList<>());
        }

    }

    /**
     * One connection attempt carrying at most one pending task. valid goes false once a newer
     * connection replaces this one or the manager is destroyed, and connected mirrors the latest
     * setup or disconnect callback that isServiceConnected reads.
     */
    private class BillingServiceConnection implements BillingClientStateListener {
        private static final String TAG = "BillingServiceConn";
        private volatile boolean valid = true;
        private volatile boolean connected;
        private Task2 task;

        public BillingServiceConnection(Task2 task) {
            this.task = task;
        }

        /**
         * Runs the pending task even when setup failed, handing it the setup result through
         * setParams so the task can report or retry. The task is cleared before run so that a
         * repeated callback cannot start it twice.
         */
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            LogHelper.d(TAG, this + " Setup finished. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
            LogHelper.d(TAG, this + " Setup finished. Response debugMsg: " + (billingResult != null ? billingResult.getDebugMessage() : "null"));
            // A replaced connection drops its task without running it, because the newer
            // connection carries its own task.
            if (!valid) {
                task = null;
                LogHelper.w(TAG, this + " curr connection is invalid!!!");
                return;
            }
            if (isBillingResultOk(billingResult)) {
                LogHelper.d(TAG, this + " Setup successful. Continue the next step.");
                connected = true;
            } else {
                LogHelper.d(TAG, this + " Setup Failed.");
                connected = false;
            }
            if (valid && task != null) {
                LogHelper.d(TAG, this + " notifySetupResult. the next task is " + task.getTag());
                Task2 tmp = task;
                task = null;
                tmp.setParams(billingResult);
                tmp.run();
            }
        }

        /**
         * Only clears the flag; the next executeServiceRequest sees the connection as down and
         * starts a new one, so no reconnect happens here.
         */
        @Override
        public void onBillingServiceDisconnected() {
            LogHelper.w(TAG, this + " onBillingServiceDisconnected");
            connected = false;
        }

        void invalidate() {
            LogHelper.w(TAG, this + " markInvalid");
            valid = false;
        }
    }

    /**
     * 发起链接
     */
    private void startServiceConnection(final Task2 runnable) {
        currentTask = runnable;
        if(billingClient == null){
            LogHelper.d(TAG, "startServiceConnection failed because the billClient is null!!!. the next task is " + runnable.getTag());
            if (currentTask != null) {
                currentTask.run();
            }
            return;
        }
        // The previous connection must be invalidated before a new one starts, or its pending
        // setup callback could still run an older task.
        releaseServiceConnection();
        serviceConnection = new BillingServiceConnection(runnable);
        billingClient.startConnection(serviceConnection);
    }

    /**
     * True only after a successful setup callback and before any disconnect callback on the
     * current connection.
     */
    private boolean isServiceConnected() {
        return serviceConnection != null && serviceConnection.connected;
    }

    /**
     * Query subscription
     */
    public void querySubscriptions(Context context, PurchaseListener<List<Purchase>> queryPurchaseListener) {
        queryPurchasesByType(context,
                             BillingClient.SkuType.SUBS,
                             queryPurchaseListener);
    }

    /**
     * Query SubscriptionDetails
     */
    public void querySubscriptionDetails(Context context, List<String> productIds,
                                         PurchaseListener<List<SkuDetails>> queryProductListener) {
        querySkuDetailsInternal(context, productIds,
                                BillingClient.SkuType.SUBS,
                                queryProductListener);
    }

    /**
     * Query Purchases
     */
    public void queryPurchases(Context context, PurchaseListener<List<Purchase>> queryPurchaseListener) {
        queryPurchasesByType(context,
                             BillingClient.SkuType.INAPP,
                             queryPurchaseListener);
    }

    /**
     * Query Purchases
     */
    private void queryPurchasesByType(final Context context,
                                      final String itemType,
                                      final PurchaseListener<List<Purchase>> queryPurchaseListener) {
        LogHelper.i(TAG, context, itemType, queryPurchaseListener);
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        Task2 queryPurchasesTask = new QueryPurchasesTask(this,
                                                          QUERY_PURCHASE_TASK_TAG,
                                                          queryPurchaseListener,
                                                          itemType);
        executeServiceRequest(context, queryPurchasesTask);
    }


    /**
     * 初始化SDK，和google 服务建立连接
     */
    public void initialize(final Context context, String publicKey, final PurchaseListener<Integer> initListener) {
        if (billingClient != null && isServiceConnected() && billingClient.isReady()) {
            LogHelper.d(TAG, "Already setup.");
            initListener.onSuccess(1);
            return;
        }
        LogHelper.d(TAG, "Creating Billing client.");
        if(context == null){
            LogHelper.e(TAG, "init failed!!! context is null");
            initListener.onFailure(10003,
                                   getErrorMessage(null));
            return;
        }
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
        // Pending purchases must be enabled for this client version to build; setListener(this)
        // routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this.context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        LogHelper.d(TAG, "Starting setup.");
        startServiceConnection(new InitTask(this, INIT_TASK_TAG, initListener));
    }

    /**
     * Query skuDetails; without a billing client, reports an internal error (which may be retried)
     * or fails directly.
     */
    void queryInventory(final Task2 taskRunnable, boolean retry, final List<String> productIds,
                                final String itemType,
                                final PurchaseListener<List<SkuDetails>> queryProductListener) {
        if (billingClient == null) {
            LogHelper.e(TAG, "queryInventory billingClient is null!");
            if (retry) {
                onSkuDetailsFinished(context, taskRunnable, productIds, itemType,
                                     INTERNAL_ERROR_RESULT, null, queryProductListener);
            } else {
                queryProductListener.onFailure(10004, getErrorMessage("r1_gp_query_exception"));
            }
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIds).setType(itemType);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Reads the manager's current context when the response arrives, since error
                // strings are resolved from it.
                onSkuDetailsFinished(BillingManager.this.context, taskRunnable, productIds, itemType,
                                     billingResult, skuDetailsList, queryProductListener);
            }
        });
    }

    /** Callback that notifies when a new list of SkuDetails info is found. */
    private void onSkuDetailsFinished(Context context, Task2 taskRunnable, List<String> productIds,
                                      final String itemType, BillingResult billingResult,
                                      List<SkuDetails> skuDetailsList,
                                      PurchaseListener<List<SkuDetails>> queryProductListener) {
        LogHelper.d(TAG, "Query SkuDetails finished. Response code: " + (billingResult == null ? "null" : billingResult.getResponseCode()));
        LogHelper.d(TAG, "Query SkuDetails finished. Response msg: " + (billingResult == null ? "null" : billingResult.getDebugMessage()));
        LogHelper.d(TAG, "Query SkuDetails finished. skuDetailsList: " + (skuDetailsList != null ? skuDetailsList.toString() : "null"));
        if (queryProductListener == null) {
            return;
        }
        if (billingResult == null) {
            LogHelper.e(TAG, "onSkuDetailsResponse result is null!");
            queryProductListener.onFailure(10004,
                                           getErrorMessage("r1_gp_query_exception"));
            return;
        }
        // Retry comes first so retryable failures, including the synthetic internal error, requeue
        // the task instead of reaching the listener.
        if (retryTask(taskRunnable, billingResult)) {
            return;
        }
        if (!isBillingResultOk(billingResult)) {
            String errorMsg = StringUtils.isNotEmpty(billingResult.getDebugMessage()) ?
                              billingResult.getDebugMessage() : BillingError.messageOf(billingResult.getResponseCode());
            errorMsg = "[" + billingResult.getResponseCode() + "]:" + errorMsg;
            LogHelper.e(TAG, "querySkuDetails failed!!!msg=" + errorMsg);
            queryProductListener.onFailure(10004, errorMsg);
            return;
        }

        // If skuDetailsList is empty or null, none of the queried products was found.
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            String errorMsg = getErrorMessage("r1_gp_product_id_not_exists");
            LogHelper.e(TAG, "querySkuDetails success!! but not found the productIds！！！");
            LogHelper.e(TAG, "querySkuDetails itemType=" + itemType);
            LogHelper.e(TAG, "querySkuDetails skuList=" + StringUtils.objToString((Object)productIds));
            queryProductListener.onFailure(10004, errorMsg);
            return;
        }
        queryProductListener.onSuccess(skuDetailsList);
    }

    /**
     * Query skuDetailsList
     */
    public void querySkuDetails(Context context, List<String> productIds,
                                PurchaseListener<List<SkuDetails>> queryProductListener) {
        querySkuDetailsInternal(context, productIds,
                                BillingClient.SkuType.INAPP,
                                queryProductListener);
    }

    /**
     * 是否为有效值
     */
    public boolean isBillingResultOk(final BillingResult result) {
        return (result != null &&
                result.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }


    /**
     * 使用 gp支付 支付
     * @param activity  当前activity上下文, 执行支付流程必须
     * @param skuDetails sku详情对象(可重新通过querySkuDetails接口获取)
     */
    public void launchPurchase(Activity activity, final SkuDetails skuDetails,
                               final String orderId, final String accountId,
                               PurchaseListener<Purchase> payListener) {
        launchPurchaseFlow(activity, skuDetails, null,
                           orderId, accountId, payListener);
    }

    /**
     * 用于用户发起购买请求（无论新购还是升降级)
     * @param activity Instance of activity
     * @param skuDetails SkuDetails instance that you want to purchase.
     * @param oldSku 之前的商品（为空时行为等价于通过launchPurchase发起支付,即新购)
     */
    public void launchPurchaseFlow(final Activity activity, final SkuDetails skuDetails, final String oldSku,
                                   final String orderId, final String accountId,
                                   PurchaseListener<Purchase> payListener) {
        LogHelper.d(TAG, "Start launching in-app purchase flow.............");
        LogHelper.d(TAG, "Launching in-app purchase flow. activity:" + activity);
        LogHelper.d(TAG, "Launching in-app purchase flow. SkuDetails:" + StringUtils.objToString(skuDetails));
        LogHelper.d(TAG, "Launching in-app purchase flow. oldSku:" + StringUtils.objToString((Object)oldSku));
        LogHelper.d(TAG, "Launching in-app purchase flow. orderId:" + StringUtils.objToString((Object)orderId));
        LogHelper.d(TAG, "Launching in-app purchase flow. accountId:" + StringUtils.objToString((Object)accountId));
        LogHelper.d(TAG, "Launching in-app purchase flow. listener:" + payListener);

        this.context = activity.getApplicationContext();
        purchaseListener = payListener;
        this.skuDetails = skuDetails;
        Task2 launchFlowTask = new LaunchFlowTask(this, LAUNCH_FLOW_TASK_TAG, oldSku,
                                                  skuDetails, accountId,
                                                  orderId, activity);
        // Here context is the field just set from the activity, not a parameter.
        executeServiceRequest(context, launchFlowTask);
    }

    /**
     * consume product (for multiple select)
     */
    public void consumePurchases(Context context, List<Purchase> purchases,
                                 PurchaseListener<Map<String, Object>> consumeListener) {
        LogHelper.i(TAG, context, purchases, consumeListener);
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        HashMap<Purchase, BillingError> consumeFailPurchaseMap = new HashMap<>();
        ArrayList<Purchase> consumeSuccPurchaseList = new ArrayList<>();
        HashMap<String, Object> consumeResultMap = new HashMap<>();
        for (int i = 0; i < purchases.size(); i++) {
            final Purchase info = purchases.get(i);
            consumePurchaseBatch(context, info, consumeFailPurchaseMap, consumeSuccPurchaseList,
                                 consumeResultMap, i == purchases.size() - 1, consumeListener);
        }
    }

    /**
     * 开始消耗订单(单个)
     */
    private void consumePurchaseBatch(final Context context, final Purchase info,
                                      final HashMap<Purchase, BillingError> consumeFailPurchaseMap,
                                      final ArrayList<Purchase> consumeSuccPurchaseList,
                                      final HashMap<String, Object> consumeResultMap,
                                      final boolean lastone,
                                      final PurchaseListener<Map<String, Object>> consumeListener) {
        LogHelper.d(TAG, "Start consume purchase flow.............");
        LogHelper.d(TAG, "Consume purchase flow. purchase:" + StringUtils.objToString(info));
        if (info == null) {
            LogHelper.d(TAG, "Consume purchase flow. purchase is null!!!!");
            onConsumeBatchFinished(null, null, null, consumeFailPurchaseMap,
                                   consumeSuccPurchaseList, consumeResultMap, lastone, consumeListener);
            return;
        }

        Task2 consumeTask = new ConsumePurchaseTask(this, CONSUME_TASK_TAG, info,
                                                    consumeFailPurchaseMap, consumeSuccPurchaseList,
                                                    consumeResultMap, lastone, consumeListener);
        executeServiceRequest(context, consumeTask);
    }

    /**
     * Records one consume outcome. An OK result adds the purchase to the success list, and any
     * other code that is not retried maps to a BillingError stored against the purchase. When
     * lastone is set, both collections are placed in the result map under "consume_fail_map" and
     * "consume_succ_list" and sent to the listener.
     */
    final void onConsumeBatchFinished(BillingResult billingResult, Task2 taskRunnable,
                                      Purchase info, HashMap<Purchase, BillingError> consumeFailPurchaseMap,
                                      ArrayList<Purchase> consumeSuccPurchaseList,
                                      HashMap<String, Object> consumeResultMap, boolean lastone,
                                      final PurchaseListener<Map<String, Object>> consumeListener) {
        LogHelper.i(TAG, billingResult, info, consumeFailPurchaseMap,
                    consumeSuccPurchaseList, consumeResultMap, lastone, consumeListener);
        if (info == null || billingResult == null) {
            LogHelper.e(TAG, "Consume purchase failed!!!! the BillingResult or Purchase is null!!!");
            purchaseListener.onFailure(10006,
                                       getErrorMessage("r1_gp_consume_exception"));
            return;
        }
        // A retried consume returns here without recording anything; the requeued task reports
        // again later with the same lastone flag.
        if (retryTask(taskRunnable, billingResult)) {
            return;
        }
        if (isBillingResultOk(billingResult)) {
            consumeSuccPurchaseList.add(info);
        } else {
            BillingError error = BillingError.fromResponseCode(billingResult.getResponseCode());
            consumeFailPurchaseMap.put(info, error);
        }
        if (lastone) {
            consumeResultMap.put("consume_fail_map", consumeFailPurchaseMap);
            consumeResultMap.put("consume_succ_list", consumeSuccPurchaseList);
            consumeListener.onSuccess(consumeResultMap);
        }
    }

    /**
     * consume a product (for single select)
     */
    public void consumePurchase(final Context context,
                                final Purchase purchase,
                                final PurchaseListener<Purchase> consumeListener) {
        LogHelper.d(TAG, "Start consume purchase flow.............");
        LogHelper.d(TAG, "Consume purchase flow. purchase:" + StringUtils.objToString(purchase));
        if (purchase == null) {
            LogHelper.d(TAG, "Consume purchase flow. purchase is null!!!!");
            onConsumeFinished(null, null, null, consumeListener);
            return;
        }

        if (context != null) {
            this.context = context.getApplicationContext();
        }

        Task2 consumeTask = new ConsumeSingleTask(this, CONSUME_TASK_TAG,
                                                  purchase, consumeListener);
        executeServiceRequest(context, consumeTask);
    }

    /**
     * Null purchase or result fails with PURCHASE_ERROR; otherwise retryable codes requeue the
     * task, OK returns the same purchase, and other codes map to BillingError's code and message.
     */
    void onConsumeFinished(BillingResult billingResult, Task2 taskRunnable, Purchase info,
                                   PurchaseListener<Purchase> consumeListener) {
        LogHelper.i(TAG, billingResult, info, consumeListener);
        if (info == null || billingResult == null) {
            LogHelper.e(TAG, "Consume purchase failed!!!! the BillingResult or Purchase is null!!!");
            consumeListener.onFailure(ErrorCodes.PURCHASE_ERROR.getCode(),
                                      ErrorCodes.PURCHASE_ERROR.getMessage());
            return;
        }
        if (retryTask(taskRunnable, billingResult)) {
            return;
        }
        if (isBillingResultOk(billingResult)) {
            consumeListener.onSuccess(info);
        } else {
            BillingError error = BillingError.fromResponseCode(billingResult.getResponseCode());
            consumeListener.onFailure(error.getCode(), error.getMessage());
        }
    }

    /**
     * 检查当前版本是否支持订阅
     * @param subListener 异步回调()
     */
    public void checkSubscriptionSupport(Context context, PurchaseListener<Integer> subListener) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        Task2 subsSupportTask = new SubsSupportTask(this, SUBS_SUPPORT_TASK_TAG, subListener);
        executeServiceRequest(context, subsSupportTask);
    }

    /**
     * Query Sku Details
     */
    public void querySkuDetailsList(final Context context, final String itmeType,
                                    final List<String> productIds,
                                    final PurchaseListener<List<SkuDetails>> productListener) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        Task2 querySkuTask = new QueryProductListTask(this, QUERY_PRODUCTLIST_TAG,
                                                      productIds, itmeType, productListener);
        executeServiceRequest(context, querySkuTask);
    }

    /**
     * Query Sku Details
     */
    private void querySkuDetailsInternal(Context context, List<String> productIds,
                                         final String itemType,
                                         PurchaseListener<List<SkuDetails>> queryProductListener) {
        LogHelper.i(TAG, context, productIds, itemType, queryProductListener);
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        Task2 querySkuTask = new QuerySkuDetailsTask(this, QUERY_PRODUCT_TASK_TAG, productIds,
                                                     itemType, queryProductListener);
        executeServiceRequest(context, querySkuTask);
    }

    /**
     * 执行服务请求
     */
    private void executeServiceRequest(Context context, Task2 runnable) {
        LogHelper.i(TAG, "executeServiceRequest context = " + context + " isServiceConnected = " + isServiceConnected() + " billingClient.isReady = " + (billingClient == null ? "false" : String.valueOf(billingClient.isReady())));
        LogHelper.i(TAG, "executeServiceRequest runnable = " + (runnable == null ? "NULL" : runnable.getTag()));

        currentTask = runnable;
        // isReady alone is not enough; the connection flag must also be set, so a disconnect
        // reported to the listener forces a reconnect even while the client still reports ready.
        if (billingClient != null && billingClient.isReady() && isServiceConnected()) {
            runnable.run();
        } else {
            // The client is built from the context passed in, which is null when retryTask runs
            // after destroy, so in that case no client is created and startServiceConnection runs
            // the task without one.
            if (billingClient == null && context != null) {
                billingClient =
                             BillingClient.newBuilder(context)
                                          .enablePendingPurchases()
                                          .setListener(this)
                                          .build();
            }
            // 可能有以下场景
            // 1, 链接后台客户端失败情况
            // 2，首次链接没有建立请求成功，现在发起的现象
            // 3, 曾断线
            startServiceConnection(runnable);
        }
    }

    /**
     * Verifies that the data was signed with the given signature.
     * @param signedData      the signed JSON string (signed, not encrypted)
     * @param signature       the signature for the data, signed with the private key
     * @return whether the signature is valid
     */
    private boolean verifySignature(String signedData, String signature) {
        if (StringUtils.isEmpty(publicKey)) {
            // developer doesn't give public key.
            return true;
        }
        try {
            return SignatureVerifier.verifyPurchase(publicKey, signedData, signature);
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Clear the resources
     */
    public void destroy() {
        LogHelper.d(TAG, "Destroying the manager.");
        retryCounts.clear();
        currentTask = null;
        releaseServiceConnection();
        publicKey = "";
        skuDetails = null;
        purchaseListener = null;
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;
        context = null;
    }

    /**
     * Resolves a string resource by key from the stored context; a null or empty key, a null
     * context or a lookup exception all fall back to the fixed English message.
     */
    private String getErrorMessage(String key) {
        if (!TextUtils.isEmpty(key) && context != null) {
            try {
                return ResourceUtils.getString(context, key);
            } catch (Exception e) {
                LogHelper.exception(TAG, e);
                e.printStackTrace();
                return "Error during purchase";
            }
        } else {
            return "Error during purchase";
        }
    }


    //========================================重试机制相关代码======================================

    /**
     * 判断是否属于需要重试的错误
     */
    private boolean isRetryableError(BillingResult billingResult) {
        if (billingResult != null) {
            final int code = billingResult.getResponseCode();
            return code == INTERNAL_ERROR_CODE ||
                   code == BillingClient.BillingResponseCode.SERVICE_TIMEOUT ||
                   code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        }
        return false;
    }

    /**
     * 记录执行次数
     */
    private void recordRetry(String tag, int responseCode) {
        Pair key = new Pair<>(tag, responseCode);
        if (!retryCounts.containsKey(key)) {
            retryCounts.put(key, 1);
        } else {
            final int count = retryCounts.get(key);
            retryCounts.put(key, count + 1);
        }
    }

    /**
     * 执行错误判断
     */
    private boolean shouldRetry(BillingResult billingResult, String taskTag) {
        if (billingResult == null) {
            return false;
        }
        final Pair key = new Pair<>(taskTag, billingResult.getResponseCode());
        // The count is never reset on success; only destroy clears the map, so the budget covers
        // every task with that tag over the manager's lifetime.
        return isRetryableError(billingResult) &&
               (!retryCounts.containsKey(key) ||
                retryCounts.get(key) < RETRY_LIMITS.get(billingResult.getResponseCode(), 1));
    }

    /**
     * 是否发起重试
     */
    private boolean retryTask(Task2 currRunnable, BillingResult billingResult) {
        if (currRunnable == null || !shouldRetry(billingResult, currRunnable.getTag())) {
            return false;
        }
        recordRetry(currRunnable.getTag(), billingResult.getResponseCode());
        LogHelper.w(TAG, "[" + currRunnable.getTag() + "] " + "meet " + billingResult.getDebugMessage() + " error! , retry " + DEFAULT_RETRY_COUNT + " time.");
        // Requeues the same task object, which then runs again after a fresh connection or at once
        // if the client is still connected.
        executeServiceRequest(context, currRunnable);
        return true;
    }


    /**
     * Unit of deferred work: the tag names it for logging and retry counting, and run holds the
     * operation that needs a connected client.
     */
    abstract class Task2 {
        private String tag;
        /**
         * Set by BillingServiceConnection to the setup BillingResult just before run, so a task
         * can see why setup failed.
         */
        public Object params;

        public Task2(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        /**
         * Sets task params
         */
        public void setParams(Object params) {
            this.params = params;
        }

        /**
         * 开始执行
         */
        public abstract void run();
    }
}
