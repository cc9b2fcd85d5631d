/*
 * Route for path /at37Games/privacyDialog in group at37Games, pointing to
 * Games37PrivacyDialogProvider as a CUSTOM_SERVICE; each call returns a new RouteInfo.
 */
package com.lanrato.riversdk.router.routes;

import com.lanrato.riversdk.global.resource.Games37PrivacyDialogProvider;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteInfo;

public class RiverRouter$$Serivces$at37Games$privacyDialog implements IRouteInfo {
    @Override
    public RouteInfo getRouteInto() {
        return new RouteInfo(RouteInfo.RouteType.CUSTOM_SERVICE, Games37PrivacyDialogProvider.class, "/at37Games/privacyDialog", "at37Games");
    }
}
