/*
 * Root table: loadInto maps each group name to its IRouteGroup class.
 */
package com.lanrato.riversdk.router.template;

import java.util.Map;

/**
 * 根路由，按分组名装入各分组的路由类
 */
public interface IRouteRoot {

    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
