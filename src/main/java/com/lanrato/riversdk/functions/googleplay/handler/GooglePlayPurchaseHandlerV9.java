/*
 * Adapts a Google Play Billing wrapper, BillingManager, to the SDK's PurchaseHandler contract, so
 * callers work only with platform-neutral models. Each public operation converts its inputs to
 * billing-library types and calls the one BillingManager held in a field. An anonymous listener
 * then maps the billing types back to PurchaseProductDetails, StorePurchaseData or a
 * consume-result map, while cancel, failure and error callbacks pass through unchanged. The
 * conversions rely on round-tripping the original JSON: product details and purchases are rebuilt
 * from the JSON and signature stored when they were first converted. initConfig hands the config's
 * API key and the caller's listener to the billing client's initialize.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import billing.BillingError;
import billing.BillingManager;

public class GooglePlayPurchaseHandlerV9 extends PurchaseHandler {

    private static final String TAG = "GooglePlayPurchaseHandlerV9";

    /**
     * Billing client shared by every operation; it is created in the constructor and recreated
     * lazily by getBillingClient whenever the field is null.
     */
    private BillingManager billingClient;


    public GooglePlayPurchaseHandlerV9() {
        billingClient = new BillingManager();
    }

    /**
     * Does nothing; client setup happens in initConfig instead.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public String getName() {
        // Returns a constant handler name rather than deriving it from the class.
        return "GooglePlayPurchase3.0.0";
    }

    @Override
    public void initConfig(Context context, PlatformInfo.PlatformConfig platformConfig, PurchaseListener<Integer> purchaseListener) {
        // Logging happens before the null check, so a null config is still logged and then ignored
        // without notifying the listener.
        LogHelper.i(TAG, "PlatformConfig : " + StringUtils.stringify(platformConfig));
        if(platformConfig == null){
            return;
        }
        // The config's API key is passed to initialize as the public key, and the caller's
        // listener goes along with it.
        String publicKey = platformConfig.getApiKey();
        BillingManager billingClient = getBillingClient();
        billingClient.initialize(context,publicKey,purchaseListener);

    }


    @Override
    public void queryProductInfo(final Context context, final String productId, final PurchaseListener<PurchaseProductDetails> purchaseListener) {
        BillingManager billingClient = getBillingClient();
        // getBillingClient never returns null, so this guard does not trigger.
        if(billingClient == null){
            return;
        }
        // The single id is wrapped in a list because the billing client queries by list; this
        // method asks for subscription details only.
        List<String> productIdList = new ArrayList<>();
        productIdList.add(productId);
        billingClient.querySubscriptionDetails(context,productIdList, new PurchaseListener<List<SkuDetails>>() {
            @Override
            public void onSuccess(List<SkuDetails> skuDetails) {
                SkuDetails details = null;
                // Picks the first entry whose SKU equals the requested id; any other entries
                // returned by the query are ignored.
                for(SkuDetails detail : skuDetails){
                    if(productId.equals(detail.getSku())){
                        details = detail;
                        break;
                    }
                }
                if(details != null){
                    PurchaseProductDetails purchaseProductDetails = toProductDetails(details);
                    purchaseListener.onSuccess(purchaseProductDetails);
                }else {
                    // When nothing matches, including an empty result, the listener still gets
                    // onSuccess, with a details object carrying only the GOOGLEPLAY platform and
                    // no product fields.
                    PurchaseProductDetails productDetails = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
                    purchaseListener.onSuccess(productDetails);
                }
            }

            @Override
            public void onCancel() {
                purchaseListener.onCancel();
            }

            @Override
            public void onFailure(int code, String msg) {
                purchaseListener.onFailure(code,msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> ext) {
                purchaseListener.onError(code,msg,ext);
            }

        });
    }

    @Override
    public void queryProductDetails(final Context context, final String productId, final PurchaseListener<PurchaseProductDetails> purchaseListener) {
       // Same matching and empty-result handling as queryProductInfo, but through querySkuDetails
       // instead of the subscription query.
       ArrayList<String> productIdList = new ArrayList<>();
       productIdList.add(productId);

       getBillingClient().querySkuDetails(context, productIdList, new PurchaseListener<List<SkuDetails>>() {
           @Override
           public void onSuccess(List<SkuDetails> skuDetails) {
               SkuDetails details = null;
               for(SkuDetails detail : skuDetails){
                   if(productId.equals(detail.getSku())){
                       details = detail;
                       break;
                   }
               }
               if(details != null){
                   PurchaseProductDetails purchaseProductDetails = toProductDetails(details);
                   purchaseListener.onSuccess(purchaseProductDetails);
               }else {
                   PurchaseProductDetails productDetails = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
                   purchaseListener.onSuccess(productDetails);
               }
           }

           @Override
           public void onCancel() {
               purchaseListener.onCancel();
           }

           @Override
           public void onFailure(int code, String msg) {
               purchaseListener.onFailure(code,msg);
           }

           @Override
           public void onError(int code, String msg, Map<String, Object> ext) {
               purchaseListener.onError(code,msg,ext);
           }
       });
    }

    @Override
    public void queryProductListLegacy(final Context context, List<String> productIdList, final PurchaseListener<List<PurchaseProductDetails>> purchaseListener) {
        // Delegates with type 1, which queryProductList maps to in-app products.
        queryProductList(context, 1, productIdList, purchaseListener);
    }

    @Override
    public void queryProductList(final Context context, int type, List<String> productIdList, final PurchaseListener<List<PurchaseProductDetails>> purchaseListener) {
        BillingManager billingClient = getBillingClient();
        context.getApplicationContext();
        // type 2 queries subscriptions, anything else in-app products
        String sskuType = "inapp";
        if(type == 2) {
            sskuType = "subs";
        }

        // Unlike the single-product queries, every returned entry is converted in the order
        // received, with no filtering by id.
        billingClient.querySkuDetailsList(context,sskuType, productIdList, new PurchaseListener<List<SkuDetails>>() {
            @Override
            public void onSuccess(List<SkuDetails> skuDetails) {
                // convertSkuDetailsList yields an empty list for a null or empty result, so the
                // listener always receives a non-null list.
                List<PurchaseProductDetails> purchaseSkuDetails = convertSkuDetailsList(skuDetails);
                purchaseListener.onSuccess(purchaseSkuDetails);
            }

            @Override
            public void onCancel() {
                purchaseListener.onCancel();
            }

            @Override
            public void onFailure(int code, String msg) {
                purchaseListener.onFailure(code,msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> ext) {
                purchaseListener.onError(code,msg,ext);
            }

        });
    }

    @Override
    public void startPurchase(Activity activity, OrderInfo orderInfo, final PurchaseListener<StorePurchaseData> purchaseListener) {
        // Rebuilds the billing SkuDetails from the JSON kept in the order's product details, so
        // those details need the original JSON captured by toProductDetails; null details or a
        // JSON error give null here, which is still passed to launchPurchase.
        SkuDetails skuDetails = toSkuDetails(orderInfo.getProductDetails());
        // The transaction id and user id go to launchPurchase together with the SKU, and the
        // resulting Purchase is converted back with toStorePurchaseData.
        getBillingClient().launchPurchase(activity, skuDetails, orderInfo.getTransId(), orderInfo.getUserId(), new PurchaseListener<Purchase>() {
            @Override
            public void onSuccess(Purchase purchase) {
                StorePurchaseData purchaseData = toStorePurchaseData(purchase);
                purchaseListener.onSuccess(purchaseData);
            }

            @Override
            public void onCancel() {
                purchaseListener.onCancel();
            }

            @Override
            public void onFailure(int code, String msg) {
                purchaseListener.onFailure(code,msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> ext) {
                purchaseListener.onError(code,msg,ext);
            }
        });
    }

    @Override
    public void startSubsPurchase(Activity activity, OrderInfo orderInfo, PurchaseListener<StorePurchaseData> purchaseListener) {
        // Subscriptions take the same startPurchase path with no extra handling.
        startPurchase(activity,orderInfo,purchaseListener);

    }

    @Override
    public void consumePurchases(Context context, List<StorePurchaseData> purchaseList, final PurchaseListener<Map<String, Object>> purchaseListener) {
        // Each StorePurchaseData is rebuilt from its original JSON and signature; an entry that
        // fails to parse becomes null in the list sent to the billing client.
        List<Purchase> purchases = convertToPurchases(purchaseList);
        BillingManager billingClient = getBillingClient();

        billingClient.consumePurchases(context,purchases, new PurchaseListener<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // The raw result is reshaped rather than forwarded: billing types are converted
                // back to SDK types under new key names.
                buildConsumeResult(result,purchaseListener);

            }

            @Override
            public void onCancel() {
                purchaseListener.onCancel();
            }

            @Override
            public void onFailure(int code, String msg) {
                purchaseListener.onFailure(code,msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> ext) {
                purchaseListener.onError(code,msg,ext);
            }
        });
    }

    /**
     * Expects the billing result to hold a Purchase-to-BillingError map under consume_fail_map and
     * a Purchase list under consume_succ_list; the casts are unchecked, so wrong element types
     * only surface when entries are read. A missing fail map makes convertFailMap throw, while a
     * missing success list yields an empty list. The output uses the keys CONSUME_FAIL_MAP and
     * CONSUME_SUCCESS_LIST.
     */
    private void buildConsumeResult(Map<String, Object> result,PurchaseListener<Map<String, Object>> purchaseListener){
        Map<String, Object> consumeResult = new HashMap<>();

        Map<Purchase, BillingError> billingResult = (Map<Purchase, BillingError>)result.get("consume_fail_map");

        Map<StorePurchaseData, PurchaseResult> failMap = new HashMap<>();
        failMap.putAll(convertFailMap(billingResult));

        consumeResult.put("CONSUME_FAIL_MAP",failMap);

        List<Purchase> succList = (List<Purchase>)result.get("consume_succ_list");
        List<StorePurchaseData> buyResultList = new ArrayList<>();
        // convertToStorePurchases treats a null or empty success list as empty.
        buyResultList.addAll(convertToStorePurchases(succList));

        consumeResult.put("CONSUME_SUCCESS_LIST",buyResultList);
        purchaseListener.onSuccess(consumeResult);
    }
    @Override
    public void deliverPurchase(Context context,StorePurchaseData storePurchaseData, final PurchaseListener<StorePurchaseData> paymentListener) {

        // Delivery consumes a single purchase rebuilt from its stored JSON and signature, and the
        // listener receives the consumed Purchase converted back.
        getBillingClient().consumePurchase(context, toPurchase(storePurchaseData), new PurchaseListener<Purchase>() {
            @Override
            public void onSuccess(Purchase purchase) {
                StorePurchaseData purchaseData = toStorePurchaseData(purchase);
                paymentListener.onSuccess(purchaseData);
            }

            @Override
            public void onCancel() {
                paymentListener.onCancel();
            }

            @Override
            public void onFailure(int code, String msg) {
                paymentListener.onFailure(code,msg);
            }

            @Override
            public void onError(int code, String msg,Map<String, Object> ext) {
                paymentListener.onError(code,msg,ext);
            }

        });

    }


    @Override
    public void isSubscriptionsSupported(Context context, PurchaseListener<Integer> purchaseListener) {

        BillingManager billingClient = getBillingClient();
        // Always true, since getBillingClient returns an instance; the support result reaches the
        // listener straight from the billing client, with no conversion.
        if (billingClient != null) {
            billingClient.checkSubscriptionSupport(context, purchaseListener);
        }
    }

    @Override
    public void queryPurchases(Context context, final String productId, final PurchaseListener<List<StorePurchaseData>> purchaseListener) {
        BillingManager client = getBillingClient();
        // productId is not used: every purchase the billing client returns is converted and passed
        // on.
        client.queryPurchases( context,new PurchaseListener<List<Purchase>>() {

            @Override
            public void onSuccess(List<Purchase> purchases) {
                List<StorePurchaseData> list = new ArrayList<>();
                // A null or empty purchase list still ends in onSuccess with an empty list.
                if(purchases != null && purchases.size() >0){
                    for(Purchase purchase : purchases){
                        // Each purchase is logged at error level before it is converted.
                        LogHelper.e(TAG,"queryPurchases :" + purchase.toString());
                        StorePurchaseData purchaseData = toStorePurchaseData(purchase);
                        list.add(purchaseData);
                    }
                }
                purchaseListener.onSuccess(list);
            }

            @Override
            public void onCancel() {
                purchaseListener.onCancel();
            }

            @Override
            public void onFailure(int code, String msg) {
                purchaseListener.onFailure(code,msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> ext) {
                purchaseListener.onError(code,msg,ext);
            }
        });
    }

    @Override
    public void prepare(Context context) {
        // Releases the existing client through destroy.
        if(billingClient != null) {
            billingClient.destroy();
        }
    }


    /**
     * Does nothing; activity results are not routed to the billing client here.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Creates the client lazily when the field is null, so every caller gets a non-null instance.
     */
    private BillingManager getBillingClient(){
        if(billingClient == null){
            this.billingClient = new BillingManager();
        }
        return  billingClient;
    }

    /**
     * Converts each failed purchase and its error to SDK types; an empty map gives an empty
     * result, and a null argument throws when its entry set is read.
     */
    public Map<StorePurchaseData, PurchaseResult> convertFailMap(Map<Purchase, BillingError> responseMap){
        Map<StorePurchaseData, PurchaseResult> maps = new HashMap<>();
        for(Map.Entry<Purchase, BillingError> item : responseMap.entrySet()){
            Purchase purchase = item.getKey();
            BillingError response = item.getValue();
            maps.put(toStorePurchaseData(purchase),toPurchaseResult(response));
        }
        return maps;
    }

    public List<StorePurchaseData> convertToStorePurchases(List<Purchase> list){
        List<StorePurchaseData> purchaseResult = new ArrayList<>();
        if(list != null && list.size() > 0){
            for(Purchase purchase : list){
                purchaseResult.add(toStorePurchaseData(purchase));
            }
        }
        return purchaseResult;
    }

    /**
     * Entries whose JSON fails to parse in toPurchase are added as null, so the result has the
     * same size as the input.
     */
    public List<Purchase> convertToPurchases(List<StorePurchaseData> list){
        List<Purchase> purchaseResult = new ArrayList<>();
        if(list != null && list.size() > 0){
            for(StorePurchaseData item : list){
                purchaseResult.add(toPurchase(item));
            }
        }
        return purchaseResult;
    }

    /**
     * A null or empty input yields an empty list.
     */
    public List<PurchaseProductDetails> convertSkuDetailsList(List<SkuDetails> skuDetails){
        List<PurchaseProductDetails>  products = new ArrayList<>();
        if(skuDetails != null && skuDetails.size() > 0){
            for(SkuDetails item : skuDetails){
                products.add(toProductDetails(item));
            }
        }
        return products;
    }

    /**
     * Mirror of convertSkuDetailsList; each entry whose JSON fails to parse becomes null in the
     * result.
     */
    public List<SkuDetails> toSkuDetailsList(List<PurchaseProductDetails> skuDetails){
        List<SkuDetails>  products = new ArrayList<>();
        if(skuDetails != null && skuDetails.size() > 0){
            for(PurchaseProductDetails item : skuDetails){
                products.add(toSkuDetails(item));
            }
        }
        return products;
    }


    /**
     * A null error still yields a PurchaseResult with no fields set, never null.
     */
    public PurchaseResult toPurchaseResult( BillingError response){
        PurchaseResult result = new PurchaseResult<>();
        if(response != null){
            result.setCode(response.getCode());
            result.setMsg(response.getMsg());
            result.setResult(response.getResult());
        }

        return result;
    }

    /**
     * A null input yields details carrying only the platform. Both itemType and type take the SKU
     * type, and the original JSON is kept so toSkuDetails can rebuild the billing object later.
     */
    public PurchaseProductDetails toProductDetails( SkuDetails skuDetails){
        PurchaseProductDetails purchaseProductDetails = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
        if(skuDetails != null){

            purchaseProductDetails.setItemType(skuDetails.getType());
            purchaseProductDetails.setProductId(skuDetails.getSku());
            purchaseProductDetails.setType(skuDetails.getType());
            purchaseProductDetails.setPrice(skuDetails.getPrice());
            purchaseProductDetails.setTitle(skuDetails.getTitle());
            purchaseProductDetails.setDescription(skuDetails.getDescription());
            purchaseProductDetails.setJsonData(skuDetails.getOriginalJson());
            purchaseProductDetails.setCurrencyCode(skuDetails.getPriceCurrencyCode());
            // Micros are stored as a decimal string; for example, 990000 micros becomes "990000".
            purchaseProductDetails.setPriceMicros(String.valueOf(skuDetails.getPriceAmountMicros()));
        }
        return purchaseProductDetails;
    }

    /**
     * Parses the JSON captured by toProductDetails back into SkuDetails; returns null for null
     * input, or when parsing throws, after printing the stack trace.
     */
    public SkuDetails toSkuDetails( PurchaseProductDetails skuDetails){
        SkuDetails platformDetails = null;
        if(skuDetails != null){
            try {
                platformDetails = new SkuDetails(skuDetails.getJsonData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return platformDetails;
    }

    /**
     * A null purchase yields an object carrying only the platform. Otherwise the purchase time in
     * milliseconds becomes a decimal string, for example 1600000000000 becomes "1600000000000".
     */
    public StorePurchaseData toStorePurchaseData( Purchase purchase){
        StorePurchaseData platformPurchase = new StorePurchaseData(PlatformInfo.Platform.GOOGLEPLAY);
        if(purchase != null){
            platformPurchase.setOrderId(purchase.getOrderId());
            platformPurchase.setPackageName(purchase.getPackageName());
            platformPurchase.setProductId(purchase.getSku());
            platformPurchase.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
            platformPurchase.setPurchaseState(purchase.getPurchaseState());

            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            // The developer payload defaults to an empty string when the purchase has no account
            // identifiers, and otherwise takes their profile id.
            String developerPayload = "";
            if(accountIdentifiers != null) {
                developerPayload = accountIdentifiers.getObfuscatedProfileId();
            }
            platformPurchase.setDeveloperPayload(developerPayload);
            platformPurchase.setPurchaseToken(purchase.getPurchaseToken());
            platformPurchase.setSignature(purchase.getSignature());
            // The original JSON and signature stored here are exactly what toPurchase needs to
            // rebuild the Purchase.
            platformPurchase.setOriginPurchaseData(purchase.getOriginalJson());
        }
        return platformPurchase;
    }

    /**
     * Returns null for null input or when the stored JSON fails to parse; a parse failure is
     * logged with the whole data object before the stack trace is printed.
     */
    public Purchase toPurchase( StorePurchaseData platPurchase){
        Purchase purchase = null;
        if(platPurchase != null){
            try {
                purchase = new Purchase(platPurchase.getOriginPurchaseData(), platPurchase.getSignature());
            } catch (JSONException e) {
                LogHelper.e(TAG,"toPlatPurchase storePurchaseData:" + StringUtils.stringify(platPurchase));
                e.printStackTrace();
            }
        }
        return purchase;
    }
}
