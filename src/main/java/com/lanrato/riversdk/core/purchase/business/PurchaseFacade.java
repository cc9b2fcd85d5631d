/*
 * Turns purchase, product-query, pre-registration reward and history-check requests into
 * PurchaseTasks on the singleton PurchaseTaskPool, which runs them one at a time. Both purchase
 * flows reuse the single PurchaseAction in purchaseSession, reconfigure it on each call, run on
 * the main thread and get a 5000 ms wait check. The other three requests each build a fresh
 * PurchaseAction and run on a worker thread with no wait check. cancel, onActivityResult and
 * destroy act only on purchaseSession, so they reach whichever purchase flow configured it last.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.action.BaseAction;
import com.lanrato.riversdk.core.purchase.action.PreRegisterEndAction;
import com.lanrato.riversdk.core.purchase.action.ResupplyAction;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.listener2.AsyncPurchaseActionListener;
import com.lanrato.riversdk.core.purchase.listener2.PurchaseActionListener;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.listener.*;
import com.lanrato.riversdk.core.purchase.listener.PurchaseFlow;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;

import org.json.JSONObject;

public class PurchaseFacade {

    private static final String TAG = "PInstrumentation";
    /**
     * Double-checked locking; volatile lets other threads see the instance only after construction
     * has finished.
     */
    private static volatile PurchaseFacade instance;
    /**
     * Created lazily by either purchase flow and set back to null by destroy. Only purchase
     * requests use it; queries and history checks have their own actions.
     */
    private PurchaseAction purchaseSession;

    private PurchaseFacade(){};
    public static PurchaseFacade getInstance() {
        if (instance == null) {
            synchronized (PurchaseFacade.class) {
                if (instance == null) {
                    instance = new PurchaseFacade();
                }
            }
        }
        return instance;
    }

    /**
     * 通用支付方法
     */
    public void purchaseNormal(final Activity activity, PlatformInfo.Platform platform,
                               PurchaseInfo purchaseInfo, ServerAction paramUploader,
                               ResupplyAction.ContactServiceAction resupplyAction, PurchaseFlow limitedStrategy,
                               PurchaseListener<Bundle> purchaseListener, BasePurchaseBusiness business) {
        LogHelper.d("PurchaseInstrumentation", "purchaseNormal activity=" + activity
                + " platform=" + platform + " purchaseInfo=" + purchaseInfo
                + " serverAction=" + paramUploader + " contactServiceAction=" + resupplyAction
                + " limitedStrategy=" + limitedStrategy + " purchaseListener=" + purchaseListener
                + " business=" + business);

        // An existing session is not recreated; the setters below overwrite its platform, info,
        // listeners and after-actions.
        if (purchaseSession == null) {
            purchaseSession = new PurchaseAction();
        }
        purchaseSession.setPlatform(platform)
                .setPurchaseInfo(purchaseInfo)
                .setPurchaseListener(purchaseListener)
                .setActionListener(new PurchaseActionListener(activity.getApplicationContext(),
                        platform,
                        purchaseInfo, business))
                .setServerAction(paramUploader)
                .setLimitedStrategy(limitedStrategy)
                .setAfterActions(new ResupplyAction("ResupplyAction", resupplyAction));

        // Passing false makes the pool run this on the main thread. The name "purchase" is the one
        // destroy asks the pool to dispose.
        PurchaseTask purchaseTask = new PurchaseTask("purchase", purchaseSession, false) {
            @Override
            public void run() {
                purchaseSession.execute(activity);
            }
        };

        // Runs at once if the pool is idle, otherwise waits at the tail of the queue.
        PurchaseTaskPool.getInstance().submitTask(purchaseTask);

        // After 5000 ms, if this task is still waiting, the pool moves it to the tail and
        // force-fails whichever task is running.
        PurchaseTaskPool.getInstance().scheduleTimeout(purchaseTask);
    }

    /**
     * 根据支付模式选择支付流程
     */
    public void purchase(final Activity activity, PlatformInfo.Platform platform,
                         PurchaseInfo purchaseInfo, ServerAction paramUploader,
                         ResupplyAction.ContactServiceAction resupplyAction, PurchaseFlow limitedStrategy,
                         PurchaseListener<Bundle> purchaseListener, BasePurchaseBusiness business) {

        LogHelper.d("PurchaseInstrumentation", "purchase activity=" + activity
                + " platform=" + platform + " purchaseInfo=" + purchaseInfo
                + " serverAction=" + paramUploader + " contactServiceAction=" + resupplyAction
                + " limitedStrategy=" + limitedStrategy + " purchaseListener=" + purchaseListener
                + " business=" + business);

        // Only the exact string "1" selects the normal flow; any other mode, for example "2", goes
        // to purchaseAsync. getPurchaseMode must not return null here, because equals is called on
        // it.
        if (purchaseInfo.getPurchaseMode().equals("1")) {
            purchaseNormal(activity, platform, purchaseInfo, paramUploader, resupplyAction, limitedStrategy, purchaseListener, business);
        } else {
            purchaseAsync(activity, platform, purchaseInfo, paramUploader, resupplyAction, limitedStrategy, purchaseListener, business);
        }
    }

    /**
     * 查询指定商品的详情信息
     */
    public void queryProductIdDetails(final Context context, PlatformInfo.Platform platForm, int type,
                                      final List<String> productIds, PurchaseListener<JSONObject> productListener) {

        LogHelper.d("PurchaseInstrumentation", "queryProductIdDetails context=" + context
                + " platform=" + platForm + " type=" + type
                + " productIds=" + productIds + " listener=" + productListener);

        // A separate action, so a query never changes purchaseSession. No purchase info or
        // after-actions are set, and results go to productListener.
        final PurchaseAction action = new PurchaseAction();
        action.setPlatform(platForm).setPurchaseListener(productListener);

        // The two-argument constructor keeps the default, so the query runs on a worker thread.
        PurchaseTask queryTask = new PurchaseTask("queryProductIdDetails", action) {

            @Override
            public void run() {
                action.queryProductList(context, type, productIds);
            }
        };
        PurchaseTaskPool.getInstance().submitTask(queryTask);
    }

    /**
     * 异步支付流程
     */
    public void purchaseAsync(final Activity activity, PlatformInfo.Platform platform,
                         PurchaseInfo purchaseInfo, ServerAction serverAction,
                         ResupplyAction.ContactServiceAction contactServiceAction, PurchaseFlow limitedStrategy,
                         PurchaseListener<Bundle> resupplyListener, BasePurchaseBusiness businessFactory) {

        LogHelper.d("PurchaseInstrumentation", "purchaseAsync activity=" + activity
                + " platform=" + platform + " purchaseInfo=" + purchaseInfo
                + " serverAction=" + serverAction + " contactServiceAction=" + contactServiceAction
                + " limitedStrategy=" + limitedStrategy + " purchaseListener=" + resupplyListener
                + " business=" + businessFactory);

        // Same reuse rule as purchaseNormal, but with an AsyncPurchaseActionListener.
        if (purchaseSession == null) {
            purchaseSession = new PurchaseAction();
        }
        purchaseSession.setPlatform(platform)
                .setPurchaseInfo(purchaseInfo)
                .setPurchaseListener(resupplyListener)
                .setActionListener(new AsyncPurchaseActionListener(activity.getApplicationContext(),
                        platform,
                        purchaseInfo, businessFactory))
                .setServerAction(serverAction)
                .setLimitedStrategy(limitedStrategy)
                .setAfterActions(new ResupplyAction("ResupplyAction", contactServiceAction));

        // Named "purchaseAsync", so destroy, which disposes by the name "purchase", does not match
        // this task.
        PurchaseTask purchaseTask = new PurchaseTask("purchaseAsync", purchaseSession, false) {
            @Override
            public void run() {
                purchaseSession.executeAsync(activity);
            }
        };

        PurchaseTaskPool.getInstance().submitTask(purchaseTask);

        PurchaseTaskPool.getInstance().scheduleTimeout(purchaseTask);
    }

    /**
     * 上报预注册商品的内容
     *
     * @param prePurchaseData  item - 商品内容
     * @param purchaseListener 回调接口
     */
    public void getPreRegisterReward(Activity activity, PlatformInfo.Platform platform,
                                     PurchaseInfo purchaseInfo, StorePurchaseData prePurchaseData, ServerAction paramUploader,
                                     ResupplyAction.ContactServiceAction resupplyAction, PurchaseListener<Bundle> purchaseListener) {

        LogHelper.d("PurchaseInstrumentation", "getPreRegisterReward activity=" + activity
                + " platform=" + platform + " purchaseInfo=" + purchaseInfo
                + " prePurchaseData=" + prePurchaseData + " serverAction=" + paramUploader
                + " contactServiceAction=" + resupplyAction + " listener=" + purchaseListener);


        // A fresh action with no action listener or limited strategy. The two after-actions are
        // given in order: PreRegisterEndAction, then a ResupplyAction built with false as its
        // third argument.
        final PurchaseAction action = new PurchaseAction();
        action.setPlatform(platform)
                .setPurchaseInfo(purchaseInfo)
                .setServerAction(paramUploader)
                .setPurchaseListener(purchaseListener)
                .setAfterActions(new PreRegisterEndAction("PreRegisterEndAction"), new ResupplyAction("ResupplyAction", resupplyAction, false));

        PurchaseTask preRegisterTask = new PurchaseTask("getPreRegisterReward", action) {
            @Override
            public void run() {
                // Starts the flow from the store purchase record that was passed in, rather than
                // from a new purchase.
                action.executeWithStoreData(activity, prePurchaseData);
            }
        };

        PurchaseTaskPool.getInstance().submitTask(preRegisterTask);
    }



    /**
     * 查询购买记录
     */
    public void checkPurchaseHistory(Context context,
                                     final PurchaseInfo purchaseInfo,
                                     PlatformInfo.Platform platform,
                                     com.lanrato.riversdk.core.purchase.listener.PurchaseListener actionListener,
                                     PurchaseListener<List<StorePurchaseData>> storeListListener) {

        LogHelper.d("PurchaseInstrumentation", "checkPurchaseHistory context=" + context
                + " purchaseInfo=" + purchaseInfo
                + " platform=" + platform + " actionListener=" + actionListener
                + " listener=" + storeListListener);

        final PurchaseAction action = new PurchaseAction();
        action.setPurchaseInfo(purchaseInfo);
        action.setPlatform(platform)
                .setPurchaseListener(storeListListener);
        action.setActionListener(actionListener);
        // The last step casts the chain to ActionChain and passes the store purchase list to its
        // notifySuccess.
        action.setAfterActions(new BaseAction<List<StorePurchaseData>, PurchaseResult<Object>>("CheckPurchasesLastAction") {
            @Override
            public void run(BaseAction.Chain chain, List<StorePurchaseData> prePurchaseDataList) {
                ((ActionChain) chain).notifySuccess(prePurchaseDataList);
            }
        });

        PurchaseTask checkTask = new PurchaseTask("checkPurchaseHistory", action) {
            @Override
            public void run() {
                // Runs with a plain Context, because no Activity is needed.
                action.execute(context);
            }
        };
        PurchaseTaskPool.getInstance().submitTask(checkTask);
    }

    /**
     * Flags only purchaseSession. It does nothing before the first purchase or after destroy, and
     * it never touches queries or history checks.
     */
    public void cancel() {
        LogHelper.d("PurchaseInstrumentation", "cancel");
        if (purchaseSession != null) {
            purchaseSession.setCancel(true);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d("PurchaseInstrumentation", "onActivityResult activity=" + activity
                + " requestCode=" + requestCode + " resultCode=" + resultCode
                + " data=" + data);
        // Ignored when no purchase session exists.
        if (purchaseSession != null) {
            purchaseSession.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Releases the session before clearing it, so the next purchase call builds a new
     * PurchaseAction.
     */
    public void destroy(Context context) {
        LogHelper.d("PurchaseInstrumentation", "destory context=" + context);
        if (purchaseSession != null) {
            purchaseSession.release(context);
        }
        purchaseSession = null;
        // The pool fails the running task with code 10003 only if it is named "purchase" and has
        // not been cancelled yet.
        PurchaseTaskPool.getInstance().disposeTask("purchase");
    }

}
