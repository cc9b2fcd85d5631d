/*
 * Forwards purchase reports to whatever PurchaseAnalyzeHandler the Router supplies. When none is
 * registered, reports are silently dropped.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import app.router.Router;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * @Description: 支付上报代理类
 */
public class PurchaseAnalyzeDelegate {
    /**
     * Cached after the first non-null lookup; while it is null, every report repeats the Router
     * lookup.
     */
    private static PurchaseAnalyzeHandler handler;


    /**
     * Arguments are passed through by position, so flag, code and msg arrive as the handler's
     * status, platformFrom and accountId parameters.
     */
    public static void reportPurchaseInfo(Context context, int flag, int code, String msg, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo){

        PurchaseAnalyzeHandler purchaseAnalyzeHandler = getHandler();
        if(purchaseAnalyzeHandler != null){
            purchaseAnalyzeHandler.reportPurchaseInfo(context, flag, code, msg, platform, purchaseInfo);
        }
    }
    public static void reportStorePurchaseData(Context context, int flag, int code, String msg, PlatformInfo.Platform platform, StorePurchaseData storePurchaseData){

        PurchaseAnalyzeHandler purchaseAnalyzeHandler = getHandler();
        if(purchaseAnalyzeHandler != null){
            purchaseAnalyzeHandler.reportStorePurchaseData(context, flag, code, msg, platform, storePurchaseData);
        }
    }
    /**
     * Lazy lookup with no locking. Because null is never cached, a handler registered later is
     * still picked up.
     */
    private static PurchaseAnalyzeHandler getHandler(){
        if(handler == null){
            handler = Router.getInstance().getService(PurchaseAnalyzeHandler.class);
        }
        return handler;
    }
}
