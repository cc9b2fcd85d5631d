/*
 * Immutable route entry pairing a destination class with its route type, path and group. Each
 * single route class returns one, and the group and service tables hold them as map values.
 */
package com.lanrato.riversdk.router.annotation.model;

/**
 * 路由信息：目标类、类型、路径和分组
 */
public class RouteInfo {

    public enum RouteType {
        ACTIVITY,
        CUSTOM_SERVICE
    }

    private final RouteType type;
    private final Class<?> destination;
    private final String path;
    private final String group;

    public RouteInfo(RouteType type, Class<?> destination, String path, String group) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
    }

    public RouteType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }
}
