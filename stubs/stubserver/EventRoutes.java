// Stand-in for the SDK's events API server (not reachable here): sdkInit, sdkInit/enterServer,
// webview_op/pull, push/token, push/click and the log upload's sdkInit/createUpload. Answers are computed
// from the request; a request missing its game or role fields gets result 0. Of the features, only the
// float view is switched on for the game (no popup, review prompt or preloaded pages).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

public final class EventRoutes {

    public static void register() {
        StubServer.route("/sdkInit", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (isEmpty(request.params, "gameId")) {
                    return fail("gameId is empty");
                }
                return ok(new JSONObject().put("RULE_STYLE", 0).put("CUSTOM_DIALOG", 0));
            }
        });
        StubServer.route("/sdkInit/enterServer", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (isEmpty(request.params, "roleId")) {
                    return fail("roleId is empty");
                }
                String floatPage = StubServer.start().baseUrl() + "/gabres/platform/float.html?gameId="
                        + request.params.get("gameId") + "&roleId=" + request.params.get("roleId");
                return ok(new JSONObject().put("riverSdk", new JSONObject().put("sdk_state", "1").put("sdk_url", floatPage)));
            }
        });
        StubServer.route("/sdkInit/createUpload", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (isEmpty(request.params, "gameId")) {
                    return fail("gameId is empty");
                }
                String uploadId = isEmpty(request.params, "uploadId") ? UUID.randomUUID().toString() : request.params.get("uploadId");
                return ok(new JSONObject().put("isAllowed", 1).put("uploadId", uploadId)
                        .put("token", UUID.randomUUID().toString()).put("config", "{}"));
            }
        });
        StubServer.route("/push/token", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                return isEmpty(request.params, "uid") || isEmpty(request.params, "pushToken")
                        ? fail("uid or pushToken is empty") : ok(new JSONObject());
            }
        });
        StubServer.route("/push/click", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                return isEmpty(request.params, "sendId") ? fail("sendId is empty") : ok(new JSONObject());
            }
        });
        StubServer.route("/webview_op/pull", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (isEmpty(request.params, "game_id")) {
                    return fail("game_id is empty");
                }
                return ok(new JSONObject().put("preload", 0).put("version", 0)
                        .put("htmls", new JSONArray()).put("lists", new JSONArray()));
            }
        });
    }
}
