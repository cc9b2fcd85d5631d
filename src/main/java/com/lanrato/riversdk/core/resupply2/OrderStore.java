/*
 * Stores and reads purchase bookkeeping in a local SQLite database through a helper opened on the
 * application context, using two tables: order records looked up by TRANS_ID, and store purchase
 * records looked up by ORDER_ID. Every write opens a transaction on the writable database, marks
 * it successful only after its statement runs, and ends it in finally. SQL errors are logged and
 * swallowed, so a caller cannot tell a failed write from one that matched no rows. Reads map
 * cursor columns by position onto model objects and fall back to an empty object, an empty list,
 * zero or null when nothing matches or the query fails. Each order row carries a millisecond
 * timestamp string, which is used both to match a store purchase back to its order and to prune
 * the oldest orders.
 */
package com.lanrato.riversdk.core.resupply2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.List;

public class OrderStore {
    private static final String TAG = "ResupplyDao";
    /**
     * The field is static, so all instances share one helper; each new OrderStore replaces it, and
     * every method reads the field when it is called, so all instances then use the most recently
     * built helper.
     */
    private static GlobalJsPresenter dbHelper;

    public OrderStore(Context context) {
        // The helper keeps the application context rather than the one passed in, so its lifetime
        // is not tied to the calling component.
        dbHelper = new GlobalJsPresenter(context.getApplicationContext());
    }

    /**
     * Writes one order row built from every OrderInfo field; the timestamp default below changes
     * the caller's object as well as the stored row.
     */
    public void insertOrderInfo(OrderInfo orderInfo) {
        LogHelper.d(TAG, "insertOrderInfo info=" + orderInfo);
        // An order with no timestamp gets the current time in milliseconds as a decimal string,
        // for example "1712345678901", so the TIMESTAMP-based matching and pruning below always
        // have a value to compare.
        if (TextUtils.isEmpty(orderInfo.getTimestamp())) {
            orderInfo.setTimestamp(String.valueOf(System.currentTimeMillis()));
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Only SQLException is caught; any other exception propagates, but finally still ends the
        // transaction, and because it was never marked successful nothing is committed.
        writableDatabase.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("UID", orderInfo.getUserId());
            contentValues.put("LOGIN_ACCOUNT", orderInfo.getLoginAccount());
            contentValues.put("ROLE_ID", orderInfo.getRoleId());
            contentValues.put("ROLE_NAME", orderInfo.getRoleName());
            contentValues.put("ROLE_LEVEL", orderInfo.getRoleLevel());
            contentValues.put("SERVER_ID", orderInfo.getServerId());
            contentValues.put("CP_ORDER_ID", orderInfo.getCpOrderId());
            contentValues.put("REMARK", orderInfo.getRemark());
            contentValues.put("CP_PRODUCT_ID", orderInfo.getCpProductId());
            contentValues.put("CP_TAG_CURRENCY", orderInfo.getTagCurrency());
            contentValues.put("CP_TAG_MONEY", orderInfo.getTagMoney());
            contentValues.put("CP_PRODUCT_DESC", orderInfo.getProductDesc());
            PurchaseProductDetails productDetails = orderInfo.getProductDetails();
            String currency = "";
            // Price and currency are taken from the product details only when they exist and
            // report valid; otherwise both columns get "". For example, details with price micros
            // "990000" and currency "USD" give LOCAL_MONEY "990000" and LOCAL_CURRENCY "USD",
            // while null details give "" for both.
            String price = productDetails != null && productDetails.isVaild() ? productDetails.getPriceMicros() : currency;
            if (productDetails != null && productDetails.isVaild()) {
                currency = productDetails.getCurrencyCode();
            }
            contentValues.put("LOCAL_CURRENCY", currency);
            contentValues.put("LOCAL_MONEY", price);
            // A missing platform is stored as "", which the order readers below turn back into a
            // null platform instead of calling valueOf.
            contentValues.put("PLATFORM", orderInfo.getPlatform() != null ? orderInfo.getPlatform().name() : "");
            contentValues.put("PURCHASE_TYPE", Integer.valueOf(orderInfo.getPurchaseType()));
            contentValues.put("PRODUCT_ID", orderInfo.getProductId());
            contentValues.put("ORDER_ID", orderInfo.getOrderId());
            contentValues.put("TIMESTAMP", orderInfo.getTimestamp());
            contentValues.put("STATUS", Integer.valueOf(orderInfo.getStatus()));
            contentValues.put("EXT", orderInfo.getExt());
            contentValues.put("TRANS_ID", orderInfo.getTransId());
            contentValues.put("IS_REWARD", orderInfo.getRemark());
            contentValues.put("PURCHASE_MODE", orderInfo.getPurchaseMode());
            // 4: rows that conflict with an existing one are ignored
            writableDatabase.insertWithOnConflict(GlobalJsPresenter.TABLE_ORDER_INFO, null, contentValues, 4);
            // Marking success must come after the insert; endTransaction in finally commits only
            // if this line was reached, and it also releases the database lock on the error path.
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "insertOrderInfo error:" + e.toString());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * A count(*) query always returns exactly one row, so moveToFirst needs no check; any failure,
     * including a closed or missing database, is reported as 0.
     */
    public long getOrdersCountByStatus(int status) {
        LogHelper.d(TAG, "getOrdersCountByStatus status=" + status);
        Cursor cursor = null;
        try {
            String sql = "select count(*) from " + GlobalJsPresenter.TABLE_ORDER_INFO + " where STATUS = ?";
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(status)});
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception e) {
            LogHelper.e(TAG, "getOrdersCountByStatus error:" + e.toString());
            e.printStackTrace();
            return 0L;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a new empty OrderInfo, never null, when no row has this TRANS_ID; callers have to
     * check its fields to tell a miss from a hit.
     */
    public OrderInfo getOrderInfoByTransId(String transId) {
        LogHelper.d(TAG, "getOrderInfoByTransId transId=" + transId);
        OrderInfo orderInfo = new OrderInfo();
        Cursor cursor = null;
        try {
            try {
                String sql = "select UID, LOGIN_ACCOUNT, ROLE_ID, ROLE_NAME, ROLE_LEVEL, SERVER_ID, CP_ORDER_ID, REMARK, LOCAL_CURRENCY, LOCAL_MONEY, PLATFORM, PURCHASE_TYPE, PRODUCT_ID, ORDER_ID, TIMESTAMP, EXT, TRANS_ID, CP_PRODUCT_ID, CP_TAG_CURRENCY, CP_TAG_MONEY, CP_PRODUCT_DESC, STATUS, IS_REWARD, PURCHASE_MODE from "
                        + GlobalJsPresenter.TABLE_ORDER_INFO + " where TRANS_ID = ?";
                cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{transId});
                // Only the first matching row is read; if several rows share a TRANS_ID, which one
                // comes first is up to SQLite.
                if (cursor.moveToNext()) {
                    orderInfo.setUserId(cursor.getString(0));
                    orderInfo.setLoginAccount(cursor.getString(1));
                    orderInfo.setRoleId(cursor.getString(2));
                    orderInfo.setRoleName(cursor.getString(3));
                    orderInfo.setRoleLevel(cursor.getString(4));
                    orderInfo.setServerId(cursor.getString(5));
                    orderInfo.setCpOrderId(cursor.getString(6));
                    orderInfo.setRemark(cursor.getString(7));
                    String currencyCode = cursor.getString(8);
                    String priceMicros = cursor.getString(9);
                    String platformName = cursor.getString(10);
                    // Only an empty string maps to a null platform; any other stored name has to
                    // be a constant of the platform enum, because valueOf throws for an unknown
                    // name and the catch below then returns a partly filled object.
                    PlatformInfo.Platform platform = "".equals(platformName) ? null : PlatformInfo.Platform.valueOf(platformName);
                    orderInfo.setPlatform(platform);
                    orderInfo.setPurchaseType(cursor.getInt(11));
                    String productId = cursor.getString(12);
                    orderInfo.setProductId(productId);
                    orderInfo.setOrderId(cursor.getString(13));
                    orderInfo.setTimestamp(cursor.getString(14));
                    orderInfo.setExt(cursor.getString(15));
                    orderInfo.setTransId(cursor.getString(16));
                    orderInfo.setCpProductId(cursor.getString(17));
                    orderInfo.setTagCurrency(cursor.getString(18));
                    orderInfo.setTagMoney(cursor.getString(19));
                    orderInfo.setProductDesc(cursor.getString(20));
                    orderInfo.setStatus(cursor.getInt(21));
                    orderInfo.setReward(cursor.getString(22));
                    orderInfo.setPurchaseMode(cursor.getString(23));
                    // The product details are rebuilt from the stored local price columns, so they
                    // carry only currency, price micros and product id, not the full details that
                    // existed when the order was inserted.
                    PurchaseProductDetails purchaseProductDetails = new PurchaseProductDetails(platform);
                    purchaseProductDetails.setCurrencyCode(currencyCode);
                    purchaseProductDetails.setPriceMicros(priceMicros);
                    purchaseProductDetails.setProductId(productId);
                    orderInfo.setProductDetails(purchaseProductDetails);
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "getOrderInfoByTransId error:" + e.toString());
                e.printStackTrace();
                if (cursor == null) {
                    return orderInfo;
                }
            }
            cursor.close();
            return orderInfo;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * Returns null both when no row has this ORDER_ID and when the read fails, for example when
     * the stored PLATFORM is not an enum constant name.
     */
    public StorePurchaseData getPurchaseDataByOrderId(String gpOrderId) {
        LogHelper.d(TAG, "getPurchaseDataByOrderId gpOrderId=" + gpOrderId);
        Cursor cursor = null;
        try {
            String sql = "select PLATFORM, ORDER_ID, PACKAGE_NAME, PRODUCT_ID, PURCHASE_TIME, DEVELOPER_PAYLOAD, PURCHASE_ID, PURCHASE_STATE, SIGNATURE, ORIGIN_PURCHASE_DATA, PURCHASE_TOKEN, TIMESTAMP, CONSUME_STATUS from "
                    + GlobalJsPresenter.TABLE_PURCHASE_DATA + " where ORDER_ID = ?";
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{gpOrderId});
            if (cursor.moveToNext()) {
                // The platform column is passed straight to valueOf, so rows here must always hold
                // a real platform name; there is no fallback for an empty value as there is for
                // orders.
                StorePurchaseData storePurchaseData = new StorePurchaseData(PlatformInfo.Platform.valueOf(cursor.getString(0)));
                storePurchaseData.setOrderId(cursor.getString(1));
                storePurchaseData.setPackageName(cursor.getString(2));
                storePurchaseData.setProductId(cursor.getString(3));
                storePurchaseData.setPurchaseTime(cursor.getString(4));
                storePurchaseData.setDeveloperPayload(cursor.getString(5));
                storePurchaseData.setPurchaseId(cursor.getString(6));
                storePurchaseData.setPurchaseState(cursor.getInt(7));
                storePurchaseData.setSignature(cursor.getString(8));
                storePurchaseData.setOriginPurchaseData(cursor.getString(9));
                storePurchaseData.setPurchaseToken(cursor.getString(10));
                storePurchaseData.setTimestamp(cursor.getString(11));
                storePurchaseData.setConsumeStatus(cursor.getInt(12));
                return storePurchaseData;
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getPurchaseDataByGPOrderId error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void updateOrderStatusByTransId(String transId, int status) {
        LogHelper.d(TAG, "updateOrderStatusByTransId transId=" + transId + " status=" + status);
        // execSQL binds the Object arguments in order, status then transId; when no row matches,
        // nothing changes and nothing is reported.
        String sql = "update " + GlobalJsPresenter.TABLE_ORDER_INFO + " set STATUS  = ? where TRANS_ID =?";
        Object[] args = {status, transId};
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL(sql, args);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateOrderStatusByTransId error:" + e.toString());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Sets the developer payload on the purchase record with the given ORDER_ID; an unknown
     * ORDER_ID changes nothing.
     */
    public void updateDeveloperPayload(String gpOrderId, String developerPayload) {
        LogHelper.d(TAG, "updateDeveloperPayload gpOrderId=" + gpOrderId + " developerPayload=" + developerPayload);
        String sql = "update " + GlobalJsPresenter.TABLE_PURCHASE_DATA + " set DEVELOPER_PAYLOAD  = ? where ORDER_ID =?";
        Object[] args = {developerPayload, gpOrderId};
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL(sql, args);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateDeveloperPayload error:" + e.toString());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Removes the purchase record with this ORDER_ID; unlike the update methods it catches any
     * Exception, so no failure reaches the caller.
     */
    public void delPurchaseDataByOrderId(String gpOrderId) {
        LogHelper.d(TAG, "delPurchaseDataByOrderId gpOrderId=" + gpOrderId);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.delete(GlobalJsPresenter.TABLE_PURCHASE_DATA, " ORDER_ID = ?", new String[]{gpOrderId});
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LogHelper.e(TAG, "delPurchaseDataByOrderId error:" + e.toString());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Removes every order row with this TRANS_ID; like the purchase delete, it swallows any
     * Exception.
     */
    public void delOrderInfoByTransId(String transId) {
        LogHelper.d(TAG, "delOrderInfoByTransId transId=" + transId);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.delete(GlobalJsPresenter.TABLE_ORDER_INFO, " TRANS_ID = ?", new String[]{transId});
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            LogHelper.e(TAG, "delOrderInfoByTransId error:" + e.toString());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Replaces the ORDER_ID of the order with the given TRANS_ID; this links the order to the
     * ORDER_ID that the purchase table and delOrderInfos use.
     */
    public void updateSDKOrderId(String transId, String orderId) {
        LogHelper.d(TAG, "updateSDKOrderId transId=" + transId + " orderId=" + orderId);
        String sql = "update " + GlobalJsPresenter.TABLE_ORDER_INFO + " set ORDER_ID  = ? where TRANS_ID =?";
        Object[] args = {orderId, transId};
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL(sql, args);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateSDKOrderIdAsync error:" + e.toString());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Deletes up to count of the oldest orders with the given status, oldest first by TIMESTAMP.
     * Because the outer delete matches on ORDER_ID, every row whose ORDER_ID equals a selected one
     * is removed whatever its status. For example, with status 1 and count 2, the two earliest
     * status-1 rows are picked and their ORDER_IDs are deleted.
     */
    public void delOrderInfos(int status, int count) {
        LogHelper.d(TAG, "delOrderInfos status=" + status + " count=" + count);
        // TIMESTAMP is compared as text, which follows numeric order only while the millisecond
        // strings have the same number of digits; SQLite treats a negative limit as no limit.
        String sql = "delete from " + GlobalJsPresenter.TABLE_ORDER_INFO + " where ORDER_ID in (select ORDER_ID from "
                + GlobalJsPresenter.TABLE_ORDER_INFO + " where STATUS = ? order by TIMESTAMP limit ?)";
        Object[] args = {status, count};
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL(sql, args);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "delOrderInfos error:" + e.toString());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Updates the local price columns only when both TRANS_ID and PRODUCT_ID match, so a product
     * id that differs from the one stored leaves the order unchanged.
     */
    public void updateProductDetails(String transId, String productId, String localMoney, String localCurrency) {
        LogHelper.d(TAG, "updateProductDetails transId=" + transId + " productId=" + productId + " localMoney=" + localMoney + " localCurrency=" + localCurrency);
        String sql = "update " + GlobalJsPresenter.TABLE_ORDER_INFO
                + " set LOCAL_MONEY = ?, LOCAL_CURRENCY  = ? where TRANS_ID = ? AND PRODUCT_ID = ?";
        Object[] args = {localMoney, localCurrency, transId, productId};
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL(sql, args);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateProductDetails error:" + e.toString());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Finds the most recent order for this product created at or before the purchase time. For
     * example, with orders stamped "1000" and "2000" and a purchase time of "1500", the "1000"
     * order is returned. When nothing matches, an empty OrderInfo is returned instead of null.
     */
    public OrderInfo matchOrderInfo(String productId, String purchaseTimestamp) {
        LogHelper.d(TAG, "matchOrderInfo productId=" + productId + " purchaseTimestamp=" + purchaseTimestamp);
        OrderInfo orderInfo = new OrderInfo();
        Cursor cursor = null;
        try {
            try {
                SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
                // The comparison TIMESTAMP <= ? binds the purchase time as a string, so it is
                // ordered as text; a purchase time in a different unit or with a different digit
                // count from the stored milliseconds would match the wrong row or none.
                cursor = readableDatabase.rawQuery(
                        "select UID, LOGIN_ACCOUNT, ROLE_ID, ROLE_NAME, ROLE_LEVEL, SERVER_ID, CP_ORDER_ID, REMARK, LOCAL_CURRENCY, LOCAL_MONEY, PLATFORM, PURCHASE_TYPE, PRODUCT_ID, ORDER_ID, TIMESTAMP, EXT, TRANS_ID, CP_PRODUCT_ID, CP_TAG_CURRENCY, CP_TAG_MONEY, CP_PRODUCT_DESC, STATUS, IS_REWARD, PURCHASE_MODE from TABLE_ORDER_INFO where PRODUCT_ID = ? and TIMESTAMP <= ? order by TIMESTAMP desc limit 1",
                        new String[]{productId, purchaseTimestamp});
                if (cursor.moveToNext()) {
                    orderInfo.setUserId(cursor.getString(0));
                    orderInfo.setLoginAccount(cursor.getString(1));
                    orderInfo.setRoleId(cursor.getString(2));
                    orderInfo.setRoleName(cursor.getString(3));
                    orderInfo.setRoleLevel(cursor.getString(4));
                    orderInfo.setServerId(cursor.getString(5));
                    orderInfo.setCpOrderId(cursor.getString(6));
                    orderInfo.setRemark(cursor.getString(7));
                    String currencyCode = cursor.getString(8);
                    String priceMicros = cursor.getString(9);
                    String platformName = cursor.getString(10);
                    PlatformInfo.Platform platform = "".equals(platformName) ? null : PlatformInfo.Platform.valueOf(platformName);
                    orderInfo.setPlatform(platform);
                    orderInfo.setPurchaseType(cursor.getInt(11));
                    orderInfo.setProductId(cursor.getString(12));
                    orderInfo.setOrderId(cursor.getString(13));
                    orderInfo.setTimestamp(cursor.getString(14));
                    orderInfo.setExt(cursor.getString(15));
                    orderInfo.setTransId(cursor.getString(16));
                    PurchaseProductDetails purchaseProductDetails = new PurchaseProductDetails(platform);
                    purchaseProductDetails.setCurrencyCode(currencyCode);
                    purchaseProductDetails.setPriceMicros(priceMicros);
                    // The details take the productId argument rather than column 12; the where
                    // clause makes the two equal.
                    purchaseProductDetails.setProductId(productId);
                    orderInfo.setProductDetails(purchaseProductDetails);
                    orderInfo.setCpProductId(cursor.getString(17));
                    orderInfo.setTagCurrency(cursor.getString(18));
                    orderInfo.setTagMoney(cursor.getString(19));
                    orderInfo.setProductDesc(cursor.getString(20));
                    orderInfo.setStatus(cursor.getInt(21));
                    orderInfo.setReward(cursor.getString(22));
                    orderInfo.setPurchaseMode(cursor.getString(23));
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "matchOrderInfo error:" + e.toString());
                e.printStackTrace();
                if (cursor == null) {
                    return orderInfo;
                }
            }
            cursor.close();
            return orderInfo;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * Returns orders newest first, capped at limit rows; a limit of 0 yields an empty list. If
     * reading fails partway, the orders already read are still returned.
     */
    public List<OrderInfo> getOrderInfos(int limit) {
        LogHelper.d(TAG, "getOrderInfos limit=" + limit);
        List<OrderInfo> orderInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
                String sql = "select UID, LOGIN_ACCOUNT, ROLE_ID, ROLE_NAME, ROLE_LEVEL, SERVER_ID, CP_ORDER_ID, REMARK, LOCAL_CURRENCY, LOCAL_MONEY, PLATFORM, PURCHASE_TYPE, PRODUCT_ID, ORDER_ID, TIMESTAMP, EXT, TRANS_ID, CP_PRODUCT_ID, CP_TAG_CURRENCY, CP_TAG_MONEY, CP_PRODUCT_DESC, STATUS, IS_REWARD, PURCHASE_MODE from "
                        + GlobalJsPresenter.TABLE_ORDER_INFO + " order by TIMESTAMP desc";
                // a negative limit reads every row
                cursor = readableDatabase.rawQuery(limit >= 0 ? sql + " limit " + limit : sql, null);
                while (cursor.moveToNext()) {
                    // A fresh OrderInfo is built for each row so that list entries do not share
                    // state.
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setUserId(cursor.getString(0));
                    orderInfo.setLoginAccount(cursor.getString(1));
                    orderInfo.setRoleId(cursor.getString(2));
                    orderInfo.setRoleName(cursor.getString(3));
                    orderInfo.setRoleLevel(cursor.getString(4));
                    orderInfo.setServerId(cursor.getString(5));
                    orderInfo.setCpOrderId(cursor.getString(6));
                    orderInfo.setRemark(cursor.getString(7));
                    String currencyCode = cursor.getString(8);
                    String priceMicros = cursor.getString(9);
                    String platformName = cursor.getString(10);
                    PlatformInfo.Platform platform = "".equals(platformName) ? null : PlatformInfo.Platform.valueOf(platformName);
                    orderInfo.setPlatform(platform);
                    orderInfo.setPurchaseType(cursor.getInt(11));
                    String productId = cursor.getString(12);
                    orderInfo.setProductId(productId);
                    orderInfo.setOrderId(cursor.getString(13));
                    orderInfo.setTimestamp(cursor.getString(14));
                    orderInfo.setExt(cursor.getString(15));
                    orderInfo.setTransId(cursor.getString(16));
                    PurchaseProductDetails purchaseProductDetails = new PurchaseProductDetails(platform);
                    purchaseProductDetails.setCurrencyCode(currencyCode);
                    purchaseProductDetails.setPriceMicros(priceMicros);
                    purchaseProductDetails.setProductId(productId);
                    orderInfo.setProductDetails(purchaseProductDetails);
                    orderInfo.setCpProductId(cursor.getString(17));
                    orderInfo.setTagCurrency(cursor.getString(18));
                    orderInfo.setTagMoney(cursor.getString(19));
                    orderInfo.setProductDesc(cursor.getString(20));
                    orderInfo.setStatus(cursor.getInt(21));
                    orderInfo.setReward(cursor.getString(22));
                    orderInfo.setPurchaseMode(cursor.getString(23));
                    orderInfos.add(orderInfo);
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "getAllOrderInfo error:" + e.toString());
                e.printStackTrace();
                if (cursor == null) {
                    return orderInfos;
                }
            }
            cursor.close();
            return orderInfos;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }
            throw throwable;
        }
    }

    /**
     * Writes one store purchase row; getPlatform() must be non-null, because the toString call
     * throws outside the SQLException catch, and the transaction is then ended without being
     * committed.
     */
    public void insertStorePurchaseData(StorePurchaseData storePurchaseData) {
        LogHelper.d(TAG, "insertStorePurchaseData storePurchaseData=" + storePurchaseData);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            // The platform is read back with valueOf, so the stored text has to equal an enum
            // constant name for the getters above to rebuild the record.
            contentValues.put("PLATFORM", storePurchaseData.getPlatform().toString());
            contentValues.put("ORDER_ID", storePurchaseData.getOrderId());
            contentValues.put("PACKAGE_NAME", storePurchaseData.getPackageName());
            contentValues.put("PRODUCT_ID", storePurchaseData.getProductId());
            contentValues.put("PURCHASE_TIME", storePurchaseData.getPurchaseTime());
            contentValues.put("DEVELOPER_PAYLOAD", storePurchaseData.getDeveloperPayload());
            contentValues.put("PURCHASE_ID", storePurchaseData.getPurchaseId());
            contentValues.put("PURCHASE_STATE", Integer.valueOf(storePurchaseData.getPurchaseState()));
            contentValues.put("SIGNATURE", storePurchaseData.getSignature());
            contentValues.put("ORIGIN_PURCHASE_DATA", storePurchaseData.getOriginPurchaseData());
            contentValues.put("PURCHASE_TOKEN", storePurchaseData.getPurchaseToken());
            contentValues.put("TIMESTAMP", storePurchaseData.getTimestamp());
            contentValues.put("CONSUME_STATUS", Integer.valueOf(storePurchaseData.getConsumeStatus()));
            // 4: rows that conflict with an existing one are ignored
            writableDatabase.insertWithOnConflict(GlobalJsPresenter.TABLE_PURCHASE_DATA, null, contentValues, 4);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "insertStorePurchaseData error:" + e.toString());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Sets CONSUME_STATUS on the purchase record with the given ORDER_ID; as with the other
     * updates, a missing row or a logged SQL error leaves the caller uninformed.
     */
    public void updateConsumeStatusByOrderId(String gpOrderId, int consumeStatus) {
        LogHelper.d(TAG, "updateConsumeStatusByOrderId gpOrderId=" + gpOrderId + " consumeStatus=" + consumeStatus);
        String sql = "update " + GlobalJsPresenter.TABLE_PURCHASE_DATA + " set CONSUME_STATUS  = ? where ORDER_ID =?";
        Object[] args = {consumeStatus, gpOrderId};
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.execSQL(sql, args);
            writableDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateConsumeStatusByGPOrderId error:" + e.toString());
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Reads every store purchase row in the order SQLite returns them. An exception, such as an
     * unknown platform name, stops the loop, so the list then holds only the rows read before the
     * failing one.
     */
    public List<StorePurchaseData> getAllStorePurchaseData() {
        LogHelper.d(TAG, "getAllStorePurchaseData");
        List<StorePurchaseData> purchaseDataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select PLATFORM, ORDER_ID, PACKAGE_NAME, PRODUCT_ID, PURCHASE_TIME, DEVELOPER_PAYLOAD, PURCHASE_ID, PURCHASE_STATE, SIGNATURE, ORIGIN_PURCHASE_DATA, PURCHASE_TOKEN, TIMESTAMP, CONSUME_STATUS from "
                    + GlobalJsPresenter.TABLE_PURCHASE_DATA;
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                StorePurchaseData storePurchaseData = new StorePurchaseData(PlatformInfo.Platform.valueOf(cursor.getString(0)));
                storePurchaseData.setOrderId(cursor.getString(1));
                storePurchaseData.setPackageName(cursor.getString(2));
                storePurchaseData.setProductId(cursor.getString(3));
                storePurchaseData.setPurchaseTime(cursor.getString(4));
                storePurchaseData.setDeveloperPayload(cursor.getString(5));
                storePurchaseData.setPurchaseId(cursor.getString(6));
                storePurchaseData.setPurchaseState(cursor.getInt(7));
                storePurchaseData.setSignature(cursor.getString(8));
                storePurchaseData.setOriginPurchaseData(cursor.getString(9));
                storePurchaseData.setPurchaseToken(cursor.getString(10));
                storePurchaseData.setTimestamp(cursor.getString(11));
                storePurchaseData.setConsumeStatus(cursor.getInt(12));
                purchaseDataList.add(storePurchaseData);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getAllStorePurchaseData error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The whole list is serialized into the error-level log on every call, including when it
        // is empty.
        LogHelper.e(TAG, "getAllStorePurchaseData res:" + StringUtils.stringify((Object) purchaseDataList));
        return purchaseDataList;
    }
}
