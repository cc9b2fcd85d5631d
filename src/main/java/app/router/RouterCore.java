/*
 * Resolves route cards to Android activities or to cached service objects, driven by the shared
 * tables in RouteTables. init must run first; until then, and after destroy, createCard,
 * createCardWithGroup, getService and navigate log a warning and return null. A card carries a
 * path and group, and prepareCard fills in its destination and type from RouteTables.pathRoutes,
 * loading a missing entry on demand from a generated class named after the path. navigate reports
 * onLost or onFound to the callback, then dispatch either returns the service instance or starts
 * the activity on the main thread and reports onArrival.
 */
package app.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.ReflectUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.router.annotation.model.RouteInfo;
import com.lanrato.riversdk.router.template.IRouteGroup;
import com.lanrato.riversdk.router.template.IRouteInfo;
import com.lanrato.riversdk.router.template.IRouteRoot;
import com.lanrato.riversdk.router.template.IServices;
import com.lanrato.riversdk.router.template.IServicesGroup;

import app.router.util.ClassScanner;
import app.router.util.Logger;
import app.router.route.NavigationCallback;
import app.router.route.RouteTables;
import app.router.route.card.RouteCard;

public final class RouterCore {

    private static final String TAG = "RiverRouter::";

    /**
     * Holder idiom: the JVM creates INSTANCE lazily, once, on the first getInstance call, and
     * class initialization makes that thread safe.
     */
    private static class Holder {
        private static final RouterCore INSTANCE = new RouterCore();
    }
    public static RouterCore getInstance() {
        return Holder.INSTANCE;
    }

    private static Handler mainHandler;
    /**
     * Volatile so that a flag set by init or cleared by destroy on one thread is seen by callers
     * on other threads.
     */
    private static volatile boolean initialized = false;
    /**
     * Context passed to init; it is handed to each service's init and used by dispatch when the
     * caller passes no context.
     */
    private static volatile Context appContext;

    static {
        // Bound to the main looper once at class load, so runOnMain can post activity launches to
        // the UI thread from any thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // Takes the group from the first path segment, e.g. "/group/target" -> "group".
    private String extractGroup(String path) {
        // Only warns: a path without a leading slash still reaches the substring below, which
        // decides the result.
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            Logger.warn(TAG, "RiverRouter::Get the default group failed, the path must be start with '/' and contain more than 2 '/'!");
        }
        try {
            // Example: "/user/profile" gives indexOf 5 and group "user"; "/user" has no second
            // slash, so indexOf returns -1, substring throws and the catch returns null; "//x"
            // gives an empty group, and the thrown error also ends as null.
            String defaultGroup = path.substring(1, path.indexOf("/", 1));
            if (TextUtils.isEmpty(defaultGroup)) {
                throw new RuntimeException("RiverRouter::Get the default group failed! There's nothing between 2 '/'!");
            } else {
                return defaultGroup;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to Get default group! " + e.getMessage());
            return null;
        }
    }

    @Deprecated
    private void loadRoutes(Context context) {
        Logger.debug(TAG, "loadRoutes");
        // Needs init first; fills serviceRoutes from generated service-group classes and
        // groupRoots from generated root classes found by scanning the routes package. Any
        // exception stops the remaining scan and is only printed.
        if (!initialized) {
            Logger.warn(TAG, "Invoke init(context) first!");
        } else {
            try {
                for (String className : ClassScanner.getClassNames(context, "com.lanrato.riversdk.router.routes")) {
                    if (className.startsWith("com.lanrato.riversdk.router.routes.RiverRouter$$Serivces")) {
                        // Service group
                        ((IServicesGroup) (Class.forName(className).getConstructor().newInstance())).loadInto(RouteTables.serviceRoutes);
                    } else if (className.startsWith("com.lanrato.riversdk.router.routes.RiverRouter$$Root")) {
                        // Root config
                        ((IRouteRoot) (Class.forName(className).getConstructor().newInstance())).loadInto(RouteTables.groupRoots);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Initialize.
    public synchronized void init(Context applicationContext) {
        Logger.debug(TAG, "init");
        // Only records the flag and context; no routes are loaded here, because prepareCard loads
        // each path's route the first time it is needed.
        initialized = true;
        appContext = applicationContext;
    }

    //  create road card
    public RouteCard createCard(String path) {
        Logger.debug(TAG, "build path=" + path);
        if (!initialized) {
            Logger.warn(TAG, "Invoke init(context) first!");
            return null;
        } else {
            // An empty or null path throws instead of returning null. A path whose group cannot be
            // extracted still yields a card, with a null group.
            if (!TextUtils.isEmpty(path)) {
                return new RouteCard(path, extractGroup(path));
            } else {
                throw new RuntimeException("RiverRouter::path is invalid!");
            }
        }
    }


    public RouteCard createCardWithGroup(String path, String group) {
        Logger.debug(TAG, "build path=" + path + " group=" + group);
        if (!initialized) {
            Logger.warn(TAG, "Invoke init(context) first!");
            return null;
        } else {
            // Both values are used as given, with no check that the group matches the path's first
            // segment.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(group)) {
                return new RouteCard(path, group);
            } else {
                throw new RuntimeException("RiverRouter::path or group is invalid!");
            }
        }
    }


    public <T> T getService(Class<? extends T> service) {
        Logger.debug(TAG, "navigation service=" + (service == null ? "" : service.getName()));
        if (!initialized) {
            Logger.warn(TAG, "Invoke init(context) first!");
            return null;
        } else {
            // Resolution goes class name, then serviceRoutes entry, then a fresh card, then
            // prepareCard, which attaches the cached service instance.
            return resolveService(service);
        }
    }

    private RouteCard findRouteInfo(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            Logger.debug(TAG, "serviceName is empty!!");
            return null;
        }

        RouteCard matComponent = null;
        // Keyed by the service class's full name as returned by getName(); a miss returns null, so
        // getService yields null instead of throwing.
        RouteInfo metaComponent = RouteTables.serviceRoutes.get(serviceName);
        if (null == metaComponent) {
            return matComponent;
        }
        matComponent = new RouteCard(metaComponent.getPath(), metaComponent.getGroup());
        return matComponent;
    }

    private <T> T resolveService(Class<? extends T> service) {
        try {
            // A null service class throws on getName here. Like any failure in lookup or
            // preparation, it is logged and ends as a null result.
            RouteCard card = findRouteInfo(service.getName());
            if (null == card) {
                return null;
            }
            prepareCard(card);
            // The cast to T is unchecked after erasure, so a mismatched type only fails where the
            // caller uses the result.
            return (T) card.getServiceInstance();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

        return null;
    }

    @Deprecated
    private synchronized void resolveRoute(RouteCard postcard) {
        if (null == postcard) {
            throw new RuntimeException("RiverRouter::card is null!");
        }

        // Load route and dispatch
        RouteInfo metaRoute = RouteTables.pathRoutes.get(postcard.getPath());
        if (null == metaRoute) {
            // No route yet, load the group it belongs to.
            Class<? extends IRouteGroup> groupMeta = RouteTables.groupRoots.get(postcard.getGroup());
            if (null == groupMeta) {
                throw new RuntimeException("RiverRouter::There is no route match the path [" + postcard.getPath() + "], in group [" + postcard.getGroup() + "]");
            } else {
                // Load route meta.
                try {
                    IRouteGroup creatorSmelt = groupMeta.getConstructor().newInstance();
                    creatorSmelt.loadInto(RouteTables.pathRoutes);
                    // Removing the group entry means each group class is loaded at most once. If
                    // the path is still missing on the recursive call, the group lookup fails and
                    // the method throws.
                    RouteTables.groupRoots.remove(postcard.getGroup());
                } catch (Exception e) {
                    throw new RuntimeException("RiverRouter::Fatal exception when loading group meta. [" + e.getMessage() + "]");
                }

                resolveRoute(postcard); // Reload
            }
        } else {
            postcard.setDestination(metaRoute.getDestination());
            postcard.setType(metaRoute.getType());

            switch (metaRoute.getType()) {
                case CUSTOM_SERVICE:// Get instance, and cache when init.
                    Class<?> destination = metaRoute.getDestination();
                    IServices instance = RouteTables.serviceInstances.get(destination);
                    if (null == instance) {
                        try {
                            IServices created = (IServices) destination.getConstructor().newInstance();
                            // Init it.
                            created.init(appContext);
                            RouteTables.serviceInstances.put(destination, created);
                            instance = created;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.warn(TAG, "Init services failed! " + e.getMessage());
                        }
                    }

                    // Set service to postcard, thus you can get service by postcard.getServiceInstance();
                    postcard.setService(instance);
                    break;
                default:
                    break;
            }
        }
    }


    public Object navigate(final Context context, final RouteCard card, final int requestCode, final NavigationCallback callback) {
        Logger.debug(TAG, "card=" + StringUtils.describe(card) + "requestCode=" + requestCode);
        if (!initialized) {
            Logger.warn(TAG, "Invoke init(context) first!");
            return null;
        }
        try {
            // prepareCard throws for a path with no route; that becomes onLost plus a null return,
            // so navigate does not throw for an unknown path.
            prepareCard(card);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
            Logger.error(TAG, "There's no route matched!\n Path = [" + card.getPath() + "]\n Group = [" + card.getGroup() + "]");

            if (null != callback) {
                callback.onLost(card);
            }
            return null;
        }

        // onFound fires before dispatch, so for activity routes it comes before the launch, which
        // may be posted to the main thread.
        if (null != callback) {
            callback.onFound(card);
        }

        // Returns the service for CUSTOM_SERVICE routes and null for activities and other types.
        return dispatch(context, card, requestCode, callback);
    }

    /**
     * Synchronized on the singleton, so route loading and service creation done through this
     * method run one thread at a time.
     */
    private synchronized void prepareCard(RouteCard card) {
        if (null == card) {
            throw new RuntimeException("RiverRouter::card is null!");
        }

        // Load route and dispatch
        RouteInfo metaRoute = RouteTables.pathRoutes.get(card.getPath());
        if (null == metaRoute) {
            // The generated route class is named after the path with '/' replaced by '$'.
            String className = "com.lanrato.riversdk.router.routes.RiverRouter$$Serivces" + card.getPath().replace('/', '$');
            // Load route meta.
            try {
                Object service = ReflectUtils.newInstance(className);
                if (service instanceof IRouteInfo) {
                    IRouteInfo routeInfo = (IRouteInfo) service;
                    RouteTables.pathRoutes.put(card.getPath(), routeInfo.getRouteInto());
                } else {
                    // This throw sits inside the try, so the catch below rewraps it with the
                    // "Fatal exception when loading services" message.
                    throw new RuntimeException("RiverRouter::There is no route match the path [" + card.getPath() + "], in group [" + card.getGroup() + "]");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("RiverRouter::Fatal exception when loading services. [" + e.getMessage() + "]");
            }

            // Reload
            prepareCard(card);
        } else {
            // From here the card is complete: its destination and type come from the stored
            // RouteInfo.
            card.setDestination(metaRoute.getDestination());
            card.setType(metaRoute.getType());

            switch (metaRoute.getType()) {
                case CUSTOM_SERVICE:// Get instance, and cache when init.
                    Class<?> destination = metaRoute.getDestination();
                    // One instance per destination class: on first use it is created with its
                    // no-arg constructor and init(appContext), and later cards reuse it.
                    IServices instance = RouteTables.serviceInstances.get(destination);
                    if (null == instance) {
                        try {
                            IServices created = (IServices) destination.getConstructor().newInstance();
                            // Init it.
                            created.init(appContext);
                            RouteTables.serviceInstances.put(destination, created);
                            instance = created;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure nothing is cached, so the next call retries creation, and
                            // this card gets a null service.
                            Logger.warn(TAG, "Init services failed! " + e.getMessage());
                        }
                    }

                    // Set service to card, thus you can get service by card.getServiceInstance();
                    card.setService(instance);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Performs the navigation according to the card's route type.
     *
     * @param card Route meta from build.
     */
    private Object dispatch(Context context, final RouteCard card, final int requestCode, final NavigationCallback callback) {

        // Falls back to the stored context; for activity routes, buildIntent then adds
        // FLAG_ACTIVITY_NEW_TASK unless the card sets its own flags.
        if (null == context) {
            // Fall back to the application context.
            context = appContext;
        }

        switch (card.getType()) {
            case CUSTOM_SERVICE:
                return card.getServiceInstance();
            case ACTIVITY:
                // Copied to a final local because the anonymous Runnable can only capture
                // effectively final variables, and context may have been reassigned above.
                final Context contextRef = context;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        launch(contextRef, card, buildIntent(contextRef, card), requestCode, callback);
                    }
                });
                // The launch may run later on the main thread, so this branch returns null right
                // away and onArrival reports when the start happened.
                break;
            default:
                break;
        }

        return null;
    }

    private Intent buildIntent(Context context, RouteCard postcard) {
        Intent intent = new Intent(context, postcard.getDestination());
        int flags = postcard.getFlags();
        // -1 means the card set no flags. Android requires FLAG_ACTIVITY_NEW_TASK to start an
        // activity from a non-Activity context such as the application context.
        if (-1 != flags) {
            intent.setFlags(flags);
        } else if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        // Set Actions
        String action = postcard.getAction();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }

        return intent;
    }

    private void runOnMain(Runnable action) {
        // Compares threads: on the main thread the action runs inline and synchronously, otherwise
        // it is queued on the main handler.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(action);
        } else {
            action.run();
        }
    }

    private void launch(Context context, final RouteCard card, Intent intent, int requestCode, NavigationCallback callback) {
        // A non-negative requestCode asks for a result, which needs an Activity; with any other
        // context it is logged and no activity is started. Negative codes use a plain
        // startActivity.
        if (requestCode >= 0) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                Logger.error(TAG, "Must use [navigation(activity, ...)] to support [startActivityForResult]");
            }
        } else {
            context.startActivity(intent);
        }
        // onArrival is called after either branch, including the logged case where no activity was
        // started.
        if (null != callback) {
            callback.onArrival(card);
        }
    }

    /**
     * Destroy the container,and release all resources
     */
    public synchronized void destroy() {
        Logger.debug(TAG, "destroy");
        // After this, createCard, createCardWithGroup, getService and navigate return null until
        // init runs again.
        initialized = false;
        RouteTables.clear();
    }
}
