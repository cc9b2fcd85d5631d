/*
 * Base for purchase presenters that receive Activity lifecycle callbacks. Subclasses implement
 * startPurchase. The static helpers flatten an order and extra data into a String map and pass it
 * to a BaseCallback, with the caller's status on failure and 1 on success. A shared AtomicBoolean
 * records cancellation. The lifecycle hooks do nothing here, so subclasses override only the ones
 * they need.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.activity.ActivityLifecycleListener;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseParamKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePurchasePresenter implements ActivityLifecycleListener{

    public static final String TAG = "BasePurchasePresenter";

    /**
     * AtomicBoolean so cancel() on one thread and isCancelled() on another see the same value
     * without locking.
     */
    protected AtomicBoolean cancelled = new AtomicBoolean(false);
    protected final PurchaseDao orderDao = new PurchaseDao();

    public abstract void startPurchase(Activity activity, Bundle purchaseParams, SDKCallback purchaseCallback);


    /**
     * No-op when callback is null; otherwise the caller's status is passed through unchanged as
     * the result code.
     */
    public static void notifyFailure(PurchaseInfo purchaseInfo, int status, String msg, Map<String, Object> extra, BaseCallback callback){
        if(callback != null){
            Map<String, String> errorParams = buildErrorParams(purchaseInfo, msg, extra);
            callback.onResult(status, errorParams);
        }
    }

    /**
     * The returned map always has the eight keys put below, defaulting to ""; "msg" is added only
     * when errMsg passes StringUtils.isNotEmpty. Example: purchaseInfo null and extra
     * {EXT_MSG:"x"} give ext "x", purchaseStep "unknown" and the id keys "".
     */
    public static Map<String, String> buildErrorParams(PurchaseInfo purchaseInfo, String errMsg, Map<String, Object> extra){
        LogHelper.d(TAG, "getErrorCallbackParams purchaseInfo=" + purchaseInfo + " msg=" + errMsg + " ext=" + extra);
        Map<String, String> errorParams = new HashMap<>();

        if(StringUtils.isNotEmpty(errMsg)){
            errorParams.put("msg", errMsg);
        }

        String extMsg = "";
        String sdkTransId = "";
        String sdkOrderId = "";
        String coOrderId = "";
        String cpOrderId = "";
        String productId = "";
        String cpProductId = "";
        String purchaseStep = "";

        // A null or empty extra keeps every extra-derived field at "", including purchaseStep. A
        // non-empty map missing the step key yields "unknown" instead.
        if(extra != null && extra.size() > 0) {
            sdkOrderId = (extra.get(PurchaseParamKeys.SDK_ORDER_ID) == null ? "" : extra.get(PurchaseParamKeys.SDK_ORDER_ID).toString());
            coOrderId = (extra.get(PurchaseParamKeys.CO_ORDER_ID) == null ? "" : extra.get(PurchaseParamKeys.CO_ORDER_ID).toString());
            extMsg = (extra.get(PurchaseParamKeys.EXT_MSG) == null ? "" : extra.get(PurchaseParamKeys.EXT_MSG).toString());
            purchaseStep = (extra.get(PurchaseParamKeys.PURCHASE_STEP) == null ? "unknown" : extra.get(PurchaseParamKeys.PURCHASE_STEP).toString());
        }

        // Order ids and product ids come only from purchaseInfo. The values are stored as the
        // getters return them, with no defaulting.
        if (purchaseInfo != null) {
            productId = purchaseInfo.getProductId();
            cpProductId = purchaseInfo.getCpProductId();
            cpOrderId = purchaseInfo.getCpOrderId();
            sdkTransId = purchaseInfo.getTransId();

        }
        errorParams.put("sdkTransId", sdkTransId);
        errorParams.put("sdkOrderId", sdkOrderId);
        errorParams.put("coOrderId", coOrderId);
        errorParams.put("cpOrderId", cpOrderId);
        errorParams.put("productId", productId);
        errorParams.put("cpProductId", cpProductId);
        errorParams.put("ext", extMsg);
        errorParams.put("purchaseStep", purchaseStep);

        return errorParams;
    }

    /**
     * The success result code is fixed at 1. No-op when purchaseCallback is null.
     */
    public static void notifySuccess(PurchaseInfo purchaseInfo, String successMsg, Bundle extra, BaseCallback purchaseCallback) {
        if(purchaseCallback != null){
            Map<String, String> successParams = buildSuccessParams(purchaseInfo, successMsg, extra);
            purchaseCallback.onResult(1, successParams);
        }
    }

    /**
     * Builds the same id keys as buildErrorParams but without "ext" or "purchaseStep".
     * Bundle.getString with a default returns "" for missing keys.
     */
    public static Map<String, String> buildSuccessParams(PurchaseInfo purchaseInfo, String msg, Bundle extra) {
        LogHelper.d(TAG, "getSuccCallbackParams purchaseInfo=" + purchaseInfo + " msg=" + msg + " ext=" + extra);
        Map<String, String> successParams = new HashMap<>();

        if(StringUtils.isNotEmpty(msg)){
            successParams.put("msg", msg);
        }

        String sdkTransId = "";
        String sdkOrderId = "";
        String coOrderId = "";
        String cpOrderId = "";
        String productId = "";
        String cpProductId = "";
        // Only SDK_ORDER_ID and CO_ORDER_ID are read from the Bundle; the other ids come from
        // purchaseInfo.
        if(extra != null && extra.size() > 0) {
            sdkOrderId = extra.getString(PurchaseParamKeys.SDK_ORDER_ID, "");
            coOrderId = extra.getString(PurchaseParamKeys.CO_ORDER_ID, "");
        }

        if (purchaseInfo != null) {
            productId = purchaseInfo.getProductId();
            cpProductId = purchaseInfo.getCpProductId();
            cpOrderId = purchaseInfo.getCpOrderId();
            sdkTransId = purchaseInfo.getTransId();

        }
        successParams.put("sdkTransId", sdkTransId);
        successParams.put("sdkOrderId", sdkOrderId);
        successParams.put("coOrderId", coOrderId);
        successParams.put("cpOrderId", cpOrderId);
        successParams.put("productId", productId);
        successParams.put("cpProductId", cpProductId);
        return successParams;
    }

    public boolean isCancelled() {
        // The null guards treat a missing flag as not cancelled, and make setCancelled a no-op.
        return cancelled != null ? cancelled.get() : false;
    }

    public void setCancelled(boolean isCancelled) {
        if (cancelled != null)
            cancelled.set(isCancelled);
    }

    /**
     * Only sets the flag; subclasses decide what a cancelled purchase stops doing.
     */
    public void cancel() {
        setCancelled(true);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * By default returns its input unchanged; PurchasePresenter overrides it to extract an account
     * from the text.
     */
    public String parseSoap(String result){
        return result;
    }
}
