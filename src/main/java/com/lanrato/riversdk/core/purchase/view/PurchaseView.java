/*
 * Base for purchase screens that delegates every lifecycle callback, activity result and back
 * press to a PurchasePresenter created along with the view. purchase starts a purchase with the
 * view's bundle and the callback registered with SDKCallbackInstance. The remaining helpers blink
 * an icon and toggle visibility.
 */
package com.lanrato.riversdk.core.purchase.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.core.purchase.presenter.PurchasePresenter;
import com.lanrato.riversdk.core.view.IView;

import java.util.Map;

public abstract class PurchaseView extends IView {

    public static final String TAG          = "PurchaseView";
    public static final String PURCHASEINFO = "PURCHASEINFO";
    public static final String API_KEY      = "API_KEY";

    /**
     * Final and assigned in the constructor, so every forwarding method below reaches the same
     * presenter instance.
     */
    protected final BasePurchasePresenter presenter;


    public PurchaseView(Activity activity, Bundle arguments) {
        super(activity, arguments);
        presenter = new PurchasePresenter();
    }


    @Override
    public void onCreate(Activity activity) {
        if (presenter != null) {
            presenter.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (presenter != null) {
            presenter.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (presenter != null) {
            presenter.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (presenter != null) {
            presenter.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (presenter != null) {
            presenter.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (presenter != null) {
            presenter.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (presenter != null) {
            presenter.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * A back press cancels the purchase flow through the presenter; no super call is made.
     */
    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.cancel();
        }
    }

    /**
     * 商品购买
     */
    protected void purchase(Activity activity) {
        LogHelper.d(TAG, "purchase activity=" + activity);
        if (presenter != null) {
            // When no purchase callback is registered, this falls back to one that only logs the
            // status code and the msg entry.
            SDKCallback purchaseCallback =
                    SDKCallbackInstance.getInstance().getCallbackOrDefault(SDKCallbackInstance.SDKCallbackType.PURCHASE,
                            new SDKCallback() {
                                @Override
                                public void onResult(int code, Map<String, String> callbackResult) {
                                    LogHelper.e(TAG, "purchase callback is null!! the purchase statusCode:" + code + " the purchase msg:" + callbackResult.get("msg"));
                                }
                            });
            // Removing the registered callback makes it single-use: a later purchase without
            // re-registering gets the logging fallback.
            SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
            // The inherited mBundle is passed along unchanged with the chosen callback.
            presenter.startPurchase(activity, mBundle, purchaseCallback);
        }
    }

    /**
     * 开启动画
     *
     * @param iv
     */
    protected void showAnim(ImageView iv) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Alpha goes from 1 to 0 in 800 ms, then REVERSE brings it back to 1 over the next 800 ms,
        // repeating indefinitely, so one full blink takes 1.6 s.
        ObjectAnimator mAlphaAnim = ObjectAnimator.ofFloat(iv, "alpha", 1, 0);
        mAlphaAnim.setRepeatMode(ObjectAnimator.REVERSE);
        mAlphaAnim.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.play(mAlphaAnim);
        // The set's duration is applied to the alpha animator it plays.
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
