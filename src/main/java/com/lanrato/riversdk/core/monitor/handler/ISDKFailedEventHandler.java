package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.Map;

/**
 * 失败相关的事件
 */
public interface ISDKFailedEventHandler {
    /**
     * 账户注册失败事件
     * @param code
     * @param message
     */
    void trackRegisterFailed(int code, String message);

    /**
     * 登录失败事件
     * @param code
     * @param message
     */
    @Deprecated
    void trackLoginFailed(UserType userType, int code, String message);

    /**
     * Purchase 调用失败事件
     *
     * @param purchaseInfo 购买订单信息
     * @param platform 第三方平台类型
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    @Deprecated
    void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, int errorCode, String errorMessage);

    /**
     * Purchase 调用失败事件
     *
     * @param purchaseInfo 购买订单信息
     * @param platform 第三方平台类型
     * @param data 失败详细参数
     */
    @Deprecated
    void trackPurchaseFailed(PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, Map<String, Object> data);

    /**
     * trackAddServer 调用失败事件
     *
     * @param roleData 角色数据
     * @param code 错误码
     * @param message 错误信息
     */
    void trackAddServerFailed(RoleData roleData, int code, String message);

    /**
     * WebView 加载错误时间
     * @param method ： GET、POST
     * @param url : 加载的url，注意过滤
     * @param errorCode : 错误码，与Android的错误码保持一致，如RESPONSE_TIMEOUT ,404, NO_NETWORK等
     */
    void trackWebLoadError(String method, String url, int errorCode);
}
