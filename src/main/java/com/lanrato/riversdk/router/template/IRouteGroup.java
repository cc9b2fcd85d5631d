/*
 * Per-group table: loadInto adds each of the group's routes to the given map, keyed by path.
 */
package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;

import java.util.Map;

/**
 * 一个分组的路由，按路径装入路由表
 */
public interface IRouteGroup {

    void loadInto(Map<String, RouteInfo> atlas);
}
