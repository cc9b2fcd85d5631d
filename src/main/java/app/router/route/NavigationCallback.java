package app.router.route;

import app.router.route.card.RouteCard;

/**
 * 导航结果回调
 */
public interface NavigationCallback {

    /**
     * 找到了路由
     */
    void onFound(RouteCard card);

    /**
     * 路径没有对应的路由
     */
    void onLost(RouteCard card);

    /**
     * 已打开目标页面
     */
    void onArrival(RouteCard card);
}
