/*
 * Stores purchase state in the preferences file named by PREFS_NAME, using ApplicationPrefUtils.
 * It covers the current order's product and role details, free-form product entries by key, and
 * flags for first purchase, third-party payment waiting, bill upgrade and pre-registration. The
 * preferences-accessor overrides at the bottom do the actual reads and writes. The named getters
 * and setters pass fixed keys through them. Missing strings read as "", and missing flags read as
 * false, except first purchase, which reads as true. The pre-registration purchase is kept as Gson
 * JSON.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.PreferenceAccessor;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class PurchaseDao implements PreferenceAccessor {
    public static final String TAG = "PurchaseDao";

    /**
     * Every accessor reads this field at call time. It is static and not final, so assigning it
     * sends all later reads and writes to a different file.
     */
    protected static String PREFS_NAME = "RIVERSDK_PURCHASE_SP_STORAGE";
    //判断是否是prereward
    private static final String PREF_IS_FROM_PRE_REGISTER = "PREF_IS_FROM_PRE_REGISTER";
    private static final String PREF_IS_GET_PRE_REGISTER_REWEARD = "PREF_IS_GET_PRE_REGISTER_REWEARD";
    // 预注册存储的支付信息
    private static final String PRE_STORE_PURCHASE_DATA = "PRE_STORE_PURCHASE_DATA";

    private static final String PREF_FIRST_PURCHASE = "PREF_FIRST_PURCHASE";

    private static final String PREF_PRODUCTID = "PREF_PRODUCTID";
    private static final String PREF_ROLE_ID = "PREF_ROLE_ID";
    private static final String PREF_ROLE_NAME = "PREF_ROLE_NAME";
    private static final String PREF_ROLE_LEVEL = "PREF_ROLE_LEVEL";
    private static final String PREF_CP_ORDERID = "PREF_CP_ORDERID";
    private static final String PREF_REMARK = "PREF_REMARK";
    private static final String PREF_SERVER_CODE = "PREF_SERVER_CODE";
    private static final String PREF_THRIDPAYMENT_STATUS = "PREF_THRIDPAYMENT_STATUS";
    private static final String PREF_UPGRADE_BILL = "PREF_UPGRADE_BILL";

    /**
     * 保存订单数据
     */
    public void saveProductInfo(Context ctx, String key, String value) {
        // The caller chooses the key, and a key equal to one of the PREF_ constants overwrites
        // that named value.
        setString(ctx, key, value);
    }

    /**
     * Returns "" both for a missing key and for a stored empty string.
     */
    public String getProductInfo(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public void setProductId(Context ctx, String productId) {
        setString(ctx, PREF_PRODUCTID, productId);
    }

    public void setRoleId(Context ctx, String roleId) {
        setString(ctx, PREF_ROLE_ID, roleId);
    }

    public void setRoleName(Context ctx, String roleName) {
        setString(ctx, PREF_ROLE_NAME, roleName);
    }

    public void setRoleLevel(Context ctx, String level) {
        setString(ctx, PREF_ROLE_LEVEL, level);
    }

    public void setCpOrderId(Context ctx, String cpOrderId) {
        setString(ctx, PREF_CP_ORDERID, cpOrderId);
    }

    public void setRemark(Context ctx, String remark) {
        setString(ctx, PREF_REMARK, remark);
    }

    public void setServerCode(Context ctx, String serverId) {
        setString(ctx, PREF_SERVER_CODE, serverId);
    }

    public String getProductId(Context ctx) {
        return getString(ctx, PREF_PRODUCTID, "");
    }

    public String getRoleId(Context ctx) {
        return getString(ctx, PREF_ROLE_ID, "");
    }

    public String getRoleName(Context ctx) {
        return getString(ctx, PREF_ROLE_NAME, "");
    }

    public String getRoleLevel(Context ctx) {
        return getString(ctx, PREF_ROLE_LEVEL, "");
    }

    public String getCpOrderId(Context ctx) {
        return getString(ctx, PREF_CP_ORDERID, "");
    }

    public String getRemark(Context ctx) {
        return getString(ctx, PREF_REMARK, "");
    }

    public String getServerCode(Context ctx) {
        return getString(ctx, PREF_SERVER_CODE, "");
    }

    /**
     * A fresh install counts as a first purchase until setFirstPurchase(ctx, false) is stored.
     */
    public boolean isFirstPurchase(Context ctx) {
        return getBool(ctx, PREF_FIRST_PURCHASE, true);
    }

    public void setFirstPurchase(Context ctx, boolean isFirstPurchase) {
        setBool(ctx, PREF_FIRST_PURCHASE, isFirstPurchase);
    }

    /**
     * The stored flag defaults to false, so no flag means nothing is being waited for.
     */
    public void setThirdPaymentStatus(Context ctx, boolean isWaitForNotify) {
        setBool(ctx, PREF_THRIDPAYMENT_STATUS, isWaitForNotify);
    }

    public boolean isThirdPaymentStatus(Context ctx) {
        return getBool(ctx, PREF_THRIDPAYMENT_STATUS, false);
    }

    public void setUpgradeBill(Context ctx, boolean isUpgradeBill) {
        setBool(ctx, PREF_UPGRADE_BILL, isUpgradeBill);
    }

    public boolean isUpgradeBill(Context ctx) {
        return getBool(ctx, PREF_UPGRADE_BILL, false);
    }


    /**
     * PreRegister
     */
    public void setFromPreRegister(Context ctx, boolean isFromPreRegister) {
        setBool(ctx, PREF_IS_FROM_PRE_REGISTER, isFromPreRegister);
    }

    /**
     * A false result can mean the flag was never set. isPreRegisterFlagSet tells the two cases
     * apart.
     */
    public boolean isFromPreRegister(Context ctx) {
        return getBool(ctx, PREF_IS_FROM_PRE_REGISTER, false);
    }

    public boolean isGetPreRegisterReward(Context ctx) {
        return getBool(ctx, PREF_IS_GET_PRE_REGISTER_REWEARD, false);
    }

    /**
     * Only ever stores true. No method here resets the reward flag.
     */
    public void setPreRegisterRewardGot(Context ctx) {
        setBool(ctx, PREF_IS_GET_PRE_REGISTER_REWEARD, true);
    }

    /**
     * 保存预注册订单信息
     */
    public void savePrePurchaseData(Context ctx, StorePurchaseData prePurchaseData) {
        // A null context or null data leaves the stored value unchanged. The JSON goes through
        // ApplicationPrefUtils.putString, not through the PREFS_NAME accessors.
        if (ctx != null && prePurchaseData != null) {
            ApplicationPrefUtils.putString(ctx, PRE_STORE_PURCHASE_DATA, GsonProvider.getGson().toJson(prePurchaseData));
        }
    }

    /**
     * 清空预注册支付数据
     */
    public void clearPrePurchaseData(Context ctx) {
        // Stores "", which getPrePurchaseData treats the same as a missing entry.
        if (ctx != null) {
            ApplicationPrefUtils.putString(ctx, PRE_STORE_PURCHASE_DATA, "");
        }
    }

    /**
     * 获取预注册订单信息
     */
    public StorePurchaseData getPrePurchaseData(Context ctx) {
        // Reads the JSON through getString, in the PREFS_NAME file. An empty or missing value
        // gives null without parsing. Malformed JSON is logged and also gives null, so callers
        // must handle null.
        String jsonString = getString(ctx, PRE_STORE_PURCHASE_DATA, "");
        StorePurchaseData storePurchaseData = null;
        if (StringUtils.isNotEmpty(jsonString)) {
            Gson gson = GsonProvider.getGson();
            try {
                storePurchaseData = gson.fromJson(jsonString, StorePurchaseData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LogHelper.e(TAG, "getPrePurchaseData parse json error!");
            }
        }
        return storePurchaseData;
    }

    /**
     * 判断是否设置过预注册标识
     */
    public boolean isPreRegisterFlagSet(Context ctx) {
        // Checks only whether the key exists in the PREFS_NAME file. A stored false still counts
        // as set.
        return ApplicationPrefUtils.containsKey(ctx, PREFS_NAME, PREF_IS_FROM_PRE_REGISTER);
    }

    /**
     * All typed accessors below pass PREFS_NAME, so every named getter and setter above shares
     * this one file.
     */
    @Override
    public void setBool(Context ctx, String key, boolean bl) {
        ApplicationPrefUtils.putBooleanInFile(ctx, PREFS_NAME, key, bl);
    }

    @Override
    public boolean getBool(Context ctx, String key, boolean value) {
        return ApplicationPrefUtils.getBooleanInFile(ctx, PREFS_NAME, key, value);
    }

    /**
     * Writes the Bundle into the PREFS_NAME file through ApplicationPrefUtils.putBundle, which
     * decides how its entries are stored.
     */
    @Override
    public void setBundle(Context ctx, Bundle bundle) {
        ApplicationPrefUtils.putBundle(ctx, PREFS_NAME, bundle);
    }

    @Override
    public void setInt(Context ctx, String key, int value) {
        ApplicationPrefUtils.putIntInFile(ctx, PREFS_NAME, key, value);
    }

    @Override
    public int getInt(Context ctx, String key, int defValue) {
        return ApplicationPrefUtils.getIntInFile(ctx, PREFS_NAME, key, defValue);
    }

    @Override
    public void setLong(Context ctx, String key, long value) {
        ApplicationPrefUtils.putLongInFile(ctx, PREFS_NAME, key, value);
    }

    @Override
    public long getLong(Context ctx, String key, long defValue) {
        return ApplicationPrefUtils.getLongInFile(ctx, PREFS_NAME, key, defValue);
    }

    @Override
    public void setString(Context ctx, String key, String value) {
        ApplicationPrefUtils.putStringInFile(ctx, PREFS_NAME, key, value);
    }

    @Override
    public String getString(Context ctx, String key, String defValue) {
        return ApplicationPrefUtils.getStringInFile(ctx, PREFS_NAME, key, defValue);
    }
}
