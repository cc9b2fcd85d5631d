/*
 * Route for path /at37Games/ui in group at37Games, pointing to Games37UIAdapter as a
 * CUSTOM_SERVICE; each call returns a new RouteInfo.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.global.resource.Games37UIAdapter;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteInfo;

public class RiverRouter$$Serivces$at37Games$ui implements IRouteInfo {
    @Override
    public RouteInfo getRouteInto() {
        return new RouteInfo(RouteInfo.RouteType.CUSTOM_SERVICE, Games37UIAdapter.class, "/at37Games/ui", "at37Games");
    }
}
