package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

/**
 * 广告业务的事件回调
 */
public interface ISDKAdEventHandler {

    /**
     * 第一次充值事件
     * @param purchaseInfo  充值订单信息
     */
    void trackFirstPurchase(PurchaseInfo purchaseInfo);

    /**
     * 满多少美元的事件
     * @param amount 美元金额数量
     */
    void trackNDollars(float amount);

    /**
     * 用户注册事件
     * @param userType 注册渠道
     */
    void trackSDKRegister(UserType userType);

    /**
     * 用户活跃事件
     * @param count 用户活跃天数
     */
    void trackUserActiveDays(int count);
}
