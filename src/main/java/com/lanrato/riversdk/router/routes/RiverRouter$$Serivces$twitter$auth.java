/*
 * Route for path /twitter/auth in group twitter, pointing to TwitterAuthHandlder as a
 * CUSTOM_SERVICE; each call returns a new RouteInfo.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.twitter.handler.TwitterAuthHandlder;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteInfo;

public class RiverRouter$$Serivces$twitter$auth implements IRouteInfo {
    @Override
    public RouteInfo getRouteInto() {
        return new RouteInfo(RouteInfo.RouteType.CUSTOM_SERVICE, TwitterAuthHandlder.class, "/twitter/auth", "twitter");
    }
}
