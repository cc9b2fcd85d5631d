/*
 * Route for path /facebook/social in group facebook, pointing to FacebookSocialHandler as a
 * CUSTOM_SERVICE; each call returns a new RouteInfo.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.functions.facebook.handler.FacebookSocialHandler;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteInfo;

public class RiverRouter$$Serivces$facebook$social implements IRouteInfo {
    @Override
    public RouteInfo getRouteInto() {
        return new RouteInfo(RouteInfo.RouteType.CUSTOM_SERVICE, FacebookSocialHandler.class, "/facebook/social", "facebook");
    }
}
