/*
 * Service table: loadInto fills the given map with service routes keyed by interface name.
 */
package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;

import java.util.Map;

/**
 * 服务路由，按服务接口名装入路由表
 */
public interface IServicesGroup {

    void loadInto(Map<String, RouteInfo> providers);
}
