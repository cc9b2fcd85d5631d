// Stand-in for the SDK's passport server (not reachable here): accounts live in memory for the life of
// the test JVM. Every answer is computed from the request: guest login keeps one user per device
// (loginId), register creates a name/password account, a platform login keeps one user per platform
// credential, bind/unbind need the user's current login token, and each login issues new tokens. The update
// check offers the package published here (publish()) when it is newer than the asking one.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PassportRoutes {

    /** Passport error code for a wrong password (the SDK counts these and offers a password reset). */
    static final int ERROR_WRONG_PASSWORD = -900209;

    /**
     * Platform path prefix, the key the SDK's bind info uses, the request field that identifies the
     * platform account, and the platform fields the SDK signs (before uid/loginToken and gameCode/timeStamp).
     */
    private static final String[][] PLATFORMS = {
            {"google", "GP", "idToken", "code,idToken"},
            {"facebook", "FB", "accessToken", "appId,businessToken,accessToken"},
            {"twitter", "TW", "authToken", "authToken,authSecret"},
            {"line", "LINE", "accessToken", "accessToken"},
            {"naver", "NAVER", "accessToken", "accessToken"},
            {"hw_login", "HW", "playerId", "appId,ts,playerId,playerLevel,playerSign"},
    };

    private static final class User {
        final String uid;
        final String account;
        final String password;
        final Map<String, String> bound = new HashMap<String, String>(); // platform key -> platform account
        String loginToken;
        boolean played;

        User(String uid, String account, String password) {
            this.uid = uid;
            this.account = account;
            this.password = password;
        }
    }

    /** the game's package published here (the stand-in's own setting): by default the app's version (its manifest names none) */
    private static String publishedVersion = "";
    private static String downloadUrl = "";

    private static final List<User> USERS = new ArrayList<User>();
    private static final Map<String, User> BY_DEVICE = new HashMap<String, User>();

    public static void register() {
        StubServer.route("/direct_login", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String device = request.params.get("loginId");
                if (isEmpty(device) || !request.signOk("loginId", "gameCode", "timeStamp")) {
                    return fail(0, "params error", null);
                }
                synchronized (USERS) {
                    User user = BY_DEVICE.get(device);
                    if (user == null) {
                        user = newUser("guest_" + (USERS.size() + 10001), null);
                        BY_DEVICE.put(device, user);
                    }
                    return loginAnswer(user, 2);
                }
            }
        });
        StubServer.route("/register/sdk_register", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String name = request.params.get("loginName");
                String pwd = request.params.get("loginPwd");
                if (isEmpty(name) || isEmpty(pwd) || !request.signOk("loginName", "loginPwd", "gameCode", "timeStamp")) {
                    return fail(0, "Please enter your account and password", null);
                }
                synchronized (USERS) {
                    if (byAccount(name) != null) {
                        return fail(0, "The account already exists", null);
                    }
                    return loginAnswer(newUser(name, pwd), 0);
                }
            }
        });
        StubServer.route("/login/sdk_login", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (!request.signOk("loginName", "loginPwd", "gameCode", "timeStamp")) {
                    return fail(0, "sign error", null);
                }
                synchronized (USERS) {
                    User user = byAccount(request.params.get("loginName"));
                    if (user == null || user.password == null) {
                        return fail(0, "The account does not exist", null);
                    }
                    if (!user.password.equals(request.params.get("loginPwd"))) {
                        return fail(ERROR_WRONG_PASSWORD, "Incorrect account or password", new JSONObject().put("NEED_POPUP", "0"));
                    }
                    return loginAnswer(user, 0);
                }
            }
        });
        StubServer.route("/migrate_code", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                // a migrate code is the account's uid, its password the account's current login token
                if (!request.signOk("code", "loginId", "gameCode", "timeStamp")) {
                    return fail(0, "sign error", null);
                }
                synchronized (USERS) {
                    User user = byUid(request.params.get("code"));
                    if (user == null || user.loginToken == null || !user.loginToken.equals(request.params.get("pw"))) {
                        return fail(0, "Invalid migrate code or password", null);
                    }
                    BY_DEVICE.put(request.params.get("loginId"), user);
                    return loginAnswer(user, 2);
                }
            }
        });
        for (final String[] platform : PLATFORMS) {
            StubServer.route("/" + platform[0] + "/sdk_login", new StubServer.Route() {
                @Override
                public String answer(StubServer.Request request) throws Exception {
                    String credential = request.params.get(platform[2]);
                    if (isEmpty(credential) || !request.signOk(signKeys(platform, false))) {
                        return fail(0, "Authorization failed", null);
                    }
                    synchronized (USERS) {
                        User user = byPlatform(platform[1], credential);
                        if (user == null) {
                            user = newUser(platform[0] + "_" + (USERS.size() + 10001), null);
                            user.bound.put(platform[1], credential);
                        }
                        return loginAnswer(user, 1);
                    }
                }
            });
            StubServer.route("/" + platform[0] + "/sdk_bind", new StubServer.Route() {
                @Override
                public String answer(StubServer.Request request) throws Exception {
                    String credential = request.params.get(platform[2]);
                    synchronized (USERS) {
                        User user = signedIn(request);
                        if (user == null || !request.signOk(signKeys(platform, true))) {
                            return fail(0, "Login has expired, please log in again", null);
                        }
                        User owner = byPlatform(platform[1], credential);
                        if (isEmpty(credential) || (owner != null && owner != user)) {
                            return fail(0, "This account is already bound to another user", null);
                        }
                        user.bound.put(platform[1], credential);
                        return ok("Bind success", userData(user));
                    }
                }
            });
            StubServer.route("/" + platform[0] + "/sdk_unbind", new StubServer.Route() {
                @Override
                public String answer(StubServer.Request request) throws Exception {
                    synchronized (USERS) {
                        User user = signedIn(request);
                        if (user == null || !request.signOk("uid", "loginToken", "gameCode", "timeStamp")) {
                            return fail(0, "Login has expired, please log in again", null);
                        }
                        if (user.bound.remove(platform[1]) == null) {
                            return fail(0, "This account is not bound", null);
                        }
                        return ok("Unbind success", userData(user));
                    }
                }
            });
        }
        StubServer.route("/report_server", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                synchronized (USERS) {
                    if (signedIn(request) == null || !request.signOk("uid", "loginToken", "gameCode", "timeStamp")) {
                        return fail(0, "Login has expired, please log in again", null);
                    }
                    return ok("success", null);
                }
            }
        });
        StubServer.route("/install_info", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                if (!request.signOk("gameId", "gameCode", "timeStamp")) {
                    return fail(0, "params error", null);
                }
                return ok("success", null);
            }
        });
        StubServer.route("/startup_login_cv", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                String version = request.params.get("packageVersion");
                boolean newer = isNewer(publishedVersion, version == null ? "" : version);
                JSONObject data = new JSONObject()
                        .put("token_u", base64(newer ? "1" : "0"))
                        .put("token_v", base64(publishedVersion))
                        .put("token_d", base64(downloadUrl));
                return ok("success", data);
            }
        });
    }

    /** publishes a package of the game: its version (a whole number, as the SDK reads it) and its download URL */
    public static void publish(String version, String url) {
        publishedVersion = version;
        downloadUrl = url;
    }

    /** compares the dot-separated numbers of two versions; a missing or empty number counts as 0 */
    private static boolean isNewer(String version, String than) {
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long diff = number(a, i) - number(b, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static long number(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Long.parseLong(parts[i]) : 0;
    }

    /** the fields a platform login (or bind, which adds the user's uid and loginToken) signs, in order */
    private static String[] signKeys(String[] platform, boolean bind) {
        return (platform[3] + (bind ? ",uid,loginToken" : "") + ",gameCode,timeStamp").split(",");
    }

    private static User newUser(String account, String password) {
        User user = new User(String.valueOf(USERS.size() + 10001), account, password);
        USERS.add(user);
        return user;
    }

    private static User byAccount(String account) {
        for (User user : USERS) {
            if (user.account.equals(account)) {
                return user;
            }
        }
        return null;
    }

    private static User byUid(String uid) {
        for (User user : USERS) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private static User byPlatform(String key, String credential) {
        for (User user : USERS) {
            if (credential != null && credential.equals(user.bound.get(key))) {
                return user;
            }
        }
        return null;
    }

    private static User signedIn(StubServer.Request request) {
        User user = byUid(request.params.get("uid"));
        String token = request.params.get("loginToken");
        return user != null && user.loginToken != null && user.loginToken.equals(token) ? user : null;
    }

    /** A new login: fresh tokens, and FIRST_PLAY only the first time the user logs in. */
    private static String loginAnswer(User user, int userType) throws JSONException {
        user.loginToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = userData(user)
                .put("UID", user.uid)
                .put("LOGIN_ACCOUNT", user.account)
                .put("DISPLAY_NAME", user.account)
                .put("LOGIN_TOKEN", user.loginToken)
                .put("GAME_TOKEN", UUID.randomUUID().toString().replace("-", ""))
                .put("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000))
                .put("USER_TYPE", userType)
                .put("FIRST_PLAY", user.played ? "0" : "1");
        user.played = true;
        return ok("Login success", data);
    }

    private static JSONObject userData(User user) throws JSONException {
        JSONObject data = new JSONObject().put("ID", user.uid);
        for (String[] platform : PLATFORMS) {
            String account = user.bound.get(platform[1]);
            String name = "HW".equals(platform[1]) ? "HUAWEI" : platform[1];
            data.put("IS_BIND_" + platform[1], account == null ? "0" : "1");
            data.put(name + "_NAME", account == null ? "" : account);
            data.put(name + "_ACCOUNT", account == null ? "" : account);
        }
        return data;
    }

    private static String ok(String msg, JSONObject data) throws JSONException {
        JSONObject body = new JSONObject().put("result", 1).put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return body.toString();
    }

    private static String fail(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("result", code).put("error_code", code).put("msg", msg)
                .put("data", data == null ? new JSONObject() : data).toString();
    }

    /** base64 of the text's hex, as the SDK reads it (CryptoUtils.decodeBase64Text) */
    private static String base64(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes()) {
            hex.append(String.format("%02x", b));
        }
        return Base64.getEncoder().encodeToString(hex.toString().getBytes());
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
