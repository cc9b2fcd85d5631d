/*
 * Route for path /facebook/auth in group facebook, pointing to FacebookAuthHandler as a
 * CUSTOM_SERVICE; each call returns a new RouteInfo.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.facebook.handler.FacebookAuthHandler;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteInfo;

public class RiverRouter$$Serivces$facebook$auth implements IRouteInfo {
    @Override
    public RouteInfo getRouteInto() {
        return new RouteInfo(RouteInfo.RouteType.CUSTOM_SERVICE, FacebookAuthHandler.class, "/facebook/auth", "facebook");
    }
}
