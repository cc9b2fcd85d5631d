/*
 * Purchase screen that inflates its layout, starts a loading animation, and then begins the
 * purchase flow from the base PurchaseView.
 */
package com.lanrato.riversdk.global.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.view.PurchaseView;

public class GlobalPurchaseView extends PurchaseView {
    public static final String TAG = "GlobalPurchaseView";

    public GlobalPurchaseView(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    private void initView(Activity activity) {
        // Inflates the named layout with this view as root, so its children attach here; the
        // layout and view IDs are looked up by name at runtime.
        FrameLayout.inflate(activity, ResourceUtils.getLayoutId(activity, "g1_sdk_activity_googlepay"), this);
        ImageView ivLoading = (ImageView) findViewById(ResourceUtils.getResourceId(activity, "iv_pay_loading"));
        showAnim(ivLoading);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        initView(activity);
        purchase(activity);
    }
}
