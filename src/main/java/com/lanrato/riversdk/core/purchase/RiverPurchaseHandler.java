/*
 * Routes each PurchaseAction request to the store handler registered for its platform and runs it
 * as a chain of purchase steps. Every public entry first asks the PURCHASE component checker
 * whether the platform is available, and the purchase entries also require a valid activity. It
 * then looks up the platform config in PlatformInfo.purchaseConfigs and the handler in the
 * inherited purchaseHandlers map. The private chain builders put together a fixed list of step
 * objects, add the caller's pre and after steps where they apply, and start the chain with the
 * config. prepareStore and onActivityResult call the handler directly, and they return silently
 * when the check fails, while the other entries report through the purchase listener.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.action.*;
import com.lanrato.riversdk.core.purchase.action.ConsumeAction;
import com.lanrato.riversdk.core.purchase.action.ConsumeListAction;
import com.lanrato.riversdk.core.purchase.action.DeliverAction;
import com.lanrato.riversdk.core.purchase.action.GetOrderIdAction;
import com.lanrato.riversdk.core.purchase.action.InAppPurchaseAction;
import com.lanrato.riversdk.core.purchase.action.InitAction;
import com.lanrato.riversdk.core.purchase.action.QueryAction;
import com.lanrato.riversdk.core.purchase.action.QueryProductListAction;
import com.lanrato.riversdk.core.purchase.action.QueryPurchases2Action;
import com.lanrato.riversdk.core.purchase.action.QueryPurchasesAction;
import com.lanrato.riversdk.core.purchase.action.SubsInitAction;
import com.lanrato.riversdk.core.purchase.action.SubsPurchaseAction;
import com.lanrato.riversdk.core.purchase.action.SubsQueryAction;
import com.lanrato.riversdk.core.purchase.action.async.DeliverAsyncAction;
import com.lanrato.riversdk.core.purchase.action.async.GetOrderIdAsyncAction;
import com.lanrato.riversdk.core.purchase.pur.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.pur.chain.AsyncActionChain;
import com.lanrato.riversdk.core.purchase.pur.chain.CheckPurchaseActionChain;
import com.lanrato.riversdk.core.purchase.pur.chain.ConsumeSPActionChain;
import com.lanrato.riversdk.core.purchase.pur.chain.PurchaseChainBase;
import app.river.component.ComponentRegistry;

import java.util.ArrayList;
import java.util.List;

public class RiverPurchaseHandler extends ComponentRegistry {
    private static final String TAG = "RiverPurchaseHandler";
    /**
     * volatile makes the fully built instance visible to threads that read it outside the lock in
     * getInstance.
     */
    private static volatile RiverPurchaseHandler instance;

    private RiverPurchaseHandler() {}

    /**
     * Double-checked locking: the unlocked read avoids synchronizing once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static RiverPurchaseHandler getInstance() {
        if (instance == null) {
            synchronized (RiverPurchaseHandler.class) {
                if (instance == null) {
                    instance = new RiverPurchaseHandler();
                }
            }
        }

        return instance;
    }

    /**
     * Subscription chain: store init, subscription init and query, then an order id from the
     * server, the subscription purchase and delivery; it runs on PurchaseChainBase from index 0
     * with the caller's pre and after steps added.
     */
    private void subsPurchaseChain(final Activity activity, final PlatformInfo.PlatformConfig config, final PurchaseHandler purchaseHandler, PurchaseAction purchaseAction) {
        List<com.lanrato.riversdk.core.purchase.action.PurchaseAction> actionList = new ArrayList<>();
        actionList.add(new InitAction("InitAction"));
        actionList.add(new SubsInitAction("SubsInitAction"));
        actionList.add(new SubsQueryAction("SubsQueryAction"));

        actionList.add(new GetOrderIdAction("GetOrderIdAction"));
        actionList.add(new SubsPurchaseAction("SubsPurchaseAction"));
        actionList.add(new DeliverAction("DeliverAction"));

        ActionChain chain = new PurchaseChainBase(activity, actionList, 0, purchaseHandler, purchaseAction);
        chain.prependActions(purchaseAction.getPreActions());
        chain.appendActions(purchaseAction.getAfterActions());
        chain.proceed(config);
    }

    /**
     * purchaseType selects the chain: 1 runs the async in-app chain and 2 the subscription chain,
     * while any other value builds nothing and calls no listener. purchaseInfo must therefore be
     * set, and a failed platform or activity check calls onFailure with code 0.
     */
    public void purchaseAsync(final Activity activity, final PurchaseAction purchaseAction) {
        if (getChecker(ComponentType.PURCHASE).checked(purchaseAction.getPlatform()) && ActivityUtils.isActivityValid(activity)) {
            final PlatformInfo.PlatformConfig config = PlatformInfo.purchaseConfigs.get(purchaseAction.getPlatform());
            final PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            if (purchaseAction.getPurchaseInfo().getPurchaseType() == 1) {
                purchaseAsyncChain(activity, config, purchaseHandler, purchaseAction);
            }else if(purchaseAction.getPurchaseInfo().getPurchaseType() == 2){
              // 订阅处理逻辑
                subsPurchaseChain(activity, config, purchaseHandler, purchaseAction);
            }
        } else {
            String errMsg = "params is empty or the " + purchaseAction.getPlatform().name() + " jar is not found!";
            purchaseAction.getPurchaseListener().onFailure(0, errMsg);
        }
    }

    /**
     * Same checks and type switch as purchaseAsync, but type 1 runs the non-async in-app chain;
     * type 2 uses the same subscription chain.
     */
    public void purchase(final Activity activity, final PurchaseAction purchaseAction) {
        if (getChecker(ComponentType.PURCHASE).checked(purchaseAction.getPlatform()) && ActivityUtils.isActivityValid(activity)) {
            final PlatformInfo.PlatformConfig config = PlatformInfo.purchaseConfigs.get(purchaseAction.getPlatform());
            final PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            if (purchaseAction.getPurchaseInfo().getPurchaseType() == 1) {
                purchaseChain(activity, config,purchaseHandler, purchaseAction);
            }else if(purchaseAction.getPurchaseInfo().getPurchaseType() == 2){
              // 订阅处理逻辑
                subsPurchaseChain(activity, config, purchaseHandler, purchaseAction);
            }
        } else {
            String errMsg = "params is empty or the " + purchaseAction.getPlatform().name() + " jar is not found!";
            purchaseAction.getPurchaseListener().onFailure(0, errMsg);
        }
    }

    /**
     * In the async in-app chain GetOrderIdAsyncAction is placed first, ahead of InitAction,
     * whereas purchaseChain gets the order id only after init and both queries; DeliverAsyncAction
     * follows the store purchase.
     */
    private void purchaseAsyncChain(final Activity activity, final PlatformInfo.PlatformConfig config, final PurchaseHandler purchaseHandler, final PurchaseAction purchaseAction) {
        LogHelper.d(
                TAG,
                "purchaseWithActionChainAsync activity="+activity + " config=" + config + " purchaseHandler=" + purchaseHandler + " purchaseAction=" + purchaseAction
        );

        final List<com.lanrato.riversdk.core.purchase.action.PurchaseAction> actionList = new ArrayList<>();
        actionList.add(new GetOrderIdAsyncAction("GetOrderIdAsyncAction"));

        actionList.add(new InitAction("InitAction"));
        actionList.add(new QueryPurchasesAction("QueryPurchasesAction"));
        actionList.add(new QueryAction("QueryAction"));
        actionList.add(new InAppPurchaseAction("InAppPurchaseAction"));

        actionList.add(new DeliverAsyncAction("DeliverAsyncAction"));

        ActionChain chain = new AsyncActionChain(activity, actionList, 0, purchaseHandler, purchaseAction);
        // 注入前置和后置Action
        chain.prependActions(purchaseAction.getPreActions());
        chain.appendActions(purchaseAction.getAfterActions());

        // ConsumeAction is appended after the caller's after steps, so in this chain consuming is
        // added last, while in purchaseChain it sits before DeliverAction in the built-in list.
        chain.appendActions(new com.lanrato.riversdk.core.purchase.action.PurchaseAction[]{new ConsumeAction("ConsumeAction")});
        chain.proceed(config);
    }

    /**
     * Non-async in-app order: init, query existing purchases, query the product, get the order id,
     * purchase, consume, then deliver; the caller's steps are added only after this list is
     * complete.
     */
    private void purchaseChain(final Activity activity, final PlatformInfo.PlatformConfig config, final PurchaseHandler purchaseHandler, final PurchaseAction purchaseAction) {
        LogHelper.d(
                TAG,
                "purchaseWithActionChain activity=" + activity + " config=" + config + " purchaseHandler=" + purchaseHandler + " purchaseAction=" + purchaseAction
        );

        final List<com.lanrato.riversdk.core.purchase.action.PurchaseAction> actionList = new ArrayList<>();
        actionList.add(new InitAction("InitAction"));
        actionList.add(new QueryPurchasesAction("QueryPurchasesAction"));
        actionList.add(new QueryAction("QueryAction"));

        actionList.add(new GetOrderIdAction("GetOrderIdAction"));
        actionList.add(new InAppPurchaseAction("InAppPurchaseAction"));
        actionList.add(new ConsumeAction("ConsumeAction"));
        actionList.add(new DeliverAction("DeliverAction"));

        ActionChain chain = new PurchaseChainBase(activity, actionList, 0, purchaseHandler, purchaseAction);
        // 注入前置和后置Action
        chain.prependActions(purchaseAction.getPreActions());
        chain.appendActions(purchaseAction.getAfterActions());
        chain.proceed(config);
    }

    /**
     * A null action or an unavailable platform is skipped with no callback; otherwise this only
     * calls the handler's prepare with the given context.
     */
    public void prepareStore(Context context, PurchaseAction purchaseAction) {
        if (purchaseAction != null && getChecker(ComponentType.PURCHASE).checked(purchaseAction.getPlatform())) {
            final PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            purchaseHandler.prepare(context);
        }
    }

    /**
     * The held store purchase is passed into the chain instead of a new purchase being started; no
     * purchase type is checked, and failure reporting matches the other purchase entries.
     */
    public void purchaseWithStoreData(final Activity activity, StorePurchaseData preStorePurchaseData, final PurchaseAction purchaseAction) {
        if (getChecker(ComponentType.PURCHASE).checked(purchaseAction.getPlatform()) && ActivityUtils.isActivityValid(activity)) {
            final PlatformInfo.PlatformConfig config = PlatformInfo.purchaseConfigs.get(purchaseAction.getPlatform());
            final PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            purchaseWithStoreDataChain(activity, config, preStorePurchaseData, purchaseHandler, purchaseAction);
        } else {
            String errMsg = "params is empty or the " + purchaseAction.getPlatform().name() + " jar is not found!";
            purchaseAction.getPurchaseListener().onFailure(0, errMsg);
        }
    }

    /**
     * Store-data chain: init, the query step seeded with preStorePurchaseData, consume, then
     * deliver, run on ConsumeSPActionChain; it has no order-id or purchase step.
     */
    private void purchaseWithStoreDataChain(
            final Activity activity,
            final PlatformInfo.PlatformConfig config,
            StorePurchaseData preStorePurchaseData,
            final PurchaseHandler purchaseHandler, final PurchaseAction purchaseAction
    ) {

        final List<com.lanrato.riversdk.core.purchase.action.PurchaseAction> actionList = new ArrayList<>();
        actionList.add(new InitAction("InitAction"));
        actionList.add(new QueryPurchases2Action("QueryPurchases2Action", preStorePurchaseData));

        actionList.add(new ConsumeAction("ConsumeAction"));
        actionList.add(new DeliverAction("DeliverAction"));

        ActionChain chain = new ConsumeSPActionChain(activity, actionList, 0, purchaseHandler, purchaseAction);
        // 注入前置和后置Action
        chain.prependActions(purchaseAction.getPreActions());
        chain.appendActions(purchaseAction.getAfterActions());
        chain.proceed(config);
    }

    /**
     * Needs no activity: only the platform check gates it, and the chain is given the application
     * context rather than the context passed in.
     */
    public void queryPurchases(Context context, final PurchaseAction purchaseAction) {
        if (getChecker(ComponentType.PURCHASE).checked(purchaseAction.getPlatform())) {
            PlatformInfo.PlatformConfig config = PlatformInfo.purchaseConfigs.get(purchaseAction.getPlatform());
            PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            queryPurchasesChain(context.getApplicationContext(), config, purchaseHandler, purchaseAction);
        } else {
            String errMsg = "params is empty or the " + purchaseAction.getPlatform().name() + " jar is not found!";
            purchaseAction.getPurchaseListener().onFailure(0, errMsg);
        }
    }

    /**
     * Init, query purchases, then consume the list, run on CheckPurchaseActionChain; unlike the
     * purchase chains, no pre or after steps from the action are added.
     */
    private void queryPurchasesChain(Context context, PlatformInfo.PlatformConfig config, PurchaseHandler purchaseHandler, PurchaseAction purchaseAction) {
        List<com.lanrato.riversdk.core.purchase.action.PurchaseAction> actionList = new ArrayList<>();
        actionList.add(new InitAction("InitAction"));
        actionList.add(new QueryPurchasesAction("QueryPurchasesAction"));
        actionList.add(new ConsumeListAction("ConsumeListAction"));

        CheckPurchaseActionChain chain = new CheckPurchaseActionChain(context, actionList, 0, purchaseHandler, purchaseAction);

        chain.proceed(config);
    }

    /**
     * Runs a plain ActionChain of init plus the product-list query, with type and productIdList
     * passed into QueryProductListAction.
     */
    public void queryProductList(Context context, int type, List<String> productIdList, PurchaseAction purchaseAction) {
        if (getChecker(ComponentType.PURCHASE).checked(purchaseAction.getPlatform())) {
            PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            PlatformInfo.PlatformConfig config = PlatformInfo.purchaseConfigs.get(purchaseAction.getPlatform());
            List<com.lanrato.riversdk.core.purchase.action.PurchaseAction> actionList = new ArrayList<>();
            actionList.add(new InitAction("InitAction"));
            actionList.add(new QueryProductListAction("QueryProductListAction", type, productIdList));

            ActionChain chain = new ActionChain(context, actionList, 0, purchaseHandler, purchaseAction);

            chain.proceed(config);
        } else {
            String errMsg = "params is empty or the " + purchaseAction.getPlatform().name() + " jar is not found!";
            // The failure code depends on type: 1 gives 20010 and every other value gives 20011,
            // so type 2 gives 20011.
            int code = 0;
            if (type == 1) {
                code = 20010;
            } else {
                code = 20011;
            }
            purchaseAction.getPurchaseListener().onFailure(code, errMsg);
        }
    }

    /**
     * Passes the activity result straight to the platform handler; a null action or a failed check
     * drops it without any callback.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, PurchaseAction purchaseAction) {
        if (purchaseAction != null && getChecker(ComponentType.PURCHASE).checked(purchaseAction.getPlatform())) {
            final PurchaseHandler purchaseHandler = (PurchaseHandler) purchaseHandlers.get(purchaseAction.getPlatform());
            purchaseHandler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
