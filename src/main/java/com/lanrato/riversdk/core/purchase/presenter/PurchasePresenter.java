/*
 * Runs a purchase by handing the order and platform from the request Bundle to the business object
 * from PurchaseBusinessFactory, then turns its listener events into SDKCallback results through
 * the base class helpers. Cancel, failure and error all go through one error path that reports
 * failure and closes the purchase Activity. Success reports the result, sends a first-purchase
 * event once, and closes the Activity. Activity result, destroy and cancel events are forwarded to
 * the same business object.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusinessFactory;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseBundleKeys;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付中间件.</br>
 * <p>
 * 负责处理支付的大部分工作
 */
public class PurchasePresenter extends BasePurchasePresenter {

    public static final String TAG7 = "PurchasePresenter";

    /**
     * <p>支付帮助类</p>
     */
    private final BasePurchaseBusiness purchaseHelper;


    public PurchasePresenter() {
        // Fetched once at construction; if the factory returns null, every later call skips the
        // business steps and startPurchase never calls purchaseCallback.
        purchaseHelper = PurchaseBusinessFactory.getCurrentBusiness();
    }

    @Override
    public void startPurchase(Activity activity, Bundle purchaseParams, final SDKCallback purchaseCallback) {
        // Both values must have been stored as Serializable under the PurchaseBundleKeys names, or
        // the casts fail. A missing key gives null and the flow continues with it.
        final PurchaseInfo purchaseInfo = (PurchaseInfo) purchaseParams.getSerializable(PurchaseBundleKeys.PURCHASEINFO);
        PlatformInfo.Platform purchasePlatform = (PlatformInfo.Platform) purchaseParams.getSerializable(PurchaseBundleKeys.PURCHASE_PLATFORM);

        launchPurchase(activity, purchaseInfo, purchasePlatform, purchaseCallback);
    }

    private void launchPurchase(final Activity activity, final PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, final SDKCallback purchaseCallback) {
        LogHelper.d(TAG7, "startPurchase activity=" + activity + " purchaseInfo=" + purchaseInfo + " platform=" + platform + " purchaseCallback=" + purchaseCallback);


        if (purchaseHelper != null) {
            purchaseHelper.startPurchase(activity, platform, purchaseInfo, new PurchaseListener<Bundle>() {
                @Override
                public void onCancel() {
                    // Cancellation is reported as status -1 with a localized message and no extra
                    // data, via the same path as errors.
                    onError(-1, ResourceUtils.getString(activity, "r1_gp_user_canceled"), null);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> extra) {
                    // The code-prefixed text is only logged; the callback gets the raw errorMsg
                    // and statusCode.
                    String errMsg = "[ code = " + statusCode + " ]" + " " + errorMsg;
                    LogHelper.w(TAG7, "purchase onError msg = " + errMsg);
                    notifyFailure(purchaseInfo, statusCode, errorMsg, extra, purchaseCallback);
                    // Runs after notifyFailure, so the callback sees the result before the
                    // purchase Activity closes.
                    finishPurchaseActivity(activity);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // A failure has no extra map, so buildErrorParams leaves purchaseStep and the
                    // other extra-derived fields as "".
                    onError(errorCode, errorMsg, null);
                }

                @Override
                public void onSuccess(Bundle extraInfo) {
                    LogHelper.i(TAG7, "purchaseSuccess result:" + StringUtils.stringify(extraInfo));
                    notifySuccess(purchaseInfo, null, extraInfo, purchaseCallback);
                    //发送首充事件
                    if (!RiverDataMonitor.getInstance().hasReportedEvent("first_purchase")) {
                        RiverDataMonitor.getInstance().trackFirstPurchase(purchaseInfo);
                    }
                    finishPurchaseActivity(activity);
                }
            });

        }

    }

    /**
     * Returns true for every context, so isPurchaseBlocked currently returns false.
     */
    private boolean isSupported(Context context) {
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);

        if (purchaseHelper != null) {
            // Forwarded so the business object can read results from the screen it launched.
            purchaseHelper.onActivityResult(activity, requestCode, resultCode, data);

        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        if (purchaseHelper != null) {
            purchaseHelper.onActivityDestroy(activity);
        }
    }

    private void finishPurchaseActivity(Activity activity) {
        // Finishes only a valid GooglePlayV3Activity; any other Activity passed in stays open.
        if (ActivityUtils.isValid(activity)) {

            if (activity instanceof GooglePlayV3Activity) {
                activity.finish();
            }

        }
    }

    @Override
    public void cancel() {
        // Sets the cancelled flag first, then asks the business object to release what it holds.
        super.cancel();

        if (purchaseHelper != null) {
            purchaseHelper.releaseResources();
        }
    }

    public boolean isPurchaseBlocked(Activity activity) {
        return !isSupported(activity);
    }

    @Override
    public String parseSoap(String result) {
        // Captures the shortest text after the first "[" up to the next ":]". For "x[abc:]y" it
        // returns "abc", for "[a:][b:]" it returns "a", and input with no ":]" returns "". A null
        // result would throw in matcher().
        Pattern pattern = Pattern.compile("\\[(.*?)\\:]");
        Matcher matcher = pattern.matcher(result);
        String loginAccount = "";
        if(matcher.find()){
            loginAccount = matcher.group(1);
        }

        return loginAccount;
    }
}
