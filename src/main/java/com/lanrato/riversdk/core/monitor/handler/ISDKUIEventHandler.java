package com.lanrato.riversdk.core.monitor.handler;

import android.view.View;

/**
 * 游戏客户显示界面时的回调事件
 */
public interface ISDKUIEventHandler {

    /**
     * 显示界面
     * @param page 需要上报的 UI Event
     */
    void trackUIShow(Object page);

    /**
     * 点击按钮
     * @param page 所属界面
     * @param view 点击控件
     */
    void trackViewClick(Object page, View view);
}
