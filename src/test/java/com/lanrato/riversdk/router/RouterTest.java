/*
 * Exercises Router path resolution, ComponentRegistry handler checks and ServiceDispatcher under
 * Robolectric. A shared NavigationCallback appends found, lost or arrival with each card's path to
 * events, so tests can assert exactly which callbacks fired. setUp reinitialises Router, and the
 * destroy test calls setUp again to restore it. The dispatcher test registers four Probe services,
 * answers from a StubServer route, and checks that only the enabled probes at the requested
 * position run.
 */
package com.lanrato.riversdk.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.service.BaseService;
import com.lanrato.riversdk.core.service.ServiceDispatcher;
import com.lanrato.riversdk.global.resource.Games37LanguageAdapter;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.river.component.ComponentRegistry;
import app.router.Router;
import app.router.route.NavigationCallback;
import app.router.route.card.RouteCard;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * Navigation callbacks in firing order; JUnit creates a new test instance per test, so the
     * list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();
    private final NavigationCallback callback = new NavigationCallback() {
        @Override
        public void onFound(RouteCard card) {
            events.add("found " + card.getPath());
        }

        @Override
        public void onLost(RouteCard card) {
            events.add("lost " + card.getPath());
        }

        @Override
        public void onArrival(RouteCard card) {
            events.add("arrival " + card.getPath());
        }
    };

    @Before
    public void setUp() {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pathResolvesToItsRouteClassAndOneServiceInstance() {
        // The group is the first path segment, here at37Games.
        RouteCard card = Router.getInstance().createCard("/at37Games/language");
        assertEquals("at37Games", card.getGroup());
        // Navigating with a null context and request code -1 returns the service; a second
        // navigate on a fresh card must return the same object, and only found is recorded since
        // that second call passes no callback.
        Object service = Router.getInstance().navigate(null, card, -1, callback);
        assertTrue(service instanceof Games37LanguageAdapter);
        assertSame(service, Router.getInstance().createCard("/at37Games/language").navigate());
        assertEquals(Arrays.asList("found /at37Games/language"), events);
    }

    @Test
    public void pathWithoutRouteClassIsLost() {
        // A path with a group but no route class returns null and fires only lost.
        RouteCard card = Router.getInstance().createCard("/naver/auth");
        assertNull(Router.getInstance().navigate(null, card, -1, callback));
        assertEquals(Arrays.asList("lost /naver/auth"), events);
    }

    @Test
    public void pathWithoutSlashGroupHasNoGroupAndIsLost() {
        // Without a leading slash no group is parsed and the card is lost; an empty path must
        // throw a RuntimeException when the card is created.
        RouteCard card = Router.getInstance().createCard("facebook");
        assertNull(card.getGroup());
        assertNull(Router.getInstance().navigate(null, card, -1, callback));
        assertEquals(Arrays.asList("lost facebook"), events);
        try {
            Router.getInstance().createCard("");
            fail("empty path must be refused");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void checkerFindsHandlerThroughItsRouteAndFailsWhereRouteIsLost() {
        // Both platforms are configured first; the AUTH checker then passes for GOOGLEPLAY and
        // fails for NAVER, whose /naver/auth route is lost as in the test above.
        PlatformInfo.setGooglePlayConfig("client", 1);
        PlatformInfo.setNaverConfig("cafe", "client", "secret", "app");
        ComponentRegistry.HandlerChecker checker = new ComponentRegistry.HandlerChecker(ComponentType.AUTH);
        assertTrue(checker.checked(PlatformInfo.Platform.GOOGLEPLAY));
        assertFalse(checker.checked(PlatformInfo.Platform.NAVER));
    }

    @Test
    public void destroyedRouterBuildsNoCards() {
        // After destroy, createCard returns null; calling setUp again leaves the singleton usable
        // for later tests in the run.
        Router.getInstance().destroy();
        assertNull(Router.getInstance().createCard("/at37Games/language"));
        setUp();
    }

    @Test
    public void dispatcherHandsServerDataToEachEnabledServiceOfItsPosition() throws Exception {
        // The route echoes the isMerge request parameter as data.isMerge, so the probes' recorded
        // 1 shows what the dispatcher sent.
        StubServer.route("/router/services", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) {
                return "{\"result\":1,\"data\":{\"isMerge\":\"" + request.params.get("isMerge") + "\"}}";
            }
        });
        final String url = StubServer.start().baseUrl() + "/router/services";
        // Synchronized because the probes add to it from a worker thread and from the main thread.
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        // Only worker and main are both enabled and at position 7; disabled fails isEnabled and
        // elsewhere sits at position 8, so neither of them may run.
        ServiceDispatcher.register(new Probe("worker", 7, true, false, ran));
        ServiceDispatcher.register(new Probe("main", 7, true, true, ran));
        ServiceDispatcher.register(new Probe("disabled", 7, false, false, ran));
        ServiceDispatcher.register(new Probe("elsewhere", 8, true, false, ran));
        new ServiceDispatcher() {
            @Override
            public String getTag() {
                return "RouterTest";
            }

            @Override
            public void onRequest(Context context, RoleData roleData, Map<String, String> params) {
                // Asks for position 7 services with extra string "extra", using the stub route's
                // URL.
                requestServices(context, 7, "extra", url, params);
            }

            @Override
            public void onParams(Context context, Map<String, String> params) {
            }
        }.onRequest(RuntimeEnvironment.getApplication(), null, new HashMap<String, String>());

        // Polls up to 200 times at 50 ms, idling the main looper so the main-thread probe can run,
        // until two entries arrive.
        for (int i = 0; i < 200 && ran.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Compared as sets because the worker and main probes can finish in either order.
        assertEquals(new HashSet<>(Arrays.asList("worker 1 extra", "main 1 extra")), new HashSet<>(ran));
    }

    /**
     * Service whose name, position, thread choice and enabled answer all come from the
     * constructor; execute records its name, the isMerge value and the extra string.
     */
    private static class Probe extends BaseService<String> {
        private final String name;
        private final int position;
        private final boolean enabled;
        private final boolean onMain;
        private final List<String> ran;

        Probe(String name, int position, boolean enabled, boolean onMain, List<String> ran) {
            this.name = name;
            this.position = position;
            this.enabled = enabled;
            this.onMain = onMain;
            this.ran = ran;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public boolean isRunOnMainThread() {
            return onMain;
        }

        @Override
        public boolean isEnabled(JSONObject data) {
            return enabled;
        }

        @Override
        public void execute(Context context, JSONObject data, String extra) {
            // optString yields an empty string when isMerge is absent from what extractData
            // returns, so a missing value shows up in the assertion text.
            ran.add(name + " " + extractData(null, data).optString("isMerge") + " " + extra);
        }
    }
}
