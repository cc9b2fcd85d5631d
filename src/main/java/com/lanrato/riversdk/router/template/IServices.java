/*
 * Contract for router-provided services, which receive a Context through init.
 */
package com.lanrato.riversdk.router.template;

import android.content.Context;

/**
 * 路由提供的服务，首次取用时由路由创建并 init
 */
public interface IServices {

    String getName();

    void init(Context context);
}
