package app.router;

import android.content.Context;

import app.router.route.NavigationCallback;
import app.router.route.card.RouteCard;

/**
 * Facade over the RouterCore singleton. Every call delegates, so init must come first, or card,
 * service and navigate calls return null.
 */
public class Router {
    /**
     * The instance is created once, on the first getInstance call, through JVM class
     * initialization.
     */
    private static class Holder {
        private static final Router INSTANCE = new Router();
    }

    public static Router getInstance() {
        return Router.Holder.INSTANCE;
    }

    /**
     * Init, it must be call before used router.
     *
     */
    public void init(Context application) {
        RouterCore.getInstance().init(application);
    }

    /**
     * Builds a route card, the group is taken from the path.
     *
     * @param path Raw path, the standard path is "/group/target".
     * @return Card for the path.
     */
    public RouteCard createCard(String path) {
        return RouterCore.getInstance().createCard(path);
    }

    public RouteCard createCardWithGroup(String path, String group) {
        return RouterCore.getInstance().createCardWithGroup(path, group);
    }

    public <T> T getService(Class<? extends T> service) {
        return RouterCore.getInstance().getService(service);
    }

    /**
     * It is a local navigation.
     *
     * @param context     Activity and so on.
     * @param postcard    Route metas
     * @param requestCode RequestCode
     * @param callback    cb
     */
    public Object navigate(Context context, RouteCard postcard, int requestCode, NavigationCallback callback) {
        // A negative requestCode starts the activity without expecting a result.
        return RouterCore.getInstance().navigate(context, postcard, requestCode, callback);
    }

    /**
     * Destroy the container,and release all resources .
     */
    public synchronized void destroy() {
        RouterCore.getInstance().destroy();
    }
}
