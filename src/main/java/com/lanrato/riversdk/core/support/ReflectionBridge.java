/*
 * Creates objects by class name, asking ReflectRouter first and falling back to ReflectUtils only
 * when the router returns null; the fallback's result is returned as is, null included.
 */
package com.lanrato.riversdk.core.support;

import com.lanrato.riversdk.common.utils.ReflectUtils;

import plugin.bridge.reflect.router.ReflectRouter;

/**
 * 反射桥接辅助类
 *
 * <B>文件名称：</B>ReflectionBridge<br>
 */
public class ReflectionBridge {

    /**
     * 加载指定类对象
     */
    public static Object loadObject(String className) {
        Object obj = ReflectRouter.loadObject(className);
        if(obj != null) {
            return obj;
        }
        obj = ReflectUtils.newInstance(className);
        return obj;
    }


    /**
     * 加载带参构造函数的类对象
     */
    public static Object loadObjectWithArgs(String className, Class<?>[] paramsTypes, Object[] params) {
        // The same parameter types and values go to both the router and the reflective fallback.
        Object obj = ReflectRouter.loadObjectWithArgs(className, paramsTypes, params);
        if(obj != null) {
            return obj;
        }

        obj = ReflectUtils.newInstanceWithArgs(className, paramsTypes, params);

        return obj;
    }
}
