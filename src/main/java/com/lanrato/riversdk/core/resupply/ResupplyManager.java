/*
 * Tracks store purchases whose goods still have to be delivered by a server call, and runs those
 * deliveries one at a time. Purchase records and SDK orders are kept in OrderStore/OrderDao and
 * mirrored in two in-memory maps: purchases keyed by store order id, orders keyed by trans id.
 * Most public methods hand their work to TaskExecutor.executeInOrder, and private ...Sync methods
 * do the actual cache and store updates. init must run first, because it creates the store that
 * every OrderDao call receives. Work flows from addTask, addTaskBatch or getPendingOrderInfos
 * through addDeliverTask into taskQueue, and dispatchNextTask drains it, updating or deleting
 * records from each result code; showResupplyDialog instead puts a retry task at the head of the
 * queue and reports back through dialogs.
 */
package com.lanrato.riversdk.core.resupply;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusinessFactory;
import com.lanrato.riversdk.core.purchase.business.PurchaseUtils;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.callback.ResupplyErrorCallback;
import com.lanrato.riversdk.core.resupply.callback.ResupplyServiceCallback;
import com.lanrato.riversdk.core.resupply.dao.OrderDao;
import com.lanrato.riversdk.core.resupply.info.ResupplyInfo;
import com.lanrato.riversdk.core.resupply.info.ResupplyResult;
import com.lanrato.riversdk.core.resupply2.OrderStore;
import com.lanrato.riversdk.core.resupply.task.DeliverTask;
import com.lanrato.riversdk.core.resupply.task.RetryDeliverTask;
import com.lanrato.riversdk.core.resupply.view.ResupplyDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; the private constructor does nothing, so the
 * instance has no store until init is called.
 */
public class ResupplyManager {

    private static final String TAG = "ResupplyPlugin";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile ResupplyManager instance = null;
    /**
     * putOrderInfoInMemory trims orderInfoCache when it holds exactly this many entries, and
     * trimStoredOrders keeps at most this many status -1 orders in the store.
     */
    private static final int MAX_CACHE_SIZE = 20;
    /**
     * Upper bound on how many status -1 entries one trimOrderInfoCache pass removes.
     */
    private static final int CLEANUP_BATCH = 10;
    /**
     * A failed task is queued again only while its getResupplyTime() is below this value.
     */
    private static final int MAX_DELIVER_ATTEMPTS = 2;
    /**
     * Only this many orders are preloaded into orderInfoCache at init; any others are read from
     * the store on demand by getOrderInfoByTransId.
     */
    private static final int QUERY_LIMIT = 15;
    /**
     * Guards only the trimOrderInfoCache call in putOrderInfoInMemory; other cache writes rely on
     * ConcurrentHashMap.
     */
    private final Object lock = new Object();

    /**
     * Pending deliveries. addDeliverTask and failed retries go to the tail, user-requested retries
     * go to the head, and dispatchNextTask takes from the head; duplicate checks use DeliverTask
     * equality through contains.
     */
    private final Deque<DeliverTask> taskQueue = new LinkedBlockingDeque<DeliverTask>();
    /**
     * Holds a task only while its execute call is in progress, so that dispatchNextTask can
     * recognise a task that is already running.
     */
    private final Queue<DeliverTask> runningTasks = new ConcurrentLinkedQueue<>();

    // 内存缓存
    private final Map<String, OrderInfo> orderInfoCache = new ConcurrentHashMap<>(32);
    /**
     * Keyed by the store order id (getOrderId). Values are changed in place (consume status,
     * developer payload), so tasks that hold the same object see those changes.
     */
    private final Map<String, StorePurchaseData> purchaseDataCache = new ConcurrentHashMap<>();

    /**
     * Null until init runs; every OrderDao call receives it.
     */
    private OrderStore store;

    private ResupplyManager() {

    }

    public static ResupplyManager getInstance() {
        if (instance == null) {
            synchronized (ResupplyManager.class) {
                if (instance == null) {
                    instance = new ResupplyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up the store on the calling thread, then loads and prepares data on the ordered
     * executor; tasks are only queued here, not dispatched, until handleEnterServer is confirmed
     * or another add triggers dispatch.
     */
    public void init(Context context) {
        LogHelper.d(TAG, "init context=" + context);
        store = new OrderStore(context);
        // The order matters: addPendingDeliverTasks reads both caches, so purchases and orders are
        // loaded first, and trimming failed orders comes last.
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                loadPurchaseDataFromStore();
                loadOrderInfoFromStore();
                addPendingDeliverTasks();
                trimStoredOrders();
            }
        });
    }

    /**
     * Async wrapper; an order id that is null or empty is ignored by the Sync method.
     */
    public void saveStorePurchaseData(final StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "saveStorePurchaseData storePurchaseData=" + storePurchaseData);
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                saveStorePurchaseDataSync(storePurchaseData);
            }
        });
    }

    /**
     * Async wrapper; orders without a trans id are ignored by saveOrderInfoSync.
     */
    public void saveOrderInfo(final OrderInfo orderInfo) {
        LogHelper.d(TAG, "saveOrderInfo orderInfo=" + orderInfo);
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                saveOrderInfoSync(orderInfo);
            }
        });
    }

    /**
     * Same as the two-argument form with dispatch enabled.
     */
    public void addTaskBatch(final List<StorePurchaseData> storePurchaseDatas) {
        addTaskBatch(storePurchaseDatas, true);
    }

    /**
     * The list is read later on the executor, so it is copied nowhere here; changes the caller
     * makes to it after this call are seen by the runnable.
     */
    public void addTaskBatch(final List<StorePurchaseData> storePurchaseDataList, final boolean isContinue) {
        LogHelper.d(TAG, "addTaskBatch storePurchaseDataList=" + storePurchaseDataList + " dispatch=" + (isContinue ? 1 : 0));
        if (storePurchaseDataList == null || storePurchaseDataList.size() == 0) {
            return;
        }
        Runnable addTaskRunnable = new Runnable() {
            @Override
            public void run() {
                StorePurchaseData storePurchaseData;
                // Walks from the last element to the first; purchases whose order id is already
                // cached are not saved again.
                for (int i = storePurchaseDataList.size() - 1; i >= 0; i--) {
                    storePurchaseData = storePurchaseDataList.get(i);
                    // store中已存在的就不再保存
                    if (!purchaseDataCache.containsKey(storePurchaseData.getOrderId())) {
                        saveStorePurchaseDataSync(storePurchaseData);
                    }
                }
                // Re-scans the whole purchase cache, not just this batch, so earlier stored
                // purchases are queued too; taskQueue.contains keeps duplicates out.
                addPendingDeliverTasks();
                // When isContinue is false, the tasks are queued but wait for a later dispatch.
                if (isContinue) {
                    dispatchNextTask();
                }
            }
        };
        TaskExecutor.getInstance().executeInOrder(addTaskRunnable);
    }

    /**
     * Queues a single purchase and starts dispatching; a null argument is ignored before any work
     * is scheduled.
     */
    public void addTask(final StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "addTask storePurchaseData=" + storePurchaseData);
        if (storePurchaseData == null) {
            return;
        }

        Runnable addTaskRunnable = new Runnable() {
            @Override
            public void run() {
                // store中已存在的就不再保存
                if (purchaseDataCache.containsKey(storePurchaseData.getOrderId())) {
                    // A purchase that is already cached is neither saved nor dispatched again,
                    // even if it has no task in the queue.
                    return;
                }

                saveStorePurchaseDataSync(storePurchaseData);
                addPendingDeliverTasks();
                dispatchNextTask();
            }
        };

        TaskExecutor.getInstance().executeInOrder(addTaskRunnable);
    }

    public void updateConsumeStatus(final StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "updateConsumeStatus storePurchaseData=" + storePurchaseData);
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                updateConsumeStatusSync(storePurchaseData);
            }
        });
    }

    /**
     * Empty or null lists are rejected here, before anything is scheduled.
     */
    public void updateConsumeStatusBatch(final List<StorePurchaseData> storePurchaseDataList) {
        LogHelper.d(TAG, "updateConsumeStatusBatch storePurchaseDataList=" + storePurchaseDataList);
        if (storePurchaseDataList == null || storePurchaseDataList.size() == 0) {
            return;
        }
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                updateConsumeStatusBatchSync(storePurchaseDataList);
            }
        });
    }

    /**
     * Returns true only when the developer payload is missing and fixMissingDevPayload finds a
     * stored order for it, which also writes that trans id into the purchase; null input and a
     * purchase that already has a payload both give false.
     */
    public boolean hasValidDeveloperPayload(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "setDeveloperPayload storePurchaseData=" + storePurchaseData);
        if (storePurchaseData == null) {
            return false;
        }

        boolean isPayloadMissing = !StringUtils.isNotEmpty(storePurchaseData.getDeveloperPayload());
        if (isPayloadMissing) {
            return fixMissingDevPayload(storePurchaseData) != null;
        } else {
            return false;
        }
    }

    /**
     * Changes only the stored row; a cached OrderInfo for this trans id keeps its old value.
     */
    public void updateSDKOrderIdAsync(final String transId, final String orderId) {
        LogHelper.d(TAG, "updateSDKOrderIdAsync transId=" + transId + " orderId=" + orderId);
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                OrderDao.updateSDKOrderId(store, transId, orderId);
            }
        });
    }

    /**
     * Changes only the stored product details; a cached OrderInfo is not touched.
     */
    public void updateProductDetailsAsync(final String transId,
                                          final String productId,
                                          final String localMoney,
                                          final String localCurrency) {
        LogHelper.d(TAG, "updateProductDetetailsAsync transId=" + transId
                + " productId=" + productId
                + " localMoney=" + localMoney
                + " localCurrency=" + localCurrency);
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                OrderDao.updateProductDetails(store, transId, productId, localMoney, localCurrency);
            }
        });
    }

    public void updateOrderStatus(final String transId, final int status) {
        LogHelper.d(TAG, "updateOrderStatus transId=" + transId + " status=" + status);
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                updateOrderStatusSync(transId, status);
            }
        });
    }

    /**
     * Looks the order up in the store, not in the cache, and inserts it when absent; otherwise it
     * merges in product details and status.
     */
    public void updateOrderStatusOrInsert(final OrderInfo orderInfo) {
        LogHelper.d(TAG, "updateOrderStatusOrInsert orderInfo=" + orderInfo);
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                if (orderInfo == null) {
                    return;
                }
                OrderInfo order = OrderDao.getOrderInfoByTransId(store, orderInfo.getTransId());
                if (order == null) {
                    saveOrderInfoSync(orderInfo);
                } else {
                    // Product details are copied only when the stored order lacks valid ones and
                    // the incoming order has them, so valid stored details are never overwritten.
                    if (!hasValidPurchaseData(order)
                            && hasValidPurchaseData(orderInfo)) {
                        OrderDao.updateProductDetails(store,
                                orderInfo.getTransId(),
                                orderInfo.getProductId(),
                                orderInfo.getProductDetails().getPriceMicros(),
                                orderInfo.getProductDetails().getCurrencyCode());
                    }
                    // Statuses outside -1..2 are dropped by updateOrderStatusSync.
                    updateOrderStatusSync(orderInfo.getTransId(), orderInfo.getStatus());
                }
            }
        });
    }

    public void removeOrderInfo(final String sdkOrderId) {
        LogHelper.d(TAG, "removeOrderInfo sdkOrderId=" + sdkOrderId);
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                removeOrderInfoSync(sdkOrderId);
            }
        });
    }

    /**
     * The first argument is the trans id used to delete the order; the second is the store order
     * id used to delete the purchase record.
     */
    public void removeOrderAndPurData(final String developerPayload, final String gpOrderId) {
        LogHelper.d(TAG, "removeOrderAndPurData developerPayload=" + developerPayload + " gpOrderId=" + gpOrderId);
        TaskExecutor.getInstance().executeInOrder(new Runnable() {
            @Override
            public void run() {
                removeOrderAndDataSync(developerPayload, gpOrderId);
            }
        });
    }

    /**
     * Unlike the single-item version, purchases that are not already cached are skipped here
     * instead of being inserted.
     */
    private void updateConsumeStatusBatchSync(List<StorePurchaseData> storePurchaseDatas) {
        LogHelper.d(TAG, "updateConsumeStatusBatchSync storePurchaseDataList=" + storePurchaseDatas);
        if (storePurchaseDatas == null || storePurchaseDatas.size() == 0) {
            return;
        }
        for (StorePurchaseData data : storePurchaseDatas) {
            if (purchaseDataCache.get(data.getOrderId()) != null) {
                updateConsumeStatusSync(data.getOrderId(), data.getConsumeStatus());
            }
        }
    }

    /**
     * An uncached purchase is saved whole, together with its consume status; a cached one only has
     * its consume status updated.
     */
    private void updateConsumeStatusSync(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "updateConsumeStatusSync storePurchaseData=" + storePurchaseData);
        if (storePurchaseData == null || StringUtils.isEmpty(storePurchaseData.getOrderId())) {
            return;
        }

        if (purchaseDataCache.get(storePurchaseData.getOrderId()) == null) {
            saveStorePurchaseDataSync(storePurchaseData);
        } else {
            updateConsumeStatusSync(
                    storePurchaseData.getOrderId(),
                    storePurchaseData.getConsumeStatus());
        }
    }

    /**
     * Updates the cached object in place when there is one, and always writes the store row.
     */
    private void updateConsumeStatusSync(String gpOrderId, int consumeStatus) {
        LogHelper.d(TAG, "updateConsumeStatusSync gpOrderId=" + gpOrderId + " consumeStatus=" + consumeStatus);
        if (StringUtils.isEmpty(gpOrderId)) {
            return;
        }
        if (purchaseDataCache.get(gpOrderId) != null) {
            purchaseDataCache.get(gpOrderId).setConsumeStatus(consumeStatus);
        }
        OrderDao.updateConsumeStatusByOrderId(store, gpOrderId, consumeStatus);
    }

    private void removeStorePurchaseDataSync(String orderId) {
        LogHelper.d(TAG, "removeStorePurchaseDataSync googleOrderId=" + orderId);
        if (StringUtils.isEmpty(orderId)) {
            return;
        }

        purchaseDataCache.remove(orderId);
        OrderDao.delPurchaseDataByOrderId(store, orderId);
    }

    /**
     * Deletes the order first, then the purchase; each half is skipped on its own if its id is
     * empty.
     */
    private void removeOrderAndDataSync(String developerPayload, String gpOrderId) {
        LogHelper.d(TAG, "removeOrderAndDataSync developerPayload=" + developerPayload + " gpOrderId=" + gpOrderId);
        removeOrderInfoSync(developerPayload);
        removeStorePurchaseDataSync(gpOrderId);
    }

    /**
     * Deletes every purchase and order pair that is both delivered (status >= 1) and consumed
     * (consume status 1). For example, status 1 with consume 1 is removed, while status 0 or
     * consume 0 is kept. Removing entries while iterating is allowed by ConcurrentHashMap's weakly
     * consistent iterator. getOrderInfoByTransId may read the store and fill the cache as it goes.
     */
    private void cleanupDeliveredOrders() {
        if (purchaseDataCache.size() == 0) {
            return;
        }
        for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
            StorePurchaseData storePurchaseData = entry.getValue();
            String transId = storePurchaseData.getDeveloperPayload();
            OrderInfo orderInfo = getOrderInfoByTransId(transId);
            if (orderInfo == null) {
                continue;
            }
            if (orderInfo.getStatus() >= 1
                    && storePurchaseData.getConsumeStatus() == 1) {
                removeOrderAndDataSync(transId, entry.getKey());
            }
        }
    }

    /**
     * Does nothing when no task is queued; otherwise asks the user, and only a confirm starts
     * draining the queue.
     */
    public void handleEnterServer(final Activity activity) {
        LogHelper.d(TAG, "handleEnterServer activity=" + activity);
        if (isTaskQueueEmpty()) {
            return;
        }
        ResupplyDialog.showPendingOrder(activity, new ResupplyErrorCallback() {

            @Override
            public void onConfirm() {
                // Runs through execute, not executeInOrder.
                dispatchNextTaskAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * A trans id counts as valid only if PurchaseUtils recognises it as an async trans id;
     * redeliverTask uses this to choose mode "2".
     */
    private boolean isTransactionValid(String transId) {
        return PurchaseUtils.isAsyncTransId(transId);
    }

    /**
     * A null order, or one with an empty trans id, is invalid; invalid orders are neither cached
     * nor saved.
     */
    private boolean isOrderInfoValid(OrderInfo orderInfo) {
        return orderInfo != null && StringUtils.isNotEmpty(orderInfo.getTransId());
    }

    private boolean isTaskQueueEmpty() {
        return taskQueue.isEmpty();
    }

    /**
     * 根据缓存的transId，获取对应的订单信息
     */
    public OrderInfo getOrderInfoByTransId(String transId) {
        // Read-through lookup: a cache hit is returned directly; otherwise the store is queried
        // and a valid result is cached. A null result is not cached, so repeated misses query the
        // store every time.
        LogHelper.d(TAG, "getOrderInfoByTransId transId=" + transId);
        if (StringUtils.isEmpty(transId)) {
            return null;
        }
        if (orderInfoCache.get(transId) != null) {
            return orderInfoCache.get(transId);
        }
        OrderInfo orderInfo = OrderDao.getOrderInfoByTransId(store, transId);
        putOrderInfoInMemory(orderInfo);
        return orderInfo;
    }

    /**
     * 根据缓存的transId，获取对应的订单信息
     */
    public List<OrderInfo> getPendingOrderInfos() {
        // Reads only orderInfoCache, with no fallback to the store, so purchases whose order is
        // not cached are skipped. Orders with status below 1 are returned, and their purchases are
        // also queued (and dispatched) asynchronously through addTaskBatch.
        List<OrderInfo> result = new ArrayList<>();
        List<StorePurchaseData> pendingPurchaseDatas = new ArrayList<>();
        if (purchaseDataCache.size() == 0) {
            return result;
        }

        for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
            StorePurchaseData storePurchaseData = entry.getValue();
            String transId = storePurchaseData.getDeveloperPayload();
            OrderInfo orderInfo = orderInfoCache.get(transId);
            if (orderInfo == null) {
                continue;
            }
            if (orderInfo.getStatus() < 1) {
                pendingPurchaseDatas.add(storePurchaseData);
                result.add(orderInfo);
            }
        }

        if (pendingPurchaseDatas.size() > 0) {
            addTaskBatch(pendingPurchaseDatas);
        }
        return result;
    }

    /**
     * Runs the pending query only for its side effect of queuing tasks; the returned list is
     * discarded.
     */
    public void queryPendingOrdersAsync() {
        Runnable queryRunnable = new Runnable() {
            @Override
            public void run() {
                getPendingOrderInfos();
            }
        };
        TaskExecutor.getInstance().executeInOrder(queryRunnable);
    }

    /**
     * Maps the outcomes of the failure dialog onto the caller's callback: confirm means contact
     * service, cancel means cancel, and a dialog error reports the original failure message.
     */
    private void showRemindDialog(Activity activity, final String message, final ResupplyServiceCallback<JSONObject> contactAction) {
        LogHelper.d(TAG, "showRemindDialog activity=" + activity + " originalError=" + message + " contactServiceAction=" + contactAction);
        ResupplyDialog.showResupplyFailed(activity, new ResupplyErrorCallback() {

            @Override
            public void onConfirm() {
                if (contactAction != null) {
                    contactAction.onContactService();
                }
            }

            @Override
            public void onCancel() {
                if (contactAction != null) {
                    contactAction.onResupplyCancel();
                }
            }

            @Override
            public void onError(Exception error) {
                if (contactAction != null) {
                    contactAction.onResupplyFailure(message);
                }
            }
        });
    }

    /**
     * Takes the head task and runs it through redeliverTask, which calls back into this method, so
     * one call drains the whole queue in a chain. A polled task found in runningTasks is logged
     * and not put back.
     */
    private void dispatchNextTask() {
        LogHelper.d(TAG, "dispatchTask");
        LogHelper.e(TAG, "dispatchTask remain size:" + taskQueue.size());
        DeliverTask deliverTask = taskQueue.pollFirst();
        if (deliverTask == null) {
            return;
        }
        if (runningTasks.contains(deliverTask)) {
            LogHelper.e(TAG, "DeliverTask is running!!!");
            LogHelper.e(TAG, "deliverTask:" + StringUtils.toJson(deliverTask));
            return;
        }
        redeliverTask(deliverTask);
    }

    private void redeliverTask(DeliverTask deliverTask) {
        LogHelper.d(TAG, "reDeliver task=" + deliverTask);

        // The mode comes from the order; if it is missing and the payload is an async trans id,
        // "2" is used; otherwise an empty string goes to the factory.
        String purchaseMode = "";
        if (deliverTask != null && deliverTask.getResupplyInfo() != null && deliverTask.getResupplyInfo().getOrderInfo() != null) {
            purchaseMode = deliverTask.getResupplyInfo().getOrderInfo().getPurchaseMode();
        }
        //如果 purchaseMode 参数缺失，根据 developerPayload 重新下发类型 2 异步交易
        if (StringUtils.isEmpty(purchaseMode)) {
            if (isTransactionValid(deliverTask.getResupplyInfo().getStorePurchaseData().getDeveloperPayload())) {
                purchaseMode = "2";
            }
        }

        // runningTasks holds the task only around execute, which returns its result directly, so
        // the task is marked as running only for the duration of the call.
        runningTasks.add(deliverTask);
        final ResupplyResult resupplyResult = deliverTask.execute(getPurchaseMode(purchaseMode));
        runningTasks.remove(deliverTask);
        // On success the records are updated or deleted. On failure the task returns to the tail
        // only if it wants a retry and has had fewer than 2 attempts; for example, an attempt
        // count of 1 is requeued and 2 is dropped. A dropped task's records stay cached and
        // stored, so a later addPendingDeliverTasks can queue it again.
        if (resupplyResult.hasData()) {
            resupplySuccess(resupplyResult, deliverTask.getResupplyInfo());
        } else {
            if (deliverTask.isNeedRetry()
                    && deliverTask.getResupplyTime() < MAX_DELIVER_ATTEMPTS) {
                taskQueue.offerLast(deliverTask);
            }
        }
        // The callback runs on the UI thread and is given either the result data or the result
        // message.
        if (deliverTask.getResupplyCallback() != null) {
            final ResupplyCallback callback = deliverTask.getResupplyCallback();
            Runnable callbackRunnable = new Runnable() {
                @Override
                public void run() {
                    if (resupplyResult.hasData()) {
                        callback.onResupplySuccess(resupplyResult.getData());
                    } else {
                        callback.onResupplyFailure(resupplyResult.getMsg());
                    }
                }
            };
            TaskExecutor.getInstance().runOnUiThread(callbackRunnable);
        }

        // Continues the chain with the next queued task, including one this method just requeued.
        dispatchNextTask();
    }

    /**
     * Applies the server code to the order, then deletes a consumed and delivered pair, or
     * otherwise saves the new status.
     */
    private void resupplySuccess(ResupplyResult serverResult, ResupplyInfo resupplyInfo) {
        LogHelper.d(TAG, "resupplySuccess serverResult=" + serverResult + " resupplyInfo=" + resupplyInfo);
        if (resupplyInfo == null || resupplyInfo.getStorePurchaseData() == null) {
            return;
        }
        // Changes the OrderInfo in place; it can be the same object held in orderInfoCache, so the
        // cache sees the change too.
        applyResultToOrder(serverResult, resupplyInfo.getOrderInfo());

        int status;
        // -100 stands in for a missing order; it counts as delivered in the check below.
        if (resupplyInfo.getOrderInfo() == null) {
            // 无订单信息时的标记值
            status = -100;
        } else {
            status = resupplyInfo.getOrderInfo().getStatus();
        }
        StorePurchaseData storePurchaseData = resupplyInfo.getStorePurchaseData();
        // For example, consume 1 with status 1 deletes both records, and consume 0 with status 1
        // stores status 1. A value of -100 on the else path is outside -1..2, so
        // updateOrderStatusSync writes nothing.
        if (storePurchaseData.getConsumeStatus() == 1
                && (status >= 1 || status == -100)) {
            removeOrderAndDataSync(
                    storePurchaseData.getDeveloperPayload(),
                    storePurchaseData.getOrderId());
        } else {
            updateOrderStatusSync(storePurchaseData.getDeveloperPayload(), status);
        }
    }

    // 根据服务端返回码更新订单状态
    private void applyResultToOrder(ResupplyResult serverResult,
                                    OrderInfo orderInfo) {
        // Server code 1 maps to status 1, 10001 to 0, 20060 to 2, and any other code to -1. Status
        // >= 1 is what other methods treat as delivered, and -1 is the status the trim methods
        // remove.
        if (orderInfo == null) {
            return;
        }

        switch (serverResult.getCode()) {
            case 1:
                orderInfo.setStatus(1);
                break;
            case 10001:
                orderInfo.setStatus(0);
                break;
            case 20060:
                orderInfo.setStatus(2);
                break;
            default:
                orderInfo.setStatus(-1);
                break;
        }
    }

    /**
     * Loads every stored purchase without a limit, keyed by its store order id.
     */
    private void loadPurchaseDataFromStore() {
        if (store == null) {
            return;
        }
        List<StorePurchaseData> datas = store.getAllStorePurchaseData();
        if (datas == null || datas.size() == 0) {
            return;
        }
        for (StorePurchaseData data : datas) {
            purchaseDataCache.put(data.getOrderId(), data);
        }
    }

    /**
     * Only QUERY_LIMIT orders are preloaded; which ones depends on the store query.
     */
    private void loadOrderInfoFromStore() {
        if (store == null) {
            return;
        }
        List<OrderInfo> orderInfos = store.getOrderInfos(QUERY_LIMIT);
        if (orderInfos == null || orderInfos.size() == 0) {
            return;
        }
        for (OrderInfo orderInfo : orderInfos) {
            orderInfoCache.put(orderInfo.getTransId(), orderInfo);
        }
    }

    /**
     * Cleanup runs first so delivered and consumed pairs are deleted rather than queued; then each
     * cached purchase goes through addDeliverTask.
     */
    private void addPendingDeliverTasks() {
        cleanupDeliveredOrders();
        if (purchaseDataCache.size() <= 0) {
            return;
        }
        for (Map.Entry<String, StorePurchaseData> entry : purchaseDataCache.entrySet()) {
            addDeliverTask(entry.getValue());
        }
    }

    /**
     * Builds a task for one purchase. It first recovers a missing payload by matching a stored
     * order, and creates a placeholder order if none exists. It skips duplicates and orders
     * already delivered, then saves the purchase and queues the task.
     */
    private void addDeliverTask(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "addDeliverTask storePurchaseData=" + storePurchaseData);
        if (storePurchaseData == null) {
            return;
        }
        String devPayload = storePurchaseData.getDeveloperPayload();
        OrderInfo orderInfo = null;
        String orderId = storePurchaseData.getOrderId();
        if (StringUtils.isNotEmpty(devPayload)) {
            orderInfo = getOrderInfoByTransId(devPayload);
        } else {
            orderInfo = fixMissingDevPayload(storePurchaseData);
            // 获取补救tranId
            devPayload = storePurchaseData.getDeveloperPayload();
        }
        // isOrderInfoValid 其实就是判断 devPayload 是否有效
        if (!isOrderInfoValid(orderInfo) && StringUtils.isNotEmpty(storePurchaseData.getDeveloperPayload())) {
            // The placeholder carries only the trans id and the purchase timestamp; it is cached
            // and stored so that later lookups by this trans id find it.
            orderInfo = new OrderInfo();
            orderInfo.setTransId(storePurchaseData.getDeveloperPayload());
            orderInfo.setTimestamp(storePurchaseData.getTimestamp());
            saveOrderInfoSync(orderInfo);
        }

        // A fresh task object is built every time, so the queue check below depends on how
        // DeliverTask defines equality.
        DeliverTask deliverTask = new DeliverTask(storePurchaseData.getOrderId(),
                new ResupplyInfo(orderInfo, storePurchaseData));
        LogHelper.e(TAG, "DeliverTask:" + StringUtils.toJson(deliverTask));
        if (taskQueue.contains(deliverTask)) {
            LogHelper.e(TAG, "DeliverTask already in queue!!!");
            return;
        }
        // Delivered orders are never queued; their records are deleted only if the purchase is
        // also consumed, and otherwise both are kept.
        if (orderInfo != null && orderInfo.getStatus() >= 1) {
            LogHelper.e(TAG, "order already deliver!!!");
            LogHelper.e(TAG, "resupplyInfo:" + StringUtils.toJson(deliverTask.getResupplyInfo()));
            if (storePurchaseData.getConsumeStatus() == 1) {
                LogHelper.d(TAG, "clear invalid info!!!");
                removeOrderAndDataSync(devPayload, orderId);
            }
            return;
        }

        //保存交易数据
        StorePurchaseData spData = OrderDao.getPurchaseDataByOrderId(store, orderId);
        // A purchase missing from the store is inserted; an existing row only gets its developer
        // payload refreshed, and only when a payload is known.
        if (spData == null) {
            OrderDao.insertStorePurchaseData(store, storePurchaseData);
        } else {
            if (StringUtils.isNotEmpty(devPayload)) {
                //更新 dev payload
                updateDeveloperPayload(orderId, devPayload);
            }
        }
        // Appends at the tail, behind any head-inserted retry tasks.
        taskQueue.offer(deliverTask);
    }

    /**
     * 更新DeveloperPayload
     *
     * @param gpOrderId Google订单号
     * @param rTransId  补救的 transId
     */
    public void updateDeveloperPayload(String gpOrderId, String rTransId) {
        // Updates the cached purchase in place when there is one, and always writes the store row.
        if (purchaseDataCache.get(gpOrderId) != null) {
            purchaseDataCache.get(gpOrderId).setDeveloperPayload(rTransId);
        }

        OrderDao.updateDeveloperPayload(store, gpOrderId, rTransId);
    }

    /**
     * A purchase with no order id is ignored; otherwise it is cached under that id and inserted
     * into the store.
     */
    private void saveStorePurchaseDataSync(final StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "saveStorePurchaseDataSync storePurchaseData=" + storePurchaseData);
        if (storePurchaseData == null || StringUtils.isEmpty(storePurchaseData.getOrderId())) {
            return;
        }
        purchaseDataCache.put(storePurchaseData.getOrderId(), storePurchaseData);
        OrderDao.insertStorePurchaseData(store, storePurchaseData);
    }

    private void putOrderInfoInMemory(OrderInfo orderInfo) {
        LogHelper.d(TAG, "putOrderInfoInMemory orderInfo=" + orderInfo);
        // Orders without a trans id are never cached.
        if (!isOrderInfoValid(orderInfo)) {
            return;
        }
        // Trimming fires only when the size is exactly MAX_CACHE_SIZE just before this put.
        if (orderInfoCache.size() == MAX_CACHE_SIZE) {
            synchronized (lock) {
                trimOrderInfoCache();
            }
        }
        orderInfoCache.put(orderInfo.getTransId(), orderInfo);
    }

    /**
     * Caches the order and then inserts it into the store; orders without a trans id are skipped
     * entirely.
     */
    private void saveOrderInfoSync(OrderInfo orderInfo) {
        LogHelper.d(TAG, "saveOrderInfoSync orderInfo=" + orderInfo);
        if (!isOrderInfoValid(orderInfo)) {
            return;
        }
        putOrderInfoInMemory(orderInfo);
        OrderDao.insertOrderInfo(store, orderInfo);
    }

    private void updateOrderStatusSync(String transId, int status) {
        LogHelper.d(TAG, "updateOrderStatusSync transId=" + transId + " status=" + status);
        // Only statuses -1 through 2 are accepted; for example, -100 or 3 is ignored with no cache
        // or store write.
        if (StringUtils.isEmpty(transId) || status < -1 || status > 2) {
            return;
        }
        if (orderInfoCache.get(transId) != null) {
            orderInfoCache.get(transId).setStatus(status);
        }
        OrderDao.updateOrderStatusByTransId(store, transId, status);
    }

    /**
     * The key is a trans id: orderInfoCache is keyed by getTransId.
     */
    private void removeOrderInfoSync(String sdkOrderId) {
        LogHelper.d(TAG, "removeOrderInfoSync sdkOrderId=" + sdkOrderId);
        if (StringUtils.isEmpty(sdkOrderId)) {
            return;
        }
        orderInfoCache.remove(sdkOrderId);
        OrderDao.delOrderInfoByTransId(store, sdkOrderId);
    }

    /**
     * Sorts a snapshot by OrderInfo's natural order, walks it from the end, and removes up to
     * CLEANUP_BATCH entries whose status is -1. For example, 20 entries with 3 at -1 leaves 17,
     * and entries with any other status are never removed here.
     */
    private void trimOrderInfoCache() {
        List<OrderInfo> orderInfos = new ArrayList<>();
        orderInfos.addAll(orderInfoCache.values());
        Collections.sort(orderInfos);
        for (int i = orderInfos.size() - 1, sum = 0; i >= 0 && ((sum) != CLEANUP_BATCH); i--) {
            OrderInfo info = orderInfos.get(i);
            if (info.getStatus() == -1) {
                orderInfoCache.remove(info.getTransId());
                sum++;
            }
        }
    }

    private void trimStoredOrders() {
        // Keeps at most MAX_CACHE_SIZE status -1 orders in the store; for example, a count of 27
        // asks the store to delete 7. This needs store to be set, which init does before queuing
        // this step.
        int remainingSize = (int) store.getOrdersCountByStatus(-1);
        if (remainingSize > MAX_CACHE_SIZE) {
            store.delOrderInfos(-1, remainingSize - MAX_CACHE_SIZE);
        }
    }

    /**
     * Only acts when the payload is empty, and returns null otherwise. It matches a stored order
     * by product id and timestamp, falling back to the purchase time when the timestamp is empty.
     * On a valid match it writes the trans id into the purchase and its cached copy, and caches
     * the order.
     */
    private OrderInfo fixMissingDevPayload(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "fixMissingDevPayload storePurchaseData=" + storePurchaseData);
        OrderInfo orderInfo = null;
        if (StringUtils.isEmpty(storePurchaseData.getDeveloperPayload())) {
            String productId = storePurchaseData.getProductId();
            String timestamp = storePurchaseData.getTimestamp();
            if (StringUtils.isEmpty(timestamp)) {
                timestamp = storePurchaseData.getPurchaseTime();
            }
            orderInfo = OrderDao.matchOrderInfo(store, productId, timestamp);
            if (isOrderInfoValid(orderInfo)) {
                storePurchaseData.setDeveloperPayload(orderInfo.getTransId());
                putOrderInfoInMemory(orderInfo);
                // containsValue compares with equals; the cached value can be this same object, in
                // which case the trans id is simply set again.
                if (purchaseDataCache.containsValue(storePurchaseData)) {
                    purchaseDataCache.get(storePurchaseData.getOrderId()).setDeveloperPayload(orderInfo.getTransId());
                }
            }
        }
        return orderInfo;
    }

    /**
     * Null product details count as invalid; the order itself must not be null.
     */
    private boolean hasValidPurchaseData(OrderInfo orderInfo) {
        return orderInfo.getProductDetails() != null
                && orderInfo.getProductDetails().isVaild();
    }

    /**
     * The only dispatch path that goes through execute instead of executeInOrder.
     */
    private void dispatchNextTaskAsync() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dispatchNextTask();
            }
        });
    }

    /**
     * Maps a purchase mode string to the ServerAction that the task uses for its server call.
     */
    public ServerAction getPurchaseMode(String pMode) {
        return PurchaseBusinessFactory.getBusiness(pMode);
    }

    /**
     * Builds a user-requested retry for one purchase. It recovers or looks up the order, saves or
     * refreshes the purchase record, puts a RetryDeliverTask at the head of the queue and
     * dispatches at once.
     */
    private void addResupplyTask(final Activity activity, final StorePurchaseData storePurchaseData, final ResupplyServiceCallback<JSONObject> contactAction) {
        LogHelper.d(TAG, "addResupplyTask activity=" + activity + " storePurchaseData=" + storePurchaseData + " contactServiceAction=" + contactAction);

        // Held weakly so a queued task does not keep the Activity from being collected; the
        // callback checks whether it is still reachable.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                OrderInfo orderInfo = null;
                String devPayload = storePurchaseData.getDeveloperPayload();
                String orderId = storePurchaseData.getOrderId();
                if (TextUtils.isEmpty(devPayload)) {
                    orderInfo = fixMissingDevPayload(storePurchaseData);
                    devPayload = storePurchaseData.getDeveloperPayload();
                } else {
                    orderInfo = getOrderInfoByTransId(storePurchaseData.getDeveloperPayload());
                }
                //保存交易数据
                StorePurchaseData spData = OrderDao.getPurchaseDataByOrderId(store, orderId);
                if (spData == null) {
                    saveStorePurchaseDataSync(storePurchaseData);
                } else {
                    if (StringUtils.isNotEmpty(devPayload)) {
                        //更新 dev payload
                        updateDeveloperPayload(orderId, devPayload);
                    }
                }

                DeliverTask deliverTask = new RetryDeliverTask(storePurchaseData.getOrderId(),
                        new ResupplyInfo(orderInfo, storePurchaseData));
                deliverTask.setResupplyCallback(new ActivityResupplyCallback(activityRef, contactAction));
                // Inserting at the head makes this retry the next task dispatched, ahead of the
                // other queued tasks.
                taskQueue.offerFirst(deliverTask);
                dispatchNextTask();
            }
        };
        TaskExecutor.getInstance().executeInOrder(runnable);
    }

    /**
     * A null purchase is reported to the callback as a cancel. Otherwise the retry is queued only
     * after the user confirms the dialog, and a cancel there notifies no one.
     */
    public void showResupplyDialog(final Activity activity, final StorePurchaseData data, final ResupplyServiceCallback<JSONObject> contactAction) {
        LogHelper.d(TAG, "showResupplyDialog activity=" + activity + " storePurchaseData=" + data + " contactServiceAction=" + contactAction);
        if (data == null) {
            if (contactAction != null) {
                contactAction.onResupplyCancel();
            }
            return;
        }
        ResupplyDialog.showDeliverFailed(activity, new ResupplyErrorCallback() {

            @Override
            public void onConfirm() {
                addResupplyTask(activity, data, contactAction);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(Exception e) {
                if (contactAction != null) {
                    contactAction.onResupplyFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * Relays a retry's result to the caller. Success is passed straight through; failure shows the
     * remind dialog if the Activity is still alive, and otherwise reports a cancel.
     */
    private class ActivityResupplyCallback implements ResupplyCallback<JSONObject> {
        private ResupplyServiceCallback<JSONObject> contactAction;
        private WeakReference<Activity> activityRef;

        public ActivityResupplyCallback(WeakReference<Activity> activityRef, ResupplyServiceCallback<JSONObject> contactAction) {
            this.contactAction = contactAction;
            this.activityRef = activityRef;
        }

        @Override
        public void onResupplySuccess(JSONObject message) {
            if (contactAction != null) {
                contactAction.onResupplySuccess(message);
            }
        }

        @Override
        public void onResupplyFailure(String message) {
            // Without a live Activity no dialog can be shown, so a failure is reported as a cancel
            // rather than a failure.
            if (activityRef.get() != null) {
                showRemindDialog(activityRef.get(), message, contactAction);
            } else {
                onResupplyCancel();
            }
        }

        @Override
        public void onResupplyCancel() {
            if (contactAction != null) {
                contactAction.onResupplyCancel();
            }
        }
    }
}
