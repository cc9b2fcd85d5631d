/*
 * Runs in-app purchases and Google Play pre-registration rewards on top of PurchaseFacade. A
 * purchase saves its arguments, sets platform keys from the config map and launches
 * GooglePlayV3Activity, while startPurchase hands this object to PurchaseFacade in several roles,
 * with an optional limited-purchase strategy. At init, ResupplyManager is set up and unfinished
 * store purchases are queried. A pre-register product found there is moved into UserInfo and out
 * of the resupply batch, and getPreRegisterRewardIfNeeded later claims it, recording the claim
 * through PurchaseDao so it is not claimed again. The inner callbacks turn server RequestCallback
 * results into PurchaseListener results, building orders through buildOrder.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.model.UserInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.action.ResupplyAction;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.limited.LimitedPurchaseStrategy;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.core.resupply.ResupplyManager;

import java.util.List;
import java.util.Map;

/**
 * 内购业务处理基类，用于google play内购接入及预注册领取的处理。
 */
public abstract class BasePurchaseBusiness implements ServerAction, ResupplyAction.ContactServiceAction, PurchaseFlow {

    private static final String LOG_TAG = "BasePurchaseBusinessImp";

    /**
     * Optional and settable by subclasses; while it is null, buildOrder falls back to
     * PurchaseUtils.buildOrderInfo.
     */
    protected BasePurchaseOrderHandler orderHandler;

    /**
     * Holds the saved purchase arguments and the pre-register "reward got" flag that
     * getPreRegisterRewardIfNeeded checks and clearPurchaseCache sets.
     */
    protected final PurchaseDao purchaseDao = new PurchaseDao();

    /**
     * 预注册配置验证
     */
    private boolean isGooglePreRegisterValid(Context applicationContext) {
        // Valid only when the publish platform equals "googlePlay" exactly, case included, and a
        // non-empty pre-register product id is configured.
        String publishPlatform = SdkInformation.getInstance().getUserBundle().getStringData("RiverSDK.PublishPlatform");
        if (!"googlePlay".equals(publishPlatform))
            return false;

        String preProductId = getPreRegisterProductId(applicationContext);
        return StringUtils.isNotEmpty(preProductId);
    }

    /**
     * Defers the result report until the web view is dismissed: it registers a WEBVIEW
     * ShowViewCallback whose onViewDismiss calls reportPurchaseResult, so nothing is reported at
     * the moment of the call.
     */
    protected void purchaseAfterViewDismiss(final PurchaseInfo purchaseInfo, final int status, final String msg,
                                            BaseCallback baseCallback) {
        ShowViewCallback showViewCallback = new ShowViewCallback() {

            @Override
            public void onViewShow() {
            }

            @Override
            public void onViewDismiss() {
                reportPurchaseResult(purchaseInfo, status, msg, null);
            }
        };
        SDKCallbackInstance.getInstance().registerCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, showViewCallback);
    }

    /**
     * Copies the purchase fields into a Bundle under PREF_ keys and hands it to PurchaseDao with
     * the application context; purchase type is the only int value, all others are strings.
     */
    public void storePurchaseArgs(Activity activity, PurchaseInfo purchaseInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("PREF_PRODUCTID", purchaseInfo.getProductId());
        bundle.putString("PREF_SERVER_CODE", purchaseInfo.getServerId());
        bundle.putString("PREF_ROLE_ID", purchaseInfo.getRoleId());
        bundle.putString("PREF_ROLE_NAME", purchaseInfo.getRoleName());
        bundle.putString("PREF_ROLE_LEVEL", purchaseInfo.getRoleLevel());
        bundle.putString("PREF_CP_ORDERID", purchaseInfo.getCpOrderId());
        bundle.putString("PREF_REMARK", purchaseInfo.getRemark());
        bundle.putInt("PREF_PURCHASE_TYPE", purchaseInfo.getPurchaseType());
        purchaseDao.setBundle(activity.getApplicationContext(), bundle);
    }

    //返回是否华为支付
    protected boolean isHuaweiPurchase(PurchaseInfo purchaseInfo) {
        // A null purchaseInfo yields false rather than throwing.
        return purchaseInfo != null ? purchaseInfo.getPlatform() == PlatformInfo.Platform.HUAWEI : false;
    }


    /**
     * Same deferred report as a purchase result, but with no PurchaseInfo attached.
     */
    protected void reportFailure(final int status, final String msg, BaseCallback baseCallback) {
        purchaseAfterViewDismiss(null, status, msg, baseCallback);
    }

    protected void reportPurchaseResult(PurchaseInfo purchaseInfo, int status, String msg, BaseCallback baseCallback) {
        // removeCallback takes the registered PURCHASE callback out of SDKCallbackInstance, and
        // its return value becomes the target that notifyFailure reports the status and message
        // to.
        BasePurchasePresenter.notifyFailure(purchaseInfo, status, msg, null,
                SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE));
    }

    /**
     * An empty view class path or a null purchaseInfo only logs and returns, so no activity is
     * started and no keys are set.
     */
    public void startPurchaseView(Activity activity, String iviewClassPath, PurchaseInfo purchaseInfo) {
        if (StringUtils.isEmpty(iviewClassPath)) {
            LogHelper.e(LOG_TAG, "viewClassPath is empty!!!!");
            return;
        }

        if (purchaseInfo == null) {
            LogHelper.e(LOG_TAG, "purchaseInfo is null!!!!");
            return;
        }

        // Account fields are filled before the platform switch so that the PurchaseInfo put into
        // the intent already carries them.
        PurchaseUtils.fillAccountInfo(purchaseInfo);

        PlatformInfo.Platform purchasePlatform = purchaseInfo.getPlatform();
        switch (purchasePlatform) {
            // OneStore needs its app id and API key; this branch breaks, so no Google Play key is
            // set.
            case ONESTORE:
                //需要One Store支付，需要比GooglePlay多配置两项
                String oneKey = SdkInformation.getInstance().getConfigDataMap().getStringData("ONESTORE_API_KEY");
                PlatformInfo.setOneStoreConfig(SdkInformation.getInstance().getConfigDataMap().getStringData("ONESTORE_APPID"), oneKey);
                break;
            // No break here: Huawei sets its pay key from GOOGLE_API_KEY and then falls through to
            // the default branch, which also sets the Google Play key from the same entry.
            case HUAWEI:
                // 华为同样需要配置Google Play的key，之后继续走默认分支
                String cgKey = SdkInformation.getInstance().getConfigDataMap().getStringData("GOOGLE_API_KEY");
                PlatformInfo.setHuaweiPayKey(cgKey);
                purchasePlatform = PlatformInfo.Platform.HUAWEI;
            default:
                //GooglePlay 走这里
                String cpKey = SdkInformation.getInstance().getConfigDataMap().getStringData("GOOGLE_API_KEY");
                PlatformInfo.setGooglePlayApiKey(cpKey);
        }

        // If the activity is no longer available the keys stay set but nothing is launched and no
        // error is reported.
        if (ActivityUtils.isActivityAvailable(activity)) {
            LogHelper.i(LOG_TAG, "startActivity GooglePlayV3Activity platform=" + purchasePlatform + " purchaseInfo=" + StringUtils.objectToString(purchaseInfo));
            Intent intent = new Intent(activity, GooglePlayV3Activity.class);
            intent.putExtra("PURCHASE_PLATFORM", purchasePlatform);
            intent.putExtra("IVIEW_CLASS_PATH", iviewClassPath);
            intent.putExtra("PURCHASEINFO", purchaseInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Marks the pre-register reward as got in PurchaseDao and drops the pending purchase held by
     * UserInfo, so later reward checks stop at the "had got" test.
     */
    private void clearPurchaseCache(Context applicationContext) {
        purchaseDao.setPreRegisterRewardGot(applicationContext);
        UserInfo.getInstance().clearPurchaseData();
    }

    public void openPurchaseActivity(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.d("BasePurchaseBusinessImpl", "openPurchaseActivity activity=" + activity + " purchaseInfo=" + purchaseInfo);
        // getChannelName supplies the purchase view class path that startPurchaseView passes to
        // the activity.
        startPurchaseView(activity, getChannelName(), purchaseInfo);
    }

    private String getPreRegisterProductId(Context applicationContext) {
        String productId = PurchaseUtils.getPreRegisterId(applicationContext);
        return productId;
    }

    public void releaseResources() {
        PurchaseFacade.getInstance().cancel();
    }

    /**
     * purchaseInfo must be non-null since isOpenLimited is read first; the limited strategy is
     * created only when limits are on, otherwise null is passed to PurchaseFacade.
     */
    public void startPurchase(final Activity activity, final PlatformInfo.Platform platform, final PurchaseInfo purchaseInfo, final PurchaseListener<Bundle> purchaseListener) {
        // 如果开启限购 创建限购策略和实例
        LimitedPurchaseStrategy limitedStrategy = null;
        if (purchaseInfo.isOpenLimited()) {
            limitedStrategy = new LimitedPurchaseStrategy();
        }
        // 开始购买流程
        PurchaseFacade.getInstance().purchase(activity, platform, purchaseInfo,
                this, this, limitedStrategy, purchaseListener, this);
    }

    /**
     * 启动时初始化补单，并检查未处理的订单
     */
    public void init(Context context) {
        // ResupplyManager must be ready before the history query, because that query's callback
        // adds tasks to it.
        ResupplyManager.getInstance().init(context);
        checkPurchaseHistory(context);
    }

    /**
     * 进服时检查补单(预注册奖励)
     */
    public void checkResupply(Activity activity, String serverCode, String roleId, String roleName, ServerAction serverPurchaseAction) {
        // Only the pre-register reward is checked here; ordinary resupply tasks are queued from
        // checkPurchaseHistory.
        getPreRegisterRewardIfNeeded(activity, serverCode, roleId, roleName, serverPurchaseAction);
    }

    /**
     * 检查是否有未处理订单，如果有则进入补单领奖流程
     */
    public void checkPurchaseHistory(final Context context) {

        final Context applicationContext = context.getApplicationContext();
        final PlatformInfo.Platform purchasePlatform = PurchaseUtils.getPurchasePlatform();

        // History is checked only for Google Play; any other platform returns before a key is set
        // or a query is made.
        if (purchasePlatform != PlatformInfo.Platform.GOOGLEPLAY) {
            return;
        }

        String cpKey = SdkInformation.getInstance().getConfigDataMap().getStringData("GOOGLE_API_KEY");
        PlatformInfo.setGooglePlayApiKey(cpKey);

        com.lanrato.riversdk.core.purchase.listener.PurchaseListener cancelListener = new com.lanrato.riversdk.core.purchase.listener.PurchaseListener() {

            private static final String LOG_TAG = "CheckPurchaseHistory";

            @Override
            public void queryPurchaseEnd(int code, String msg, List<StorePurchaseData> storePurchaseDatas) {
                LogHelper.d(LOG_TAG, "queryPurchaseEnd code=" + code + " msg=" + msg + " storePurchaseDatas=" + StringUtils.objectToString((Object) storePurchaseDatas));
                // Only code 1 is acted on. The pre-register step runs first because it removes the
                // reward purchase from the list, so that purchase is not queued as an ordinary
                // resupply task.
                if (code == 1) {
                    // 处理预注册奖励
                    handlePreRegisterReward(context, storePurchaseDatas);

                    // 补单
                    ResupplyManager.getInstance().addTaskBatch(storePurchaseDatas, false);
                }
            }

            @Override
            public void consumeEnd(int code, String msg, List<StorePurchaseData> consumeSuccList, Map<StorePurchaseData, PurchaseResult> consumeFailMap) {
                LogHelper.d(LOG_TAG, "consumeEnd code=" + code + " msg=" + msg + " consumeList=" + StringUtils.objectToString((Object) consumeSuccList));
                // Consume status is updated only for code 1 with a non-empty success list;
                // failures in consumeFailMap are only logged through the code and message.
                if (code == 1 && consumeSuccList != null && consumeSuccList.size() > 0) {
                    ResupplyManager.getInstance().updateConsumeStatusBatch(consumeSuccList);
                }
            }
        };

        // A blank PurchaseInfo is passed because this query is not tied to any purchase the user
        // just started.
        PurchaseInfo oldPurchaseInfo = new PurchaseInfo();
        // This listener only logs; the results are acted on by the query and consume callbacks
        // above.
        PurchaseFacade.getInstance().checkPurchaseHistory(applicationContext, oldPurchaseInfo, purchasePlatform, cancelListener, new PurchaseListener<List<StorePurchaseData>>() {
            @Override
            public void onSuccess(List<StorePurchaseData> res) {
                LogHelper.d(LOG_TAG, "checkPurchaseHistory onSuccess res = " + (res == null ? "null" : res.toString()));
            }

            @Override
            public void onError(int error, String errorMsg, Map<String, Object> opts) {
                String msg = "[ code = " + error + " ] " + errorMsg;
                LogHelper.w(LOG_TAG, "checkPurchaseHistory onFailure msg = " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                String compositeMsg = "[ code = " + code + " ] " + msg;
                LogHelper.w(LOG_TAG, "checkPurchaseHistory onFailure msg = " + compositeMsg);
            }

            @Override
            public void onCancel() {
                LogHelper.w(LOG_TAG, "checkPurchaseHistory onCancel");
            }
        });

    }

    private void handlePreRegisterReward(Context context, List<StorePurchaseData> res) {
        LogHelper.d("BasePurchaseBusinessImpl", "handlePreRegister context=" + context + " res=" + res);
        String preProductId = getPreRegisterProductId(context);
        // With no configured product id the list is left intact, so every returned purchase goes
        // to resupply.
        if (StringUtils.isEmpty(preProductId)) {
            LogHelper.i(LOG_TAG, "handlePreRegister preProductId is null!!!");
            return;
        }

        // An empty result marks the user as not from pre-register; a non-empty list with no match
        // leaves that flag as it was.
        if (res == null || res.size() == 0) {
            LogHelper.i(LOG_TAG, "handlePreRegister success, but not found preRegisterId!!!");
            UserInfo.getInstance().setFromPreRegister(false);
            return;
        }

        StorePurchaseData preRegisterPurchaseData = null;
        // If several entries match, each one is tracked and stored in turn, so the last match ends
        // up in UserInfo and is the one removed below.
        for(StorePurchaseData storePurchaseData : res) {
            if (preProductId.equals(storePurchaseData.getProductId())) {
                RiverDataMonitor.getInstance().trackEvent("custom_pre_register_reward",
                        "from_pre_register");
                // 存预注册奖励到UserInfo
                UserInfo.getInstance().setPurchaseData(storePurchaseData);
                UserInfo.getInstance().setFromPreRegister(true);

                preRegisterPurchaseData = storePurchaseData;
            }
        }

        // Removal happens after the loop because removing inside a for-each would throw
        // ConcurrentModificationException.
        if (preRegisterPurchaseData != null) {
            res.remove(preRegisterPurchaseData);
        }
    }

    /**
     * 领取预注册商品
     */
    public void getPreRegisterRewardIfNeeded(final Activity activity, final String serverCode, final String roleId, final String roleName, ServerAction serverPurchaseAction) {
        LogHelper.d("BasePurchaseBusinessImpl", "getGooglePreRegisterRewardIfNeed activity=" + activity + " serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName + " serverPurchaseAction=" + serverPurchaseAction);
        final Context applicationContext = activity.getApplicationContext();

        // 渠道配置验证
        if (!isGooglePreRegisterValid(applicationContext)) {
            LogHelper.d(LOG_TAG, "getGooglePreRegisterRewardIfNeed invalid pre register!!");
            return;
        }

        // Returns only when UserInfo has a pending purchase and the user is not marked as from
        // pre-register; with no pending purchase it goes on.
        if (!UserInfo.getInstance().hasNoPendingPurchase() && !UserInfo.getInstance().isFromPreRegister()) {
            LogHelper.d(LOG_TAG, "用户不是来自于预注册！");
            return;
        }

        String preProductId = getPreRegisterProductId(activity.getApplicationContext());
        LogHelper.i(LOG_TAG, "getGooglePreRegisterRewardIfNeed productId=" + preProductId);

        // 用户是否有领取过
        boolean hadGetPreRegister = purchaseDao.isGetPreRegisterReward(activity);
        if(hadGetPreRegister) {
            LogHelper.i(LOG_TAG, "you had got the pre-register reward. id=" + preProductId);
            return;
        }

        //购买所需信息
        final PurchaseInfo purchaseInfo = new PurchaseInfo(roleId, roleName, "1", serverCode, preProductId, "", "", "1");

        PurchaseUtils.fillAccountInfo(purchaseInfo);

        //配置Google Pay Key
        String cpKey = SdkInformation.getInstance().getConfigDataMap().getStringData("GOOGLE_API_KEY");
        // The Google Play key is set again here because this call can run without a prior
        // startPurchaseView or history check for this session.
        PlatformInfo.setGooglePlayApiKey(cpKey);

        // Passes the purchase data stored by handlePreRegisterReward along with the caller's
        // ServerAction.
        PurchaseFacade.getInstance().getPreRegisterReward(activity, PlatformInfo.Platform.GOOGLEPLAY, purchaseInfo, UserInfo.getInstance().getPurchaseData(), serverPurchaseAction, this,  new PurchaseListener<Bundle>() {
            @Override
            public void onSuccess(Bundle res) {
                LogHelper.i(LOG_TAG, "getPreRegisterReward onSuccess");
                //记录已领取，防止再次领取预注册商品
                clearPurchaseCache(applicationContext);
            }

            @Override
            public void onError(int error, String errorMsg, Map<String, Object> opts) {
                // Errors get the same handling as failures; the opts map is dropped.
                onFailure(error, errorMsg);
            }

            @Override
            public void onFailure(int code, String msg) {
                String compositeMsg = "[ code = " + code + " ] " + msg;
                LogHelper.w(LOG_TAG, "getPreRegisterReward onFailure msg = " + compositeMsg);
                // Code 20051 is treated like success: the reward is marked got and the cache
                // cleared; any other code is tracked as a purchase failure and the flag stays
                // unset, so the next call tries again.
                if (code == 20051) {
                    clearPurchaseCache(applicationContext);
                } else {
                    RiverDataMonitor.getInstance().trackPurchaseFailed(purchaseInfo, PlatformInfo.Platform.GOOGLEPLAY, code, msg);
                }
            }

            @Override
            public void onCancel() {
                // Cancel only logs, leaving the flag unset, so the claim is tried again on the
                // next call.
                LogHelper.w(LOG_TAG, "getPreRegisterReward onCancel");
            }
        });
    }

    protected PurchaseInfo toPurchaseInfo(OrderInfo orderInfo) {
        return PurchaseUtils.toPurchaseInfo(orderInfo);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PurchaseFacade.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onActivityDestroy(Activity activity) {
        PurchaseFacade.getInstance().destroy(activity);
    }

    @Override
    public OrderInfo buildOrder(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails) {
        // 有订单处理器时交给它创建订单信息
        if (orderHandler != null) {
            return orderHandler.createOrderInfo(orderId, purchaseInfo, productDetails);
        }
        return PurchaseUtils.buildOrderInfo(orderId, purchaseInfo, productDetails);
    }

    /**
     * Subclasses start their own channel flow here, reporting through the given SDKCallback.
     */
    public abstract void startPurchaseFlow(Activity activity, PurchaseInfo purchaseInfo, SDKCallback sdkCallback);

    /**
     * Bridges a server order id request to a PurchaseListener of OrderInfo: on success the id goes
     * through buildOrder, so an orderHandler is honored. With a null listener every result is
     * dropped; errors pass null opts.
     */
    public class OrderIdCallback implements RequestCallback<String> {

        private PurchaseInfo purchaseInfo;

        private PurchaseProductDetails productDetails;

        private PurchaseListener<OrderInfo> purchaseListener;

        public OrderIdCallback(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, PurchaseListener<OrderInfo> purchaseListener) {
            this.purchaseInfo = purchaseInfo;
            this.productDetails = productDetails;
            this.purchaseListener = purchaseListener;
        }

        @Override
        public void onSuccess(int code, String orderId) {
            if (purchaseListener != null) {
                OrderInfo orderInfo = buildOrder(orderId, purchaseInfo, productDetails);
                purchaseListener.onSuccess(orderInfo);
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (purchaseListener != null) {
                purchaseListener.onError(code, msg, null);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            if (purchaseListener != null) {
                purchaseListener.onFailure(code, msg);
            }
        }
    }

    /**
     * Wraps a verified StorePurchaseData in a DeliverInfo, copying its product id, for a
     * PurchaseListener of DeliverInfo; a null listener drops every result.
     */
    public class PurchaseDataCallback implements RequestCallback<StorePurchaseData> {

        private PurchaseListener<DeliverInfo> purchaseListener;

        public PurchaseDataCallback(PurchaseListener<DeliverInfo> purchaseListener) {
            this.purchaseListener = purchaseListener;
        }

        @Override
        public void onSuccess(int code, StorePurchaseData storePurchaseData) {
            if (purchaseListener != null) {
                DeliverInfo deliverInfo = new DeliverInfo();
                deliverInfo.setProductId(storePurchaseData.getProductId());
                deliverInfo.setPurchaseData(storePurchaseData);
                purchaseListener.onSuccess(deliverInfo);
            }
        }

        @Override
        public void onError(int code, String msg) {
            if (purchaseListener != null) {
                purchaseListener.onError(code, msg, null);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            if (purchaseListener != null) {
                purchaseListener.onFailure(code, msg);
            }
        }
    }
}
