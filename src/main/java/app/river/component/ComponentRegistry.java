/*
 * Maps each platform to a router path for three component kinds: social, auth and purchase.
 * Handlers are created lazily from those routes and cached per kind. Static tables hold the route
 * paths and the handler caches. A HandlerChecker is bound to one kind and, before use, confirms
 * two things: the platform's config exists and is configured, and a handler can be found or built
 * through the router. Purchase checks read purchase-specific platform configs, while every other
 * kind reads the shared app configs.
 */
package app.river.component;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;

import app.router.Router;
import app.router.route.card.RouteCard;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry {
    private static final String TAG = "RiverComponentHandler";

    /**
     * These maps are separate for each kind because one platform can appear in several kinds with
     * different routes and handlers; for example, TWITTER is in both auth and social.
     */
    protected static final Map<PlatformInfo.Platform, String> authRoutes = new HashMap<>();
    protected static final Map<PlatformInfo.Platform, ComponentHandler> authHandlers = new HashMap<>();
    protected static final Map<PlatformInfo.Platform, String> socialRoutes = new HashMap<>();
    protected static final Map<PlatformInfo.Platform, ComponentHandler> socialHandlers = new HashMap<>();
    protected static final Map<PlatformInfo.Platform, String> purchaseRoutes = new HashMap<>();
    protected static final Map<PlatformInfo.Platform, ComponentHandler> purchaseHandlers = new HashMap<>();

    static {
        socialRoutes.put(PlatformInfo.Platform.NAVER, "/naver/social");
        authRoutes.put(PlatformInfo.Platform.NAVER, "/naver/auth");

        purchaseRoutes.put(PlatformInfo.Platform.GOOGLEPLAY, "/googleplay/purchasev9");
        authRoutes.put(PlatformInfo.Platform.GOOGLEPLAY, "/googleplay/auth");

        purchaseRoutes.put(PlatformInfo.Platform.ONESTORE, "/onestore/purchase");

        authRoutes.put(PlatformInfo.Platform.TWITTER, "/twitter/auth");

        authRoutes.put(PlatformInfo.Platform.HUAWEI, "/huawei/auth");
        purchaseRoutes.put(PlatformInfo.Platform.HUAWEI, "/huawei/purchase");

        authRoutes.put(PlatformInfo.Platform.FACEBOOK, "/facebook/auth");
        socialRoutes.put(PlatformInfo.Platform.FACEBOOK, "/facebook/social");

        socialRoutes.put(PlatformInfo.Platform.LINE, "/line/social");
        authRoutes.put(PlatformInfo.Platform.LINE, "/line/auth");

        socialRoutes.put(PlatformInfo.Platform.KAKAO, "/kakao/social");

        socialRoutes.put(PlatformInfo.Platform.TWITTER, "/twitter/social");


    }
    /**
     * 不同的组件，存在相同的平台。因此必须区分组件,保证唯一
     */
    protected static Map<PlatformInfo.Platform, ComponentHandler> handlersFor(ComponentType componentType) {
        // Returns null for any kind other than SOCIAL, AUTH or PURCHASE.
        switch (componentType){
            case SOCIAL:return socialHandlers;
            case AUTH:return authHandlers;
            case PURCHASE:return purchaseHandlers;
        }
        return null;
    }

    /*
        不同的组件，存在相同的平台。因此必须区分组件,保证唯一
         */
    protected static Map<PlatformInfo.Platform,String> routesFor(ComponentType componentType){
        switch (componentType){
            case SOCIAL:return socialRoutes;
            case AUTH:return authRoutes;
            case PURCHASE:return purchaseRoutes;
        }
        return null;
    }

    /**
     * 不同的组件，对平台要求不一样。
     * 支付使用单独的平台配置，其他组件使用通用的平台配置
     */
    protected static Map<PlatformInfo.Platform, PlatformInfo.PlatformConfig> platformInfosFor(ComponentType componentType){
        switch (componentType){
            // Only PURCHASE uses the purchase config table; every other kind falls through to the
            // app config table.
            case PURCHASE: return PlatformInfo.purchaseConfigs;
        }
        return PlatformInfo.appConfigs;
    }


    protected HandlerChecker checker;

    /**
     * The checker is created on the first call and then reused, so the type passed on later calls
     * is ignored.
     */
    protected HandlerChecker getChecker(ComponentType type) {
        if (checker == null) {
            checker = new HandlerChecker(type);
        }
        return checker;
    }

    /**
     * Handler检查器，负责每一次触发时对Handler各状态的检查
     */
    public static class HandlerChecker {
        //app中不同的组件对不同平台的支持不同，所以这里的初始化也是动态变化的
        private Map<PlatformInfo.Platform, ComponentHandler> handlers;
        private Map<PlatformInfo.Platform, String> routePaths;
        private Map<PlatformInfo.Platform , PlatformInfo.PlatformConfig> platformInfos;

        /**
         * All three lookups depend only on the kind, so the checker reads the shared static tables
         * and does not copy them.
         */
        public HandlerChecker(ComponentType componentType){
            routePaths = ComponentRegistry.routesFor(componentType);
            handlers = ComponentRegistry.handlersFor(componentType);
            platformInfos = ComponentRegistry.platformInfosFor(componentType);
        }

        /**
         * Returns false for a null platform, for a missing or unconfigured config (with a log
         * entry), or when no handler can be obtained. For example, ONESTORE under AUTH has no
         * route, so it fails at the handler step even if it is configured.
         */
        public synchronized boolean checked(PlatformInfo.Platform platform) {
            if (platform == null) return false;
            if (platformInfos.get(platform) == null || !platformInfos.get(platform).isConfigured()) {
                LogHelper.e(TAG, "请配置 " + platform + " 参数!!");
                return false;
            }
            if (!checkedJar(platform)) return false;
            return true;
        }

        /**
         * A cached handler is used directly. Otherwise it is resolved through the router, which
         * also caches a successful result for later checks.
         */
        public boolean checkedJar(PlatformInfo.Platform platform) {
            ComponentHandler handler = null;
            if (handlers.containsKey(platform)) {
                handler = handlers.get(platform);
            } else {
                 handler = ComponentRegistry.resolveHandler(platform, handlers,routePaths);
            }
            if (handler == null) {
                LogHelper.e(TAG, "未找到 " + platform + " 的JAR包！");
                return false;
            }
            return true;
        }
    }

    /**
     * Returns null when there is no route path for the platform or when the router has no card for
     * that path. A handler that was created is stored in the given map, so the next call for that
     * platform returns the same instance. The cast assumes the routed class is a ComponentHandler.
     */
    protected static ComponentHandler resolveHandler(PlatformInfo.Platform platform, Map<PlatformInfo.Platform, ComponentHandler> handlers, Map<PlatformInfo.Platform, String> routes) {
        if (handlers.containsKey(platform)) return handlers.get(platform);
        ComponentHandler handler;
        String routePath = routes.get(platform);
        if (StringUtils.isEmpty(routePath)) return null;
        RouteCard card = Router.getInstance().createCard(routePath);
        if (card == null) return null;
        handler = (ComponentHandler) card.newInstance();
        if (handler != null) handlers.put(platform, handler);
        return handler;
    }
}
