/*
 * Presenter contract for the floating menu: it loads the function list through a RequestCallback
 * and handles a menu item click, reporting a boolean result.
 */
package com.lanrato.riversdk.core.floatmanager.presenter;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

/**
 * 浮标菜单（游戏助手）的业务：功能列表和功能项点击
 */
public interface FloatViewPresenter extends FloatPresenter {

    void getFunctionList(Context context, RequestCallback<FunctionInfo> callback);

    boolean onMenuItemClick(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuFunctionInfo);
}
