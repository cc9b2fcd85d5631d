/*
 * Route for path /at37Games/language in group at37Games, pointing to Games37LanguageAdapter as a
 * CUSTOM_SERVICE; each call returns a new RouteInfo.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.global.resource.Games37LanguageAdapter;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteInfo;

public class RiverRouter$$Serivces$at37Games$language implements IRouteInfo {
    @Override
    public RouteInfo getRouteInto() {
        return new RouteInfo(RouteInfo.RouteType.CUSTOM_SERVICE, Games37LanguageAdapter.class, "/at37Games/language", "at37Games");
    }
}
