/*
 * Drives the global purchase flow on top of BasePurchaseBusiness and hands every server call to
 * the GlobalPurchaseRequestUtils held in the inherited orderHandler. startPurchaseFlow first asks
 * the server whether third-party payment is on, through openPurchase, whose callback writes the
 * answer into purchaseDao. It then reads that stored flag, together with the publish platform, to
 * choose between the native store purchase screen and the web purchase page with a result
 * callback. Order creation, delivery verification and parameter building are thin wrappers that
 * log and forward to orderHandler, wrapping listeners in OrderIdCallback or PurchaseDataCallback.
 */
package com.lanrato.riversdk.global.googleplay;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.constant.ChannelConstants;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseEventHandler;
import com.lanrato.riversdk.core.purchase.business.PurchaseUtils;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;

import java.util.Map;

import org.json.JSONObject;

public class GlobalPurchaseBusinessImpl extends BasePurchaseBusiness {

    private static final String TAG = "GlobalPurchaseBusiImpl";

    /**
     * Returns the fully qualified class path of the global purchase view rather than a short
     * channel label.
     */
    @Override
    public String getChannelName() {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getPurchaseViewClassPath");
        return "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";
    }

    /**
     * Passes the inherited purchaseDao to the request handler, so this class and the handler work
     * on the same data-access object.
     */
    public GlobalPurchaseBusinessImpl() {
        orderHandler = new GlobalPurchaseRequestUtils(purchaseDao);
    }

    @Override
    public void contactCS(Activity activity) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "contactCS activity=" + activity);
        WebViewUtil.openWebView(activity, GlobalWebViewLauncher.buildWebUrl(activity, WebViewUtil.WebType.FAQ, null));
    }

    @Override
    public void openPurchase(final Activity activity, final PurchaseInfo purchaseInfo) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getThirdPaymentStatus activity=" + activity + " purchaseInfo=" + purchaseInfo);

        orderHandler.fetchOrderInfo(activity, purchaseInfo, new RequestCallback<JSONObject>() {
                    @Override
                    public void onSuccess(int code, JSONObject data) {
                        purchaseDao.setThirdPaymentStatus(activity, true);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        purchaseDao.setThirdPaymentStatus(activity, false);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        purchaseDao.setThirdPaymentStatus(activity, false);
                        // 打点 : 向服务器请求第三方支付状态失败
                        PurchaseEventHandler.reportPurchaseFailure(purchaseInfo, code, msg);

                    }
                }
        );
    }

    @Override
    public void startPurchaseFlow(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "purchase activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);

        // Only purchase mode "2" gets a new transId built from the purchase info; other modes keep
        // whatever transId they already carry.
        if (purchaseInfo.getPurchaseMode().equals("2")) {
            // 生成transId
            purchaseInfo.setTransId(PurchaseUtils.buildTransId(purchaseInfo));
        }
        // Fires the third-party status request and stores the purchase arguments before the flag
        // is read back from purchaseDao below, which is where that request's callback records its
        // answer.
        openPurchase(activity, purchaseInfo);
        storePurchaseArgs(activity, purchaseInfo);

        // The publish platform comes from the user bundle and falls back to "googlePlay" when the
        // key is unset.
        String publishPlatform = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.PublishPlatform", "googlePlay");
        boolean isThrdPaySwitchOn =purchaseDao.isThirdPaymentStatus(activity);

        //是否华为渠道支付
        boolean isHuaweiPurchase = isHuaweiPurchase(purchaseInfo);
        // 非华为渠道, 且第三方支付开关打开或发布平台不在渠道列表中时, 走第三方的购买逻辑, 需要结果回调; 否则走普通购买流程
        if (isHuaweiPurchase || (!isThrdPaySwitchOn && ChannelConstants.CHANNEL_LIST.contains(publishPlatform))) {
            // In the store branch, the purchase is tracked with source "google" before the
            // purchase activity opens, and the given callback is not used at all.
            RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "google");
            openPurchaseActivity(activity, purchaseInfo);
        } else {
            LogHelper.i(TAG,"sqSDKInAppPurchase googlePlay:"+publishPlatform);
            openPurchaseWithCallback(activity, purchaseInfo, callback);
        }
    }

    @Override
    public void openPurchaseWithCallback(Activity activity, PurchaseInfo purchaseInfo, final SDKCallback callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "showChooseRechargeModeDialog activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        purchaseAfterViewDismiss(purchaseInfo, 20070, ResourceUtils.getString(activity, "r1_thrid_payment_close"), callback);
        GlobalWebViewLauncher.openPurchase(activity, purchaseInfo);
    }

    @Override
    public void purchaseProduct(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext, PurchaseListener<OrderInfo> callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getSDKOrderId activity=" + activity +
                " purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext=" + ext + " listener=" + callback);
        orderHandler.requestOrderId(activity, purchaseInfo, productDetails, ext,
                new OrderIdCallback(purchaseInfo, productDetails, callback));
    }

    @Override
    public void subscribeProduct(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext, PurchaseListener<DeliverInfo> listener) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "deliver activity=" + activity + " purchaseInfo=" + purchaseInfo +
                " storePurchaseData=" + storePurchaseData + " ext=" + ext + " listener=" + listener);
        orderHandler.verifyStorePurchase(activity, purchaseInfo, storePurchaseData, ext,
                new PurchaseDataCallback(listener));
    }

    @Override
    public Map<String, String> buildExtras(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverParams purchaseInfo=" + purchaseInfo + " storePurchaseData=" + purchaseData + " ext=" + ext);
        return orderHandler.buildStoreParams(purchaseInfo, purchaseData, ext);
    }

    @Override
    public Map<String, String> buildOrderExtras(OrderInfo orderInfo, StorePurchaseData purchaseData) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverParams orderInfo=" + orderInfo + " storePurchaseData=" + purchaseData);
        PurchaseInfo purchaseInfo = toPurchaseInfo(orderInfo);
        return buildExtras(purchaseInfo, purchaseData, null);
    }

    @Override
    public String getPlatformKey(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverURL platform=" + platform);
        return orderHandler.getPlatformTag(platform);
    }


}
