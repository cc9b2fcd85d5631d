/*
 * Loads, caches and acts on the floating-menu function list. getFunctionList asks FloatRequests
 * for the SDK parameters, parses the JSON into a FunctionInfo with Gson, saves its URL and the
 * whole object through GlobalLoginDao, then passes the result to the caller's callback.
 * onMenuItemClick turns a tapped MenuFunctionInfo into three steps in order: clear its red point,
 * report the click, then open its link in a browser or a webview. The class keeps no instance
 * state, so red-point flags live only in the FunctionInfo objects callers pass in and in the copy
 * saved by GlobalLoginDao.
 */
package com.lanrato.riversdk.global.floatview.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonProvider;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.floatmanager.presenter.FloatViewPresenter;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.floatview.actions.FloatRequests;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.webview.pur.GlobalWebViewLauncher;
import com.google.gson.Gson;

import org.json.JSONObject;

public class FloatMenuPresenter implements FloatViewPresenter {

    public static final String TAG = "a";

    /**
     * Compared with FUNCTION_TYPE in onMenuItemClick, and a match sends an extra
     * trackUserCenter("open") event to the data monitor.
     */
    public static final String USER_CENTER = "user_center";

    /**
     * 统计点击次数
     *
     * @param activity
     * @param value         1 ：浮标弹出菜单内点击
     * @param function_name 功能名称
     * @param functionType  功能类型
     */
    @Override
    public void statisticClick(Activity activity, String value, String function_name, String functionType) {
        LogHelper.w(TAG, "statisticClick ext=" + value +
                " function_name=" + function_name + " functionType=" + functionType);

        // The log line runs before this check, so a click with an empty type is still logged but
        // never sent to the server.
        if (StringUtils.isEmpty(functionType)) {
            return;
        }

        FloatRequests.reportClick(activity, value, function_name, functionType);
    }

    /**
     * 浮标未读消息状态设置为已读
     *
     * @param activity
     * @param functionTypeConfigID
     */
    public void setUnreadState(Activity activity, String functionTypeConfigID) {
        LogHelper.w(TAG, "setUnreadState configId=" + functionTypeConfigID);

        // With an empty config ID no clear request is sent, yet clearRedPointIfNeeded has already
        // set the local flag to "0" and still saves it.
        if (StringUtils.isEmpty(functionTypeConfigID)) {
            return;
        }

        FloatRequests.clearRedPoint(activity, functionTypeConfigID);
    }

    /**
     * 获取浮标上的功能列表
     *
     * @param context
     * @param callback
     */
    @Override
    public void getFunctionList(final Context context, final RequestCallback<FunctionInfo> callback) {

        // Each of the three outcomes is forwarded to the caller's callback, and errors and
        // failures pass their code and message through unchanged.
        FloatRequests.requestSdkParam(context, new RequestCallback<JSONObject>() {
            @Override
            public void onError(int code, String msg) {
                LogHelper.e(TAG, "getFunsList onError code=" + code + " msg = " + msg);
                callback.onError(code, msg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "getFunsList onFailure statusCode = " + statusCode + " error msg = " + errorMsg);
                callback.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                LogHelper.i(TAG, "getFunsList onSuccess statusCode = " + statusCode
                        + " jsonObject = " + StringUtils.jsonToString(jsonObject));

                // A null body is reported through onError with code 0 rather than onFailure, so
                // callers see it as a data error.
                if (null == jsonObject) {
                    String msg = "server error!!!";
                    callback.onError(0, msg);
                    return;
                }
                Gson gson = GsonProvider.getGson();
                FunctionInfo functionInfo;
                // A parse exception is also reported as onError with code 0 and the exception
                // text, and it returns before anything is cached.
                try {
                    functionInfo = gson.fromJson(jsonObject.toString(), FunctionInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(0, e.toString());
                    return;
                }
                //保存浮标Url和功能信息
                if (functionInfo != null) {
                    GlobalLoginDao.getInstance().setFloatViewUrl(context, functionInfo.getSdk_url());
                    GlobalLoginDao.getInstance().setFloatViewFunInfo(context, functionInfo);
                }
                callback.onSuccess(1, functionInfo);
            }
        });
    }

    /**
     * 处理点击的功能项
     *
     * @param context
     * @param functionInfo      信息
     * @param menuFunctionInfo
     */
    @Override
    public boolean onMenuItemClick(Activity context, FunctionInfo functionInfo, MenuFunctionInfo menuFunctionInfo) {
        // Returns false without marking anything read, reporting or opening a page.
        if (null == functionInfo || menuFunctionInfo == null) {
            return false;
        }
        // 获取点击的图标类型
        String functionType = menuFunctionInfo.getFUNCTION_TYPE();
        String function_open = menuFunctionInfo.getFUNCTION_OPEN();
        String function_name = menuFunctionInfo.getFUNCTION_NAME();
        String submitUrl = menuFunctionInfo.getFORWARD_LINK();
        // The launcher reads the link from the "url" key. An empty or null FORWARD_LINK is still
        // put in the bundle unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("url", submitUrl);
        //设置为已读
        clearRedPointIfNeeded(context, functionInfo, menuFunctionInfo);

        // "1" marks the click as coming from inside the floating menu, as statisticClick
        // documents.
        statisticClick(context, "1", function_name, functionType);
        //向数据监控上报用户中心打开事件
        if (USER_CENTER.equals(menuFunctionInfo.getFUNCTION_TYPE())) {
            RiverDataMonitor.getInstance().trackUserCenter("open");
        }
        // Any FUNCTION_OPEN other than "browser" or "webview" opens nothing, yet the method still
        // returns true.
        if ("browser".equals(function_open)) {
            GlobalWebViewLauncher.openWebPage(context, WebViewUtil.WebType.FLOATVIEW_MENU, bundle);
        } else if ("webview".equals(function_open)) {
            GlobalWebViewLauncher.openWebView(context, WebViewUtil.WebType.FLOATVIEW_MENU, bundle);
        }

        return true;
    }

    /**
     * Sets the item's flag in place before saving functionInfo, so the saved copy shows the change
     * only if it holds this same item object. Items whose flag is not "1" are left alone and cause
     * no request.
     */
    private void clearRedPointIfNeeded(Activity activity, FunctionInfo functionInfo,
                                       MenuFunctionInfo menuFunctionInfo) {
        if (menuFunctionInfo == null) {
            return;
        }
        String hasRedPoint = menuFunctionInfo.getHAS_RED_POINT();
        //功能的ID
        String FUNCTION_CONFIG_ID = menuFunctionInfo.getFUNCTION_CONFIG_ID();

        //当前功能有未读红点则设为已读，并上报已读状态，更新本地存储
        if ("1".equals(hasRedPoint)) {
            // The flag is changed before updateFloatViewFunInfo, so the object saved there already
            // holds "0" and a second tap will not clear it again.
            menuFunctionInfo.setHAS_RED_POINT("0");
            setUnreadState(activity, FUNCTION_CONFIG_ID);
            updateFloatViewFunInfo(activity, functionInfo);
        }
    }

    /**
     * 更新本地存储中的浮标信息
     *
     * @param activity
     * @param floatViewFunInfo
     */
    private void updateFloatViewFunInfo(Activity activity, FunctionInfo floatViewFunInfo) {
        GlobalLoginDao.getInstance().setFloatViewFunInfo(activity, floatViewFunInfo);
    }

    @Override
    public boolean hasRedPoint(FunctionInfo functionInfo) {
        // A null FunctionInfo, a null list or an empty list all count as having no red point.
        if (functionInfo == null ||
                functionInfo.getFunction_lists() == null ||
                functionInfo.getFunction_lists().size() == 0
                ) {
            return false;
        }
        int size = functionInfo.getFunction_lists().size();
        for (int i = 0; i < size; i++) {
            // Each list entry is cast, so an entry of another type throws ClassCastException. The
            // scan stops at the first "1" it finds.
            MenuFunctionInfo item = (MenuFunctionInfo) functionInfo.getFunction_lists().get(i);
            String hasRedPoint = item.getHAS_RED_POINT();
            if ("1".equals(hasRedPoint)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean openGameHelper(Activity context, FunctionInfo functionInfo) {
        // Starts GameHelperActivity from the given activity and always reports the click as
        // handled.
        Intent intent = new Intent(context, GameHelperActivity.class);
        context.startActivity(intent);
        return true;
    }

}
