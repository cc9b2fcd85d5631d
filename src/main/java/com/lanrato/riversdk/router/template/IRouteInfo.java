/*
 * Implemented by each single route class, which returns its own RouteInfo.
 */
package com.lanrato.riversdk.router.template;

import com.lanrato.riversdk.router.annotation.model.RouteInfo;

/**
 * 单个路由类（RiverRouter$$Serivces + 路径），给出该路径的路由信息
 */
public interface IRouteInfo {

    RouteInfo getRouteInto();
}
