package com.lanrato.riversdk.core.floatmanager.presenter;

import android.app.Activity;

import com.lanrato.riversdk.core.floatview.model.FunctionInfo;

/**
 * 浮标视图用到的业务：点击统计、红点状态、打开游戏助手
 */
public interface FloatPresenter {

    /**
     * 统计点击
     *
     * @param value         1 ：浮标弹出菜单内点击
     * @param function_name 功能名称
     * @param functionType  功能类型
     */
    void statisticClick(Activity activity, String value, String function_name, String functionType);

    boolean hasRedPoint(FunctionInfo functionInfo);

    boolean openGameHelper(Activity activity, FunctionInfo functionInfo);
}
