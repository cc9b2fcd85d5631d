/*
 * Performs the global purchase server calls: the third-party payment status check, order-id
 * creation and store-purchase verification. The status request is signed here, while order and
 * verification parameters and their URLs come from a single PurchaseParamsBuilder picked by
 * platform on first use. All three requests go through NetworkClient and read the reply the same
 * way. A JSON result of 1 is success, reported with code 1; any other result is a failure with
 * code 0 and the server's msg. A transport error becomes onError with code 10001.
 */
package com.lanrato.riversdk.global.googleplay;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkInformation;
import com.lanrato.riversdk.core.net.NetworkClient;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseOrderHandler;
import com.lanrato.riversdk.core.purchase.business.PurchaseEventHandler;
import com.lanrato.riversdk.core.purchase.business.PurchaseParamsBuilder;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.constants.ServerEndpoints;

import java.util.Map;

import org.json.JSONObject;

public class GlobalPurchaseRequestUtils extends BasePurchaseOrderHandler {
    private static final String TAG = "GlobalPurchaseReqUtils";

    /**
     * Created by getRequestUtils on first use and then kept for the life of this handler. It is
     * protected, so a subclass that sets it before first use skips the platform choice entirely.
     */
    protected PurchaseParamsBuilder paramsBuilder;

    public GlobalPurchaseRequestUtils(PurchaseDao purchaseDao) {
        super(purchaseDao);
    }

    @Override
    public void fetchOrderInfo(final Activity activity, final PurchaseInfo purchaseInfo,
                               final RequestCallback<JSONObject> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getThirdPaymentStatus activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);

        // Runs the base class check on the purchase info before any of its values are read.
        verifyPurchaseInfo(purchaseInfo);


        // Config values come from the SDK config map; gameId is the PRODUCTID entry and gameCode
        // the GAMECODE entry.
        String timeStamp = ActivityUtils.getTimeStamp();
        String gameCode = SdkInformation.getInstance().getConfigDataMap().getStringData("GAMECODE");
        String gameId = SdkInformation.getInstance().getConfigDataMap().getStringData("PRODUCTID");
        String secretKey = SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
        String deviceId = SdkInformation.getInstance().getDeviceId();
        String loginAccount = purchaseInfo.getLoginAccount();

        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("serverId", purchaseInfo.getServerId());
        params.putString("roleLevel", purchaseInfo.getRoleLevel());
        params.putString("gameCode", gameCode);
        params.putString("timeStamp", timeStamp);
        params.putString("roleId", purchaseInfo.getRoleId());
        params.putString("roleName", purchaseInfo.getRoleName());
        params.putString("productId", purchaseInfo.getProductId());
        params.putString("loginAccount", loginAccount);
        params.putString("tagCurrency", purchaseInfo.getTagCurrency());
        params.putString("tagMoney", purchaseInfo.getTagMoney());
        params.putString("productDesc", purchaseInfo.getProductDesc());
        params.putString("cpOrderId", purchaseInfo.getCpOrderId());
        params.putString("cpProductId", purchaseInfo.getCpProductId());

        //加密内容：密码+游戏ID+服ID+等级+设备ID+包名称+商品ID+时间戳
        String packageName = SdkInformation.getInstance().getPackageName();
        // The sign source is a plain concatenation in a fixed order with no separators, so
        // reordering or adding a field changes the value sent as sign. Only these fields are
        // signed. Role name, role id, login account, currency, money, description and the CP ids
        // are sent unsigned.
        String signSource = secretKey + gameId + purchaseInfo.getServerId()
                + purchaseInfo.getRoleLevel() + deviceId
                + packageName + purchaseInfo.getProductId() + timeStamp;
        String sign = EncryptUtils.encrypt(signSource);

        params.putString("sign", sign);

        RequestEntity entity = RequestEntity.obtain(params);
        // The endpoint is the store base URL with "isMobileOpen2" appended.
        String url = ServerEndpoints.buildStoreUrl() + "isMobileOpen2";

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackError(String failInfo) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :" + failInfo);
                // Every transport failure maps to code 10001, whatever its cause.
                callback.onError(10001, failInfo);
            }

            @Override
            public void callbackSuccess(JSONObject jsonObject) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:" + StringUtils.jsonToString(jsonObject));
                if (jsonObject != null) {
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");

                    JSONObject data = jsonObject.optJSONObject("data");
                    // Only an integer result of 1 counts as success. optInt yields 0 for a missing
                    // or non-numeric result, so such replies go to onFailure with code 0.
                    if (result == 1) {
                        callback.onSuccess(1, data);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        };

        NetworkClient.getInstance().request(activity, url, entity, false, dataCallback);
    }

    @Override
    public String getPlatformName(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSubmitURL platform=" + platform);
        return getRequestUtils(platform).getPlatformName(platform);
    }

    /**
     * ONESTORE picks OneStoreSyncPurchaseRequestUtils, HUAWEI picks
     * HuaweiSyncPurchaseRequestUtils, and anything else, null included, picks
     * GooglePlaySyncPurchaseRequest. The builder is made on the first call only and returned on
     * every later call, whatever platform is passed. For example, after a first call with HUAWEI,
     * a later call with ONESTORE still gets the Huawei builder.
     */
    protected PurchaseParamsBuilder getRequestUtils(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getRequestUtils platform=" + platform);
        if (paramsBuilder == null) {
            if (platform == PlatformInfo.Platform.ONESTORE) {
                paramsBuilder = new OneStoreSyncPurchaseRequestUtils();
            } else if (platform == PlatformInfo.Platform.HUAWEI) {
                paramsBuilder = new HuaweiSyncPurchaseRequestUtils();
            } else {
                paramsBuilder = new GooglePlaySyncPurchaseRequest();
            }
        }
        return paramsBuilder;
    }
    
    @Override
    public Map<String, String> buildProductParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext=" + ext);
        return getRequestUtils(purchaseInfo.getPlatform()).buildProductParams(purchaseInfo, productDetails, ext);
    }

    @Override
    public void requestOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productInfo, Bundle ext, final RequestCallback<String> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSDKOrderId activity=" + activity +
                " purchaseInfo=" + purchaseInfo + " productDetails=" + productInfo + " ext=" + ext + " callback=" + callback);

        verifyPurchaseInfo(purchaseInfo);

        Map<String, String> data = buildProductParams(purchaseInfo, productInfo, ext);

        String url = getPlatformName(purchaseInfo.getPlatform());

        NetworkClient.getInstance().request(activity, url, data,
                false, new DataCallback<JSONObject>() {
                    @Override
                    public void callbackError(String failInfo) {
                        LogHelper.e(TAG, "requestServerGetOrderId callbackError error:" + failInfo);
                        callback.onError(10001, failInfo);
                    }

                    @Override
                    public void callbackSuccess(JSONObject jsonObject) {
                        LogHelper.w(TAG, "requestServerGetOrderId callbackSuccess result:" + StringUtils.jsonToString(jsonObject));
                        if (jsonObject != null) {
                            int result = jsonObject.optInt("result");
                            String msg = jsonObject.optString("msg");

                            if (result == 1) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String orderIdStr = data.optString("orderId");
                                callback.onSuccess(1, orderIdStr);
                            } else {
                                callback.onFailure(0, msg);
                            }
                        }
                    }
                });

    }


    @Override
    public Map<String, String> buildStoreParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + purchaseInfo +
                " storePurchaseData=" + storePurchaseData + " ext=" + ext);
        verifyPurchaseInfo(purchaseInfo);
        return getRequestUtils(purchaseInfo.getPlatform()).buildStoreParams(purchaseInfo, storePurchaseData, ext);
    }

    @Override
    public void verifyStorePurchase(Activity activity, final PurchaseInfo purchaseInfo, final StorePurchaseData purchaseData,
                                  Bundle ext, final RequestCallback<StorePurchaseData> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "requestServerDeliver activity=" + activity + " purchaseInfo=" + purchaseInfo +
                " purchaseData=" + purchaseData + " ext=" + ext + " callback=" + callback);

        Map<String, String> data = buildStoreParams(purchaseInfo, purchaseData, ext);
        // Added after the builder has merged ext, so "retry" is always sent as "0" here even if
        // ext carried another value.
        data.put("retry", "0");
        String deliverUrl = getPlatformTag(purchaseInfo.getPlatform());

        NetworkClient.getInstance().request(activity, deliverUrl, data,
                false, new DataCallback<JSONObject>() {

                    @Override
                    public void callbackError(String failInfo) {
                        LogHelper.e(TAG, "requestServerDeliver callbackError error:" + failInfo);
                        callback.onError(10001, failInfo);
                    }

                    @Override
                    public void callbackSuccess(JSONObject result) {
                        LogHelper.w(TAG, "requestServerDeliver callbackSuccess result:" + StringUtils.jsonToString(result));
                        if (result != null) {
                            int code = result.optInt("result");
                            String msg = result.optString("msg");

                            if (code == 1) {
                                // The callback is told first, and the reply's data object goes to
                                // trackDollars only after the callback returns.
                                callback.onSuccess(1, purchaseData);
                                PurchaseEventHandler.trackDollars(result.optJSONObject("data"));
                            } else {
                                callback.onFailure(0, msg);
                            }
                        }
                    }
                });

    }


    @Override
    public String getPlatformTag(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverURL platform=" + platform);
        return getRequestUtils(platform).getPlatformTag(platform);
    }


}
