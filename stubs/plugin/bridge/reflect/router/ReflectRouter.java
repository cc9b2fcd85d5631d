// Stand-in for the plug-in host's reflect router (the program that loads the SDK as a plug-in; not here).
// Outside a plug-in host there is no plug-in class to find: it answers null, and ReflectionBridge falls back to
// the SDK's own reflection (ReflectUtils).
package plugin.bridge.reflect.router;

public class ReflectRouter {

    public static Object loadObject(String className) {
        return null;
    }

    public static Object loadObjectWithArgs(String className, Class<?>[] paramsTypes, Object[] params) {
        return null;
    }
}
