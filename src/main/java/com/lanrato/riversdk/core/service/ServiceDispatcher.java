/*
 * Fetches service data from a server and runs the registered services for one position. Subclasses
 * supply a tag and build their requests in onRequest and onParams. requestServices adds isMerge=1
 * and sends through NetworkClient; on result 1 it calls runServices. runServices walks the shared
 * set and skips services at another position or whose isEnabled returns false. Each remaining
 * service executes on the callback's thread or, when isRunOnMainThread is true, is posted through
 * TaskExecutor.
 */
package com.lanrato.riversdk.core.service;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.DataCallback;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.net.NetworkClient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class ServiceDispatcher {

    /**
     * Static, so every dispatcher subclass shares one set. The HashSet drops duplicates by equals
     * and keeps no order, so getPriority is only logged and does not decide run order.
     */
    private static final Set<Service> services = new HashSet<>();

    public static void register(Service service) {
        if (service != null) {
            services.add(service);
        }
    }

    public abstract String getTag();

    public abstract void onRequest(Context context, RoleData roleData, Map<String, String> extraParams);

    public abstract void onParams(Context context, Map<String, String> params);

    protected <T> void requestServices(final Context context, final int position, final T extra, final String url, Map<String, String> params) {
        LogHelper.d(getTag(), "requestServer url:" + StringUtils.valueOf((Object) url));
        LogHelper.d(getTag(), "requestServer params:" + StringUtils.valueOf(params));

        // Writes into the caller's map, so the map must be mutable.
        params.put("isMerge", "1");

        NetworkClient.getInstance().request(context, url, params, new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // A non-1 result or a network error is only logged; no service runs and extra is
                // dropped.
                if (result.optInt("result") == 1) {
                    runServices(context, position, result, extra);
                } else {
                    LogHelper.d(getTag(), "requestServer success, but no valid services data!! result:" + result);
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.d(getTag(), "requestServer error!! url:" + url);
            }
        });

    }

    private <T> void runServices(final Context context, int position, final JSONObject data, final T extra) {
        if (services.size() == 0) return;

        for (final Service service : services) {
            if (service.getPosition() != position) {
                continue;
            }

            LogHelper.i(getTag(), "runServices name:" + service.getName() + " position:" + service.getPosition() + " priority:" + service.getPriority() + " runOnMainThread:" + service.isRunOnMainThread());
            if (!service.isEnabled(data)) {
                LogHelper.d(getTag(), "runServices name:" + service.getName() + " inactivated!");
                continue;
            }

            LogHelper.d(getTag(), "runServices name:" + service.getName() + " run!");
            if (service.isRunOnMainThread()) {
                runOnMainThread(context, service, data, extra);
            } else {
                service.execute(context, data, extra);
            }
        }
    }

    private <T> void runOnMainThread(final Context context, final Service service, final JSONObject data, final T extra) {
        if (service == null) {
            return;
        }
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                service.execute(context, data, extra);
            }
        });
    }

}
