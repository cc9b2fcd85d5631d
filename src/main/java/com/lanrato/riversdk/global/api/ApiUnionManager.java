/*
 * Sends the SDK init and enter-server requests through one singleton ServiceDispatcher. A static
 * block registers five services when the class is initialised. Each callback then passes the
 * dispatcher a number, the role data if there is any, and a URL built from
 * ApiEndpoints.getBasePath().
 */
package com.lanrato.riversdk.global.api;

import android.content.Context;

import com.lanrato.riversdk.core.constant.ApiEndpoints;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.service.ServiceDispatcher;
import com.lanrato.riversdk.global.api.service.business.FloatViewBusinessService;
import com.lanrato.riversdk.global.api.service.business.PopupBusinessService;
import com.lanrato.riversdk.global.api.service.business.ScoreBusinessService;
import com.lanrato.riversdk.global.api.service.init.LogBusinessService;
import com.lanrato.riversdk.global.api.service.init.SDKInitBusinessService;

import java.util.Map;

public class ApiUnionManager extends ServiceDispatcher {
    private static final String TAG = "GlobalApiUnionManager";

    private ApiUnionManager() {
    }

    private static class Holder {
        /**
         * The instance is created on the first getInstance call, and JVM class initialisation
         * makes that creation thread-safe without explicit locks.
         */
        public static final ApiUnionManager INSTANCE = new ApiUnionManager();
    }

    public static ApiUnionManager getInstance() {
        return ApiUnionManager.Holder.INSTANCE;
    }

    static {
        register(new FloatViewBusinessService());
        register(new PopupBusinessService());
        register(new ScoreBusinessService());
        register(new LogBusinessService());
        register(new SDKInitBusinessService());
    }

    @Override
    public void onParams(Context context, Map<String, String> params) {
        // Passes 1, the getPosition value of the log and init services, with no role data.
        requestServices(context, 1, null, ApiEndpoints.getBasePath() + "sdkInit", params);
    }

    @Override
    public void onRequest(Context context, RoleData roleData, Map<String, String> params) {
        // Passes 2, the getPosition value of the float view, popup and score services, together
        // with the role data, to the sdkInit/enterServer path.
        requestServices(context, 2, roleData, ApiEndpoints.getBasePath() + "sdkInit" + "/enterServer", params);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
