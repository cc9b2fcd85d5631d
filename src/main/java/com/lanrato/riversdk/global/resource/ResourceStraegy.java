/*
 * Base for resource strategies: init does nothing, and getName returns one fixed name that no
 * shown subclass overrides.
 */
package com.lanrato.riversdk.global.resource;

import android.content.Context;

import com.lanrato.riversdk.router.template.IServices;

public abstract class ResourceStraegy implements IServices {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getName() {
        return "ResourceStraegy";
    }
}
