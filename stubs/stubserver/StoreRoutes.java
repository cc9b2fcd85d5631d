// Stand-in for the SDK's store (payment) server, which is not reachable here: orders live in memory for the
// life of the test JVM. Every answer is computed from the request, with the real server's checks in force:
// each request's sign (md5 of the game's SECRETKEY and the signed fields), an order id per submit, and a
// delivery only for a known order whose Play purchase carries a valid Play signature (checked with the app's
// Play public key, the GOOGLE_API_KEY of the game's config) for the ordered product. A purchase already
// delivered is answered as delivered again, so that a resupply of it ends. Third-party payment is closed.
package stubserver;

import android.util.Base64;

import com.lanrato.riversdk.core.model.SdkInformation;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StoreRoutes {

    /** order id -> product id; async orders are found by the SDK's transaction id too */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<String, String>();
    private static final Set<String> DELIVERED = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public static void register() {
        StubServer.route("/isMobileOpen2", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                SdkInformation sdk = SdkInformation.getInstance();
                Map<String, String> p = request.params;
                boolean signOk = sign(p.get("gameId"), p.get("serverId"), p.get("roleLevel"), sdk.getDeviceId(),
                        sdk.getPackageName(), p.get("productId"), p.get("timeStamp")).equals(p.get("sign"));
                return reply(0, signOk ? "third-party payment is closed" : "sign error");
            }
        });
        StubServer.route("/google_play/submit", submit(false));
        StubServer.route("/google_play/submitAsync", submit(true));
        StubServer.route("/google_play/callback", callback(false));
        StubServer.route("/google_play/callbackAsync", callback(true));
    }

    private static StubServer.Route submit(final boolean async) {
        return new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                Map<String, String> p = request.params;
                String productId = p.get("productId");
                if (isEmpty(productId) || isEmpty(p.get("loginAccount"))) {
                    return reply(0, "params error");
                }
                if (!sign(p.get("gameId"), p.get("serverId"), p.get("loginAccount"), productId, p.get("cpOrderId"),
                        p.get("localMoney"), p.get("localCurrency"), p.get("timeStamp")).equals(p.get("sign"))) {
                    return reply(0, "sign error");
                }
                String orderId = "RS" + (100000 + SEQUENCE.incrementAndGet());
                ORDERS.put(orderId, productId);
                if (async && !isEmpty(p.get("sdkOrderId"))) {
                    ORDERS.put(p.get("sdkOrderId"), productId);
                }
                return new JSONObject(reply(1, "success")).put("data", new JSONObject().put("orderId", orderId)).toString();
            }
        };
    }

    private static StubServer.Route callback(final boolean async) {
        return new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                Map<String, String> p = request.params;
                String purchaseData = p.get("purchaseData");
                String orderId = p.get("orderId");
                String signed = async
                        ? sign(purchaseData, p.get("dataSignature"), orderId, p.get("localMoney"), p.get("localCurrency"), p.get("timeStamp"))
                        : sign(purchaseData, p.get("dataSignature"), orderId, p.get("timeStamp"));
                if (isEmpty(purchaseData) || !signed.equals(p.get("sign"))) {
                    return reply(0, "sign error");
                }
                if (!playSignatureOk(purchaseData, p.get("dataSignature"))) {
                    return reply(0, "purchase verification failed");
                }
                JSONObject purchase = new JSONObject(purchaseData);
                String productId = purchase.optString("productId");
                String ordered = ORDERS.get(orderId);
                if (async && ordered == null) {
                    // 异步支付：发货可能先于下单到达，按交易号建单
                    ORDERS.put(orderId, ordered = p.get("productId"));
                }
                if (ordered == null) {
                    return reply(0, "order not found");
                }
                if (!ordered.equals(productId)) {
                    return reply(0, "the purchase is not for the ordered product");
                }
                String token = purchase.optString("purchaseToken");
                return reply(1, DELIVERED.add(token) ? "success" : "already delivered");
            }
        };
    }

    /** Play signs the purchase JSON with the app's key (SHA1withRSA); the app's public key is its GOOGLE_API_KEY. */
    private static boolean playSignatureOk(String purchaseData, String signature) {
        try {
            String publicKey = SdkInformation.getInstance().getConfigDataMap().getStringData("GOOGLE_API_KEY");
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /** md5(SECRETKEY + the fields in order), as the SDK signs store requests */
    private static String sign(String... fields) {
        StringBuilder source = new StringBuilder(StubServer.secret());
        for (String field : fields) {
            source.append(field);
        }
        return StubServer.md5(source.toString());
    }

    private static String reply(int result, String msg) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg).toString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
