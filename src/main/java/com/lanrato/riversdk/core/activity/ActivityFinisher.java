/*
 * Handles a back or close request for a screen that may host a WebView. The WebView's own history
 * is used first, and the activity is finished only when there is no WebView or nothing to go back
 * to.
 */
package com.lanrato.riversdk.core.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusinessFactory;

public class ActivityFinisher {

    protected final BasePurchaseBusiness purchaseHelper = PurchaseBusinessFactory.getCurrentBusiness();

    public void finishOrGoBack(Activity activity, WebView webView) {
        if(webView == null) {
            finishActivity(activity);
            return ;
        }

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishActivity(activity);
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Skipping finish() while the activity is already finishing keeps repeated back
            // presses from calling it again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public interface FinishListener {
        void onFinished(String billingPlatform, String purchaseBusiness);
    }
}
