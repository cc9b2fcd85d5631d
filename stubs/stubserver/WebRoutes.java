// Stand-in for the SDK's servers behind the web views, float view, custom dialogs and review prompt (not reachable
// here): sdkDialog/getInfo and showCallback, the float menu's river_sdk/execute (get_sdk_param, clear_red_point)
// and its click report ps.gif, appScore/collectData. Answers are computed from the request; a request missing its
// game or role fields gets result 0. The float menu remembers which red points a user has cleared.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers five routes whose answers are built from the request alone, failing with result 0 when
 * a needed game or role field is empty; the dialog and float-menu links point back at this stub
 * server's own baseUrl. river_sdk/execute reads its JSON "params" field: clear_red_point records
 * the user/config_id pair in a shared set, and get_sdk_param lists three functions, each with a
 * red point unless it is config "1" or that user already cleared it.
 */
public final class WebRoutes {
    private static final Set<String> CLEARED_RED_POINTS = ConcurrentHashMap.newKeySet();

    public static void register() {
        StubServer.route("/sdkDialog/getInfo", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                Map<String, String> p = request.params;
                if (isEmpty(p, "gameId") || isEmpty(p, "roleId")) {
                    return fail("gameId or roleId is empty");
                }
                String link = StubServer.start().baseUrl() + "/gabres/notice.html?serverId=" + p.get("serverId");
                JSONObject dialog = new JSONObject()
                        .put("title", new JSONObject().put("text", "Server " + p.get("serverId")))
                        .put("content", new JSONObject().put("text", "Hello " + p.get("roleName") + ", see the news of your server."))
                        .put("btnConfirm", new JSONObject().put("text", "Open").put("action", "openWebview").put("link", link))
                        .put("btnCancel", new JSONObject().put("text", "Close").put("action", "close"));
                return ok(new JSONObject().put("isShow", 1).put("showDelay", 0).put("dialogConfig", dialog));
            }
        });
        StubServer.route("/sdkDialog/showCallback", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                return isEmpty(request.params, "gameId") ? fail("gameId is empty") : ok(new JSONObject());
            }
        });
        StubServer.route("/appScore/collectData", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                return isEmpty(request.params, "gameId") || isEmpty(request.params, "eventName")
                        ? fail("gameId or eventName is empty") : ok(new JSONObject());
            }
        });
        StubServer.route("/ps.gif", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                return isEmpty(request.params, "gid") ? fail("gid is empty") : ok(new JSONObject());
            }
        });
        StubServer.route("/river_sdk/execute", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (isEmpty(request.params, "game_id")) {
                    return fail("game_id is empty");
                }
                JSONObject p = new JSONObject(isEmpty(request.params, "params") ? "{}" : request.params.get("params"));
                String user = p.optString("user");
                String action = String.valueOf(request.params.get("action"));
                if ("clear_red_point".equals(action) && p.has("config_id")) {
                    CLEARED_RED_POINTS.add(user + "/" + p.optString("config_id"));
                    return ok(new JSONObject().put("config_id", p.optString("config_id")));
                }
                if (!"get_sdk_param".equals(action)) {
                    return fail("unknown action " + action);
                }
                String roleId = p.optString("role_id");
                if (roleId.isEmpty()) {
                    return fail("role_id is empty");
                }
                String base = StubServer.start().baseUrl() + "/gabres/";
                JSONArray functions = new JSONArray()
                        .put(function(user, "1", "user_center", "webview", "User center", base + "platform/passport.html#/home"))
                        .put(function(user, "2", "support", "webview", "Customer service", base + "platform/support.html#/mylist"))
                        .put(function(user, "3", "custom", "browser", "News for " + request.params.get("roleName"),
                                base + "news.html?roleId=" + roleId));
                return ok(new JSONObject().put("device", p.optString("device")).put("sdk_state", "1")
                        .put("sdk_url", base + "platform/float.html").put("function_lists", functions));
            }
        });
    }

    private static JSONObject function(String user, String configId, String type, String open, String name, String link) throws Exception {
        boolean redPoint = !"1".equals(configId) && !CLEARED_RED_POINTS.contains(user + "/" + configId);
        return new JSONObject().put("FUNCTION_CONFIG_ID", configId).put("FUNCTION_TYPE", type).put("FUNCTION_NAME", type)
                .put("FUNCTION_OPEN", open).put("FUNCTION_LANG_NAME_CHOOSE", name).put("FORWARD_LINK", link)
                .put("HAS_RED_POINT", redPoint ? "1" : "0");
    }
}
