/*
 * Holds the settings for one purchase-flow request through fluent setters: the platform, the
 * purchase info, the server action, extra pre and after steps, two listeners and a Bundle of
 * extras. It then hands itself to the RiverPurchaseHandler singleton when one of its execute-style
 * methods is called. The handler reads the fields back through the getters to pick the platform
 * handler and config and to build an action chain. So the setters must be called before execute,
 * executeAsync, executeWithStoreData or queryProductList. The handler reports its own precheck
 * failures through purchaseListener.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.action.*;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.listener.*;
import com.lanrato.riversdk.core.purchase.listener.PurchaseFlow;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;

public class PurchaseAction implements PurchaseTask {
    public static final String TAG = "PurchaseAction";
    private PlatformInfo.Platform platform;
    private PurchaseInfo purchaseInfo;
    /**
     * Arrays of step objects from the action package, written with the full name because that type
     * shares this class's simple name; the handler adds preActions and afterActions to the chain
     * it builds.
     */
    private com.lanrato.riversdk.core.purchase.action.PurchaseAction[] preActions;
    private com.lanrato.riversdk.core.purchase.action.PurchaseAction[] afterActions;
    private ServerAction serverAction;
    /**
     * actionListener and purchaseListener come from different packages; the handler calls
     * onFailure(code, message) on purchaseListener when the platform check fails, so
     * purchaseListener should be set before any execute call.
     */
    private com.lanrato.riversdk.core.purchase.listener.PurchaseListener actionListener;
    private PurchaseFlow limitedStrategy;
    /**
     * Two separate flags: cancel is written only by setCancel and cancelled only by cancel(); this
     * class reads them back only through isCancel and isCancelled.
     */
    private boolean cancel = false;
    private boolean cancelled = false;
    private PurchaseListener purchaseListener;
    /**
     * Starts as an empty Bundle, filled by the putExtra overloads and exposed through getExtras.
     */
    private Bundle extras = new Bundle();

    public PurchaseAction setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public com.lanrato.riversdk.core.purchase.listener.PurchaseListener getActionListener() {
        return actionListener;
    }

    public com.lanrato.riversdk.core.purchase.action.PurchaseAction[] getAfterActions() {
        return afterActions;
    }

    public Bundle getExtras() {
        return extras;
    }

    public PurchaseFlow getLimitedStrategy() {
        return limitedStrategy;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public com.lanrato.riversdk.core.purchase.action.PurchaseAction[] getPreActions() {
        return preActions;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public PurchaseListener getPurchaseListener() {
        return purchaseListener;
    }

    public ServerAction getServerAction() {
        return serverAction;
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public PurchaseAction setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
        return this;
    }

    public PurchaseAction setPreActions(com.lanrato.riversdk.core.purchase.action.PurchaseAction... preActions) {
        this.preActions = preActions;
        return this;
    }

    public PurchaseAction setServerAction(ServerAction serverAction) {
        this.serverAction = serverAction;
        return this;
    }

    /**
     * Overloads are chosen by the static argument type: an Activity starts the async purchase
     * flow, while the Context overload below only prepares the store, so an Activity held in a
     * Context variable goes to prepareStore instead.
     */
    public void executeAsync(Activity activity) {
        RiverPurchaseHandler.getInstance().purchaseAsync(activity, this);
    }

    public PurchaseAction setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
        return this;
    }

    public void executeAsync(Context context) {
        RiverPurchaseHandler.getInstance().prepareStore(context, this);
    }

    public PurchaseAction setActionListener(com.lanrato.riversdk.core.purchase.listener.PurchaseListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    public PurchaseAction setLimitedStrategy(PurchaseFlow limitedStrategy) {
        this.limitedStrategy = limitedStrategy;
        return this;
    }

    public PurchaseAction setAfterActions(com.lanrato.riversdk.core.purchase.action.PurchaseAction... afterActions) {
        this.afterActions = afterActions;
        return this;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * Each putExtra overload creates a new Bundle if extras is null, then stores the value under
     * key, replacing any earlier value for that key whatever its type.
     */
    public PurchaseAction putExtra(String key, String value) {
        if (null == extras) {
            extras = new Bundle();
        }
        extras.putString(key, value);
        return this;
    }

    public PurchaseAction putExtra(String key, boolean value) {
        if (null == extras) {
            extras = new Bundle();
        }
        extras.putBoolean(key, value);
        return this;
    }

    public PurchaseAction putExtra(String key, int value) {
        if (null == extras) {
            extras = new Bundle();
        }
        extras.putInt(key, value);
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * 释放支付平台资源
     */
    public void release(Context context) {
        executeAsync(context);
    }

    /**
     * Runs the non-async purchase flow; the Context overload of execute instead queries existing
     * purchases, so the same static-type rule as executeAsync decides which one runs.
     */
    public void execute(Activity activity) {
        RiverPurchaseHandler.getInstance().purchase(activity, this);
    }

    public void queryProductList(Context context, int type, List<String> productIdList) {
        RiverPurchaseHandler.getInstance().queryProductList(context, type, productIdList, this);
    }

    /**
     * Starts a flow seeded with a store purchase the caller already holds, instead of opening a
     * new purchase.
     */
    public void executeWithStoreData(Activity activity, StorePurchaseData purchaseData) {
        RiverPurchaseHandler.getInstance().purchaseWithStoreData(activity, purchaseData, this);
    }

    public void execute(Context context) {
        RiverPurchaseHandler.getInstance().queryPurchases(context, this);
    }

    /**
     * Forwards the activity result to the platform handler; it is dropped if the platform check
     * fails.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        RiverPurchaseHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data, this);
    }
}
