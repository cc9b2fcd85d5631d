// Stand-in for the SDK's own servers (passport, store, events API, static pages), which are not
// reachable here: a small HTTP server on loopback (JDK com.sun.net.httpserver). Each area registers
// its answers in its own routes file (PassportRoutes, StoreRoutes, EventRoutes, WebRoutes, ShareRoutes).
// Like the real servers it opens the SDK's encrypted transport (core/net/signing: AES "params" with a
// "paramSign"), refuses a wrong paramSign, and encrypts its answer back for such requests.
package stubserver;

import com.lanrato.riversdk.core.model.SdkInformation;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs one HTTP server on a free loopback port with daemon worker threads; start() is
 * synchronized, builds it once, registers every routes file and then keeps handing back that same
 * instance. Each request's query and body (form-encoded, or multipart where a file part gives only
 * its file name) are merged into one map, body fields overwriting query fields, and passed to the
 * route with the longest matching path suffix, or answered 404. A request carrying both "params"
 * and "apiSecretVersion" is AES-decrypted with the first 16 chars of SECRETKEY as key and IV, its
 * sorted fields checked against paramSign, and the route's answer encrypted back; any exception
 * gives status 500.
 */
public final class StubServer {
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
    private static StubServer running;

    private final HttpServer server;

    public interface Route {
        String answer(Request request) throws Exception;
    }

    public static final class Request {
        /** query + form fields merged (the decrypted ones for the encrypted transport) */
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        /** sign == md5(the values of keys, in this order, + the game's SECRETKEY), as the SDK signs */
        public boolean signOk(String... keys) {
            StringBuilder source = new StringBuilder();
            for (String key : keys) {
                String value = params.get(key);
                source.append(value == null ? "" : value);
            }
            return md5(source.append(secret()).toString()).equalsIgnoreCase(String.valueOf(params.get("sign")));
        }
    }

    public static synchronized StubServer start() {
        if (running != null) {
            return running;
        }
        try {
            running = new StubServer();
        } catch (Exception e) {
            throw new IllegalStateException("StubServer start failed", e);
        }
        PassportRoutes.register();
        StoreRoutes.register();
        EventRoutes.register();
        WebRoutes.register();
        ShareRoutes.register();
        return running;
    }

    private StubServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "StubServer");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void route(String pathSuffix, Route route) {
        ROUTES.put(pathSuffix, route);
    }

    private static void serve(HttpExchange exchange) {
        int status = 200;
        String answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = readBody(exchange.getRequestBody());
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else {
                parseForm(body, params);
            }
            boolean encrypted = params.containsKey("params") && params.containsKey("apiSecretVersion");
            Route route = findRoute(path);
            if (route == null) {
                status = 404;
                answer = "{\"result\":0,\"msg\":\"no route for " + path + "\"}";
            } else if (encrypted && !openEncrypted(params)) {
                answer = "{\"result\":0,\"code\":-1,\"msg\":\"paramSign error\"}";
            } else {
                answer = route.answer(new Request(params));
                if (encrypted) {
                    answer = new JSONObject().put("params", Base64.getEncoder()
                            .encodeToString(aes(Cipher.ENCRYPT_MODE, answer.getBytes("UTF-8")))).toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"result\":0,\"msg\":\"" + e + "\"}";
        }
        try {
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    /** the route with the longest matching path suffix */
    private static Route findRoute(String path) {
        String best = null;
        for (String suffix : ROUTES.keySet()) {
            if (path.endsWith(suffix) && (best == null || suffix.length() > best.length())) {
                best = suffix;
            }
        }
        return best == null ? null : ROUTES.get(best);
    }

    /** replaces the encrypted "params" with its fields; false if their paramSign is wrong */
    private static boolean openEncrypted(Map<String, String> params) throws Exception {
        byte[] plain = aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(params.remove("params")));
        JSONObject fields = new JSONObject(new String(plain, "UTF-8"));
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String key = it.next();
            sorted.put(key, fields.getString(key));
        }
        String paramSign = sorted.remove("paramSign");
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            source.append(source.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        params.putAll(sorted);
        return md5(source.append(secret()).toString()).equals(paramSign);
    }

    /** AES/CBC, key and iv = the first 16 chars of SECRETKEY; the cipher text travels in base64 */
    private static byte[] aes(int mode, byte[] input) throws Exception {
        byte[] key = secret().substring(0, 16).getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(input);
    }

    /** the game's SECRETKEY from the SDK's config */
    static String secret() {
        return SdkInformation.getInstance().getConfigDataMap().getStringData("SECRETKEY");
    }

    static boolean isEmpty(Map<String, String> params, String key) {
        return params.get(key) == null || params.get(key).isEmpty();
    }

    static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("result", 1).put("code", 1).put("msg", "success").put("data", data).toString();
    }

    static String fail(String msg) throws Exception {
        return new JSONObject().put("result", 0).put("code", 0).put("msg", msg).toString();
    }

    static String md5(String source) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    private static void parseForm(String form, Map<String, String> params) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** text fields as they are; a file field gives its file name */
    private static void parseMultipart(String body, String boundary, Map<String, String> params) {
        Pattern header = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = header.matcher(part);
            if (split > 0 && m.find() && m.start() < split) {
                String value = m.group(2) != null ? m.group(2) : part.substring(split + 4, part.length() - 2);
                params.put(m.group(1), value);
            }
        }
    }
}
