/*
 * Creates objects and reads static fields by class name through reflection. Each method catches
 * any reflection failure, logs a warning, and returns null or whatever map it has built so far.
 * setAccessible is applied first so that private constructors and fields can be reached.
 */
package com.lanrato.riversdk.common.utils;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射工具：按类名创建对象、读取静态常量。失败时返回 null。
 */
public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    public static Object newInstance(String className) {
        // An empty parameter-type array selects the no-argument constructor, including a private
        // one.
        return newInstanceWithArgs(className, new Class<?>[0], new Object[0]);
    }

    public static Object newInstanceWithArgs(String className, Class<?>[] paramsTypes, Object[] params) {
        try {
            // The parameter types must match the declared ones exactly, for example int.class
            // rather than Integer.class, or the lookup throws and null is returned.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(paramsTypes);
            setAccessible(constructor);
            return constructor.newInstance(params);
        } catch (Exception e) {
            LogHelper.w(TAG, "newInstance " + className + " failed: " + e);
            return null;
        }
    }

    public static void setAccessible(AccessibleObject object) {
        // The flag is set only when it is not already on, and a null object is ignored.
        if (object != null && !object.isAccessible()) {
            object.setAccessible(true);
        }
    }

    /** 读取类的 String 静态常量值 */
    public static String getStaticFieldValue(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            setAccessible(field);
            // A static field holding null comes back as the text "null", not as null. An instance
            // field fails because there is no object, and the method returns null.
            return String.valueOf(field.get(null));
        } catch (Exception e) {
            LogHelper.w(TAG, "getStaticFieldValue " + className + "." + fieldName + " failed: " + e);
            return null;
        }
    }

    /** 类中所有 String 静态常量：常量名 -> 值 */
    public static Map<String, String> getStaticFieldMap(String className) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            for (Field field : Class.forName(className).getDeclaredFields()) {
                // Only static fields declared exactly as String are taken; constants of other
                // types are skipped.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    setAccessible(field);
                    map.put(field.getName(), (String) field.get(null));
                }
            }
        } catch (Exception e) {
            // If one field fails midway, the entries added before it are kept and returned.
            LogHelper.w(TAG, "getStaticFieldMap " + className + " failed: " + e);
        }
        return map;
    }
}
