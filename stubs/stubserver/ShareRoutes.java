// Stand-in for the SDK's social apps server (fbapps: share awards and the Facebook social center), which is not
// reachable here: its state lives in memory for the life of the test JVM. Every answer is computed from the
// request, with the real server's checks in force: each request's sign (md5 of the sorted fields and the game's
// share secret, SocialShareConfig.getSecretKey()), an award only for a share token this server handed out, and
// one award per role and achievement. In the social center invites count as accepted and reach the invite
// rewards; a share (social/share) can then claim its reward once (social/reward), which lists it among the
// user's rewards (social/reward_record). Gift exchange (exist_function 0) is not offered.
package stubserver;

import com.lanrato.riversdk.global.model.SocialShareConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ShareRoutes {

    /** share token -> the award it may claim (gameId|serverId|roleId|achievementId) */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
    private static final Set<String> AWARDED = ConcurrentHashMap.newKeySet();
    /** share token -> the picture uploaded with the share */
    private static final Map<String, String> PICTURES = new ConcurrentHashMap<String, String>();
    /** loginAccount -> friends invited from the social center */
    private static final Map<String, Set<String>> INVITED = new ConcurrentHashMap<String, Set<String>>();
    /** loginAccount|shareType of the social center's shares whose reward can be claimed */
    private static final Set<String> SHARED = ConcurrentHashMap.newKeySet();
    /** loginAccount|shareType -> the record of the share reward claimed */
    private static final Map<String, JSONObject> CLAIMED = new ConcurrentHashMap<String, JSONObject>();
    /** the invite rewards: how many accepted invites each one needs */
    private static final int[] INVITE_TARGETS = {1, 3, 5};

    public static void register() {
        StubServer.route("/fbapps/common/time", new Signed() {
            @Override
            String data(Map<String, String> p, JSONObject data) throws Exception {
                data.put("timestamp", System.currentTimeMillis() / 1000);
                return null;
            }
        });
        for (String platform : new String[]{"share", "kakao", "twitter"}) {
            StubServer.route("/fbapps/ingame/get_" + platform + "_content", new Signed() {
                @Override
                String data(Map<String, String> p, JSONObject data) throws Exception {
                    String achievementId = p.get("achievementId");
                    if (isEmpty(achievementId) || isEmpty(p.get("roleId"))) {
                        return "params error";
                    }
                    String token = StubServer.md5(award(p) + System.nanoTime());
                    TOKENS.put(token, award(p));
                    if (p.containsKey("pic")) {
                        PICTURES.put(token, p.get("pic"));
                    }
                    data.put("TITLE", p.get("roleName") + " got achievement " + achievementId);
                    data.put("DESCRIPTION", "Play with " + p.get("roleName") + " on server " + p.get("serverId"));
                    data.put("LINK", "http://127.0.0.1/fbapps/share/" + p.get("gameId") + "/" + achievementId);
                    data.put("THUMB", "http://127.0.0.1/fbapps/share/" + achievementId + ".png");
                    data.put("TOKEN", token);
                    return null;
                }
            });
            StubServer.route("/fbapps/ingame/get_" + platform + "_reward", new Signed() {
                @Override
                String data(Map<String, String> p, JSONObject data) throws Exception {
                    String award = TOKENS.remove(String.valueOf(p.get("token")));
                    if (award == null || !award.equals(award(p))) {
                        return "invalid share token";
                    }
                    if (!AWARDED.add(award)) {
                        return "award " + p.get("achievementId") + " already received";
                    }
                    String picture = PICTURES.remove(p.get("token"));
                    data.put("msg", "award " + p.get("achievementId") + " sent to " + p.get("roleName") + " on server " + p.get("serverId")
                            + (picture == null ? "" : " with picture " + picture));
                    return null;
                }
            });
        }
        StubServer.route("/fbapps/social/basic", new Signed() {
            @Override
            String data(Map<String, String> p, JSONObject data) throws Exception {
                String account = p.get("loginAccount");
                data.put("FANS_PAGE", "http://127.0.0.1/fbapps/fans/" + p.get("gameId"));
                data.put("INVITE_TITLE", "Join me in game " + p.get("gameId"));
                data.put("INVITE_MESSAGE", account + " invites you");
                data.put("NOTICE_TITLE", "Social center");
                data.put("NOTICE_MESSAGE", "Invite friends and share to earn rewards");
                data.put("ACCEPT_TOTAL", accepted(account));
                data.put("FACEBOOK_SHARE_STATUS", shareState(account, "FACEBOOK")).put("LINE_SHARE_STATUS", shareState(account, "LINE"));
                return null;
            }
        });
        StubServer.route("/fbapps/social/reward_list", new Signed() {
            @Override
            String data(Map<String, String> p, JSONObject data) throws Exception {
                int accepted = accepted(p.get("loginAccount"));
                JSONArray rewards = new JSONArray();
                for (int target : INVITE_TARGETS) {
                    rewards.put(new JSONObject().put("ID", target).put("NAME", target + "-invite gift").put("TARGET", target)
                            .put("REWARD_STATE", accepted >= target ? 1 : 0).put("REWARD_STATE_DISPLAY", Math.min(accepted, target) + "/" + target));
                }
                data.put("reward_list", rewards);
                return null;
            }
        });
        StubServer.route("/fbapps/social/share", new Signed() {
            @Override
            String data(Map<String, String> p, JSONObject data) throws Exception {
                String type = p.get("shareType");
                if (!"FACEBOOK".equals(type) && !"LINE".equals(type)) {
                    return "params error";
                }
                if (!CLAIMED.containsKey(p.get("loginAccount") + "|" + type)) {
                    SHARED.add(p.get("loginAccount") + "|" + type);
                }
                data.put("shareType", type);
                return null;
            }
        });
        StubServer.route("/fbapps/social/reward", new Signed() {
            @Override
            String data(Map<String, String> p, JSONObject data) throws Exception {
                String type = p.get("rewardType");
                if (!SHARED.remove(p.get("loginAccount") + "|" + type)) {
                    return "no " + type + " share reward to claim";
                }
                CLAIMED.put(p.get("loginAccount") + "|" + type, new JSONObject()
                        .put("DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("NAME", type + " share reward")
                        .put("REWARD_TYPE", 1).put("REWARD_TYPE_DISPLAY", "Share")
                        .put("STATE_DISPLAY", "Sent to " + p.get("roleName") + " on server " + p.get("serverId")));
                data.put("rewardType", type);
                return null;
            }
        });
        StubServer.route("/fbapps/social/reward_record", new Signed() {
            @Override
            String data(Map<String, String> p, JSONObject data) throws Exception {
                JSONArray records = new JSONArray();
                for (Map.Entry<String, JSONObject> claimed : CLAIMED.entrySet()) {
                    if (claimed.getKey().startsWith(p.get("loginAccount") + "|")) {
                        records.put(claimed.getValue());
                    }
                }
                data.put("record_list", records);
                return null;
            }
        });
        StubServer.route("/fbapps/social/like", new Signed() {
            @Override
            String data(Map<String, String> p, JSONObject data) {
                return isEmpty(p.get("loginAccount")) ? "params error" : null;
            }
        });
        StubServer.route("/fbapps/social/share_content", new Signed() {
            @Override
            String data(Map<String, String> p, JSONObject data) throws Exception {
                for (String type : new String[]{"FACEBOOK", "LINE"}) {
                    data.put(type, new JSONObject().put("TITLE", "Play game " + p.get("gameId"))
                            .put("LINK", "http://127.0.0.1/fbapps/social/" + p.get("gameId") + "/" + type.toLowerCase())
                            .put("THUMB", "").put("DESCRIPTION", p.get("loginAccount") + " shares via " + type));
                }
                return null;
            }
        });
        StubServer.route("/fbapps/social/initstatus", new Signed() {
            @Override
            String data(Map<String, String> p, JSONObject data) throws Exception {
                data.put("can_receive", 0).put("exist_function", 0);
                return null;
            }
        });
        StubServer.route("/fbapps/social/invite", new Signed() {
            @Override
            String data(Map<String, String> p, JSONObject data) {
                if (isEmpty(p.get("requestId")) || isEmpty(p.get("invitees"))) {
                    return "params error";
                }
                INVITED.putIfAbsent(p.get("loginAccount"), ConcurrentHashMap.<String>newKeySet());
                INVITED.get(p.get("loginAccount")).addAll(Arrays.asList(p.get("invitees").split(",")));
                return null;
            }
        });
    }

    /** checks the sign, then answers result 1 with the data, or result 0 with the error data() returned */
    private abstract static class Signed implements StubServer.Route {
        abstract String data(Map<String, String> p, JSONObject data) throws Exception;

        @Override
        public String answer(StubServer.Request request) throws Exception {
            if (!signOk(request.params)) {
                return new JSONObject().put("result", 0).put("msg", "sign error").toString();
            }
            JSONObject data = new JSONObject();
            String error = data(request.params, data);
            return new JSONObject().put("result", error == null ? 1 : 0)
                    .put("msg", error == null ? data.optString("msg", "success") : error).put("data", data).toString();
        }
    }

    /** md5 of key=value of the sorted fields + the secret; an award's postId and an uploaded picture travel unsigned */
    private static boolean signOk(Map<String, String> p) {
        TreeMap<String, String> signed = new TreeMap<String, String>(p);
        signed.remove("sign");
        signed.remove("pic");
        if (sign(signed).equals(p.get("sign"))) {
            return true;
        }
        signed.remove("postId");
        return sign(signed).equals(p.get("sign"));
    }

    private static String sign(TreeMap<String, String> fields) {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            source.append(field.getKey()).append('=').append(field.getValue());
        }
        return StubServer.md5(source.append(new SocialShareConfig().getSecretKey()).toString());
    }

    private static int accepted(String account) {
        return INVITED.containsKey(account) ? INVITED.get(account).size() : 0;
    }

    /** 0 not shared, 1 shared (its reward can be claimed), 2 reward claimed */
    private static int shareState(String account, String type) {
        return CLAIMED.containsKey(account + "|" + type) ? 2 : SHARED.contains(account + "|" + type) ? 1 : 0;
    }

    private static String award(Map<String, String> p) {
        return p.get("gameId") + "|" + p.get("serverId") + "|" + p.get("roleId") + "|" + p.get("achievementId");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
