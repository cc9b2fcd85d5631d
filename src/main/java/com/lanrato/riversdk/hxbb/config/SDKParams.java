/*
 * Test parameters persisted in a private SharedPreferences file, one key per field plus an
 * applyParams flag. getSDKParams returns null unless that flag was saved as true, so callers treat
 * unapplied settings the same as having none. saveSDKParams writes all eight values with apply,
 * and resetParams clears the whole file. Fields start as empty strings, so a fresh instance holds
 * no nulls until a setter is given one.
 */
package com.lanrato.riversdk.hxbb.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * 测试参数：配置界面与分享对话框保存、读取的区服、角色与商品参数
 */
public class SDKParams implements Serializable {
    private static final String PREFS = "hxbb_sdk_params";

    /**
     * This must be set to true with setApplyParams before saving; otherwise the next getSDKParams
     * returns null even though the values are stored.
     */
    private boolean applyParams;
    private String serverId = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String productId = "";
    private String picPath = "";
    private String acheicementId = "";

    public static SDKParams getSDKParams(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A false or absent flag (for example after resetParams) yields null rather than an object
        // full of empty strings.
        if (!sp.getBoolean("applyParams", false)) {
            return null;
        }
        SDKParams params = new SDKParams();
        params.applyParams = true;
        params.serverId = sp.getString("serverId", "");
        params.roleId = sp.getString("roleId", "");
        params.roleName = sp.getString("roleName", "");
        params.roleLevel = sp.getString("roleLevel", "");
        params.productId = sp.getString("productId", "");
        params.picPath = sp.getString("picPath", "");
        params.acheicementId = sp.getString("acheicementId", "");
        return params;
    }

    public static void saveSDKParams(Context context, SDKParams params) {
        // apply commits in the background, but reads in the same process see the new values at
        // once. A field set to null is written as a removal of its key, so it reads back as an
        // empty string.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("applyParams", params.applyParams)
                .putString("serverId", params.serverId)
                .putString("roleId", params.roleId)
                .putString("roleName", params.roleName)
                .putString("roleLevel", params.roleLevel)
                .putString("productId", params.productId)
                .putString("picPath", params.picPath)
                .putString("acheicementId", params.acheicementId)
                .apply();
    }

    public static void resetParams(Context context) {
        // Clearing also drops applyParams, so getSDKParams returns null afterwards.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void setApplyParams(boolean applyParams) {
        this.applyParams = applyParams;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getAcheicementId() {
        return acheicementId;
    }

    public void setAcheicementId(String acheicementId) {
        this.acheicementId = acheicementId;
    }
}
