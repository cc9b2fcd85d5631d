/*
 * Process-wide static registries for the router. They map group names to group classes, paths and
 * service keys to RouteInfo, and service classes to their created instances. clear empties all
 * four at once, so cached service instances are dropped together with the routes.
 */
package app.router.route;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IServices;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由表：分组、路径、服务路由和已创建的服务实例
 */
public class RouteTables {
    public static final Map<String, Class<? extends IRouteGroup>> groupRoots = new HashMap<>();
    public static final Map<String, RouteInfo> pathRoutes = new HashMap<>();
    public static final Map<String, RouteInfo> serviceRoutes = new HashMap<>();
    public static final Map<Class<?>, IServices> serviceInstances = new HashMap<>();

    public static void clear() {
        groupRoots.clear();
        pathRoutes.clear();
        serviceRoutes.clear();
        serviceInstances.clear();
    }
}
