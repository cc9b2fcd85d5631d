/*
 * Caches product details in memory and in a preferences file, each with its own age limit: 30
 * minutes in memory, 60 in the file. Entries are stamped when stored. Reads drop entries that fail
 * isVaild or exceed the limit, removing them from the map or blanking the file value. A timestamp
 * of 0 never expires. saveProductToFile writes both tiers at once, so the two copies share one
 * timestamp.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 商品详情缓存
 */
public class PurchaseProductCache {

    public static final String TAG              = "PurchaseDao";

    public static final String FILE_NAME        = "RIVERSDK_PURCHASE_INFO_FILE_NAME";

    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long MEMORY_EXPIRE_MS  = 30 * 60 * 1000L;

    /**
     * 3,600,000 ms. A product saved 45 minutes ago is expired in memory but still returned from
     * the file.
     */
    private static final long FILE_EXPIRE_MS    = 60 * 60 * 1000L;

    /**
     * Public and shared. cacheProductDetails locks on the class, while the other methods touch the
     * map without locking.
     */
    public static final Map<String, PurchaseProductDetails> productDetailsCache = new HashMap<>();

    /**
     * 商品详情缓存到内存
     *
     * @param products
     */
    public static synchronized void cacheProductDetails(List<PurchaseProductDetails> products){
        if(products == null || products.size() == 0){
            return;
        }
        for (PurchaseProductDetails productDetails : products) {
            // Every product in the batch gets the current time, and any existing entry with the
            // same productId is replaced.
            productDetails.setTimestamp(System.currentTimeMillis());
            productDetailsCache.put(productDetails.getProductId(), productDetails);
        }
    }

    /**
     * 内存获取商品
     *
     * @param goodsId
     * @return
     */
    public static PurchaseProductDetails getProductFromMemory(String goodsId){

        // An empty id short-circuits to null without touching the map.
        PurchaseProductDetails productDetails = StringUtils.isEmpty(goodsId)?null:productDetailsCache.get(goodsId);
        if(productDetails == null){
            LogHelper.w(TAG, "getProductDetailsFromMemory details is null!!");
            return productDetails;
        }

        LogHelper.d(TAG, "getProductDetailsFromMemory details:" + StringUtils.toJsonString(productDetails));

        if(!productDetails.isVaild()){
            LogHelper.w(TAG, "getProductDetailsFromMemory details is invalid!!");
            productDetailsCache.remove(goodsId);
            return null;
        }

        long now = System.currentTimeMillis();
        // A zero timestamp skips the age check, so such an entry stays until it fails isVaild or
        // is overwritten.
        if((productDetails.getTimestamp() != 0) && (now - productDetails.getTimestamp()> MEMORY_EXPIRE_MS)){
            LogHelper.w(TAG, "getProductDetailsFromMemory details is expired!!");
            productDetailsCache.remove(goodsId);
            return null;
        }

        return productDetails;
    }

    /**
     * 文件获取商品
     *
     * @param context
     * @param goodsId
     * @return
     */
    public static PurchaseProductDetails getProductFromFile(Context context, String goodsId) {

        if(StringUtils.isEmpty(goodsId) || context == null){
            return null;
        }

        // A missing key defaults to an empty string, which is treated the same as a cleared entry.
        String productDetailsJson = ApplicationPrefUtils.getStringInFile(context, FILE_NAME, goodsId, "");
        PurchaseProductDetails productDetails = null;
        if(StringUtils.isNotEmpty(productDetailsJson)){
            Gson gson = GsonProvider.getGson();
            try {
                // Malformed JSON is logged and leaves productDetails null, so the caller gets
                // null.
                productDetails = gson.fromJson(productDetailsJson, PurchaseProductDetails.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LogHelper.e(TAG, "getProductDetailsFromFile parse json error!");
            }
        }
        if(productDetails == null){
            LogHelper.w(TAG, "getProductDetailsFromFile details is null!!");
            return productDetails;
        }

        LogHelper.d(TAG, "getProductDetailsFromFile details:" + StringUtils.toJsonString(productDetails));

        if(!productDetails.isVaild()){
            LogHelper.w(TAG, "getProductDetailsFromFile details is invalid!!");
            // Blanking the value stands in for deletion, since an empty string reads back as
            // absent.
            ApplicationPrefUtils.putStringInFile(context, FILE_NAME, goodsId, "");
            return null;
        }

        long now = System.currentTimeMillis();
        if((productDetails.getTimestamp() != 0) && (now - productDetails.getTimestamp()> FILE_EXPIRE_MS)){
            LogHelper.w(TAG, "getProductDetailsFromFile details is expired!!");
            ApplicationPrefUtils.putStringInFile(context, FILE_NAME, goodsId, "");
            return null;
        }

        return productDetails;
    }

    /**
     * 商品详情写入磁盘并缓存到内存
     *
     * @param mContext
     * @param goodsId
     * @param productDetails
     */
    public static void saveProductToFile(Context mContext, String goodsId, PurchaseProductDetails productDetails) {
        if(StringUtils.isNotEmpty(goodsId) && productDetails != null && mContext != null){
            productDetails.setTimestamp(System.currentTimeMillis());
            String productDetailsJson = GsonProvider.getGson().toJson(productDetails);
            ApplicationPrefUtils.putStringInFile(mContext, FILE_NAME, goodsId, productDetailsJson);
            // The memory copy is keyed by goodsId rather than productId and shares the timestamp
            // just written to the file.
            productDetailsCache.put(goodsId, productDetails);
        }

    }
}
