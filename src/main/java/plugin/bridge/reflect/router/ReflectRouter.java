package plugin.bridge.reflect.router;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.reflect.Constructor;

/**
 * 插件桥：经当前线程的 ClassLoader（插件运行时即插件的 ClassLoader）按类名创建对象，
 * 找不到或创建失败时返回 null，由调用方回退到 SDK 自身的反射
 */
public class ReflectRouter {
    private static final String TAG = "ReflectRouter";

    public static Object loadObject(String className) {
        return loadObjectWithArgs(className, new Class<?>[0], new Object[0]);
    }

    public static Object loadObjectWithArgs(String className, Class<?>[] paramsTypes, Object[] params) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Constructor<?> constructor = Class.forName(className, true, loader).getDeclaredConstructor(paramsTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(params);
        } catch (Exception e) {
            LogHelper.d(TAG, "loadObject " + className + " not found in plugin: " + e);
            return null;
        }
    }
}
