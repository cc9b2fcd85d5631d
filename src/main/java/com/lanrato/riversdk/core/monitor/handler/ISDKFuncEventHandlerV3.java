package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;

/**
 * - 登录开始时间
 * - 登录结束时间
 * - 登录失败事件
 * - 支付开始时间
 * - 支付结束时间
 * - 支付失败事件
 */
public interface ISDKFuncEventHandlerV3 extends ISDKFuncEventHandler {

    void trackInitEnd();

    /**
     * 上报登录流程状态
     *
     * @param status 流程状态
     * @param params 需要的详细参数
     */
    void trackLoginStatus(String status, Map<String, Object> params);

    /**
     * 登录成功回调
     *
     * @param params 登录详细参数
     */
    void trackLoginSuccess(Map<String, Object> params);

    /**
     * Overloads the deprecated trackLoginFailed(UserType, int, String). IEventHandler inherits
     * both, and the parameter list tells them apart.
     */
    void trackLoginFailed(UserType type, String errorData, int errorCode, String errorMessage);

    /**
     * 上报支付流程状态
     *
     * @param status 流程状态
     * @param params 需要的详细参数
     */
    void trackPurchaseStatus(String status, Map<String, Object> params);

    /**
     * 支付成功回调
     *
     * @param purchaseInfo 支付信息
     */
    void trackPurchaseSuccess(PurchaseInfo purchaseInfo);

    /**
     * 支付失败回调
     *
     * @param purchaseInfo 支付信息
     */
    void trackPurchaseFailed(PurchaseInfo purchaseInfo, Map<String, Object> params);



}
