/*
 * A mutable holder for one routing request. path and group are fixed at construction, while
 * destination, type and service instance are filled in by route resolution through the setters.
 * navigate hands the card to Router.navigate with the other arguments null or -1. newInstance is
 * another name for navigate.
 */
package app.router.route.card;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IServices;

import app.router.Router;

/**
 * 一次路由的卡片：路径、分组，以及路由解析后的目标类、类型和服务实例
 */
public final class RouteCard {
    private final String path;
    private final String group;
    private Class<?> destination;
    private RouteInfo.RouteType type;
    private IServices service;
    /**
     * flags starts at -1 and action at null; this class has no setter for either.
     */
    private int flags = -1;
    private String action;

    public RouteCard(String path, String group) {
        this.path = path;
        this.group = group;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public RouteInfo.RouteType getType() {
        return type;
    }

    public void setType(RouteInfo.RouteType type) {
        this.type = type;
    }

    public IServices getServiceInstance() {
        return service;
    }

    public void setService(IServices service) {
        this.service = service;
    }

    public int getFlags() {
        return flags;
    }

    public String getAction() {
        return action;
    }

    /**
     * 按卡片导航，服务类型返回服务实例
     */
    public Object navigate() {
        return Router.getInstance().navigate(null, this, -1, null);
    }

    /**
     * 取得卡片指向的服务实例
     */
    public Object newInstance() {
        // Returns the same object as navigate; for a service route, the method's doc says that is
        // the service instance.
        return navigate();
    }
}
