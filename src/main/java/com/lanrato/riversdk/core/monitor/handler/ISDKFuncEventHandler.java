package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.Map;

/**
 * ISDKFuncEventHandlerV3 extends this, so every IEventHandler implementation must provide each
 * method here, the deprecated ones included.
 */
public interface ISDKFuncEventHandler {
    /**
     * 初始化 SDK 业务
     */
    void trackSDKInit();

    /**
     * 调起登录API
     * @param loginType 登录方式，用户指定的
     */
    void trackCallLogin(String loginType);

    /**
     * 登录成功业务事件
     * @param userId : userId
     */
    @Deprecated
    void trackLoginCallback(String userId);
    /**
     * Map overload of the login callback. Passing a literal null is ambiguous against the
     * deprecated String overload and needs a cast.
     */
    void trackLoginCallback(Map<String, Object> params);

    /**
     * 绑定成功业务事件
     * @param params : 绑定结果附带参数
     */
    void trackBindCallback(String params);
    /**
     * Passing a literal null to trackBindCallback is ambiguous between this and the String
     * overload and needs a cast.
     */
    void trackBindCallback(Map<String, Object> params);
    /**
     * 调起绑定流程
     * @param loginType 登录方式，用户指定的
     */
    void trackCallBind(String loginType);

    /**
     * SDK 显示隐私政策
     */
    @Deprecated
    void trackShowPrivacy();

    /**
     * 调起充值API
     */
    void trackCallPurchase(PurchaseInfo purchaseInfo);

    /**
     * 支付界面拉起成功事件
     * @param purchaseInfo 购买订单信息
     * @param detailInfo : 三方渠道
     */
    void trackConcretePurchase(PurchaseInfo purchaseInfo, String detailInfo);

    /**
     * 调起社交分享界面
     * @param socialType 社交类型（FB、GG、WECHAT、LINE等）
     * @param detailInfo 分享内容小结
     */
    void trackShare(SocialType socialType, String detailInfo);

    /**
     * 调起社交邀请界面
     * @param socialType 社交类型（FB、GG、WECHAT、LINE等）
     * @param detailInfo 分享内容小结
     */
    void trackInvite(SocialType socialType, String detailInfo);

    /**
     * 上报登录聚合到SDK的哪个界面
     * @param type
     */
    void trackUserCenter(String type);

    /**
     * 调用AddServer
     * @param roleData SDK 调用参数
     */
    void trackAddServer(RoleData roleData);

    /**
     * 使用 login cache 登录事件
     * @param userId 登录用户的 Id
     */
    void trackUseLoginCache(String userId, Map<String, Object> params);
}
