/*
 * Abstract base for managers that hold the current RoleData and receive init, activity-created,
 * activity-destroyed and start calls, each left for subclasses to implement.
 */
package com.lanrato.riversdk.core.floatmanager;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.model.RoleData;

public abstract class BaseManager {

    /**
     * Null until setRoleData runs; stored and returned as given.
     */
    protected RoleData roleData;
    public static final String TAG = "IManager";

    public void setRoleData(RoleData data) {
        this.roleData = data;

    }

    public RoleData getRoleData() {
        return this.roleData;
    }

    public abstract void onInit(Context context);
    public abstract void onActivityCreated(Activity act);
    public abstract void onActivityDestroyed(Activity act);
    public abstract void start();
}
