// Stand-in for the FLZC app's backend (the real one can't be had): a small HTTP server on 127.0.0.1.
// POST /<root>/<iface>.do?<action> with body "jsonStr=<json>" runs the action (routed on the action name alone, under any
// root and interface) against the in-memory Store and answers {success, msg, code, data}; any other GET serves a file
// from <flzc.stubdata>/files/ under every root (/app/x.png, /shop/x.png, /fuling/x.png -> files/x.png).
// Start: StubServer.start(port) from tests, or main(port) (default 18080) from the command line.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
    /** One server action: reads the request, changes the store, returns the answer's data (or throws Fail). */
    interface Action {
        Object run(Req r) throws Exception;
    }

    /** A refused action: success false with this msg and code. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String msg) { this(msg, "1"); }

        Fail(String msg, String code) {
            super(msg);
            this.code = code;
        }
    }

    /** The request's JSON, the member its token names, and the msg the answer carries. */
    static class Req {
        final JSONObject p;
        JSONObject me;
        String msg = "操作成功";

        Req(JSONObject p) { this.p = p; }

        String s(String key) { return p.isNull(key) ? "" : p.optString(key, ""); }

        boolean has(String key) { return p.has(key); }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The page the request asks for (page from 1, pageSize default 10). */
        <T> List<T> page(List<T> all) {
            int page = Math.max(1, i("page", 1)), size = Math.max(1, i("pageSize", 10));
            int from = Math.min(all.size(), (page - 1) * size);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    /** Actions that need no login token; changePassword checks it itself when the logged-in variant sends one. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("appMemberLogin", "getCode", "changePassword"));

    final Store store;
    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<>();

    private StubServer(int port) throws Exception {
        store = new Store(new File(System.getProperty("flzc.stubdata", "stubs/data")));
        AccountActions.register(actions, store);
        ShopActions.register(actions, store);
        OrderActions.register(actions, store);
        MessageActions.register(actions, store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stub server on " + s.url());
    }

    /** The logged-in member named by memberNo whose live token is loginToken, else the "logged in elsewhere" answer. */
    JSONObject auth(Req r) {
        JSONObject m = store.member(r.s("memberNo"));
        if (m == null || r.s("loginToken").isEmpty() || !r.s("loginToken").equals(m.optString("loginToken")))
            throw new Fail("您的账号已在其他设备登录", "-1");
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String action = ex.getRequestURI().getRawQuery();
            if (action != null && actions.containsKey(action)) {
                send(ex, 200, "application/json;charset=UTF-8", answer(action, ex.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8));
            } else if (action != null && !action.isEmpty()) {
                send(ex, 200, "application/json;charset=UTF-8", envelope(false, "未知接口：" + action, "1", new JSONObject()).getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized String answer(String action, byte[] body) {
        try {
            Req r = new Req(parse(new String(body, StandardCharsets.UTF_8)));
            if (!OPEN.contains(action) || (action.equals("changePassword") && r.has("loginToken"))) r.me = auth(r);
            Object data = actions.get(action).run(r);
            return envelope(true, r.msg, "0", data == null ? new JSONObject() : data);
        } catch (Fail f) {
            return envelope(false, f.getMessage(), f.code, new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
            return envelope(false, "服务器错误：" + e, "1", new JSONObject());
        }
    }

    /** Body "jsonStr=<json>", sent raw; URL-decoded only when the raw text is not JSON. */
    static JSONObject parse(String body) throws Exception {
        String s = body.startsWith("jsonStr=") ? body.substring("jsonStr=".length()) : body;
        if (s.trim().isEmpty()) return new JSONObject();
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return new JSONObject(URLDecoder.decode(s, "UTF-8"));
        }
    }

    static String envelope(boolean success, String msg, String code, Object data) {
        try {
            return new JSONObject().put("success", success).put("msg", msg).put("code", code).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET /<root>/<path>: the file <path> of the static tree, whatever the root. */
    private void serveFile(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        int slash = path.indexOf('/', 1);
        File base = store.files.getCanonicalFile();
        File f = new File(base, slash < 0 ? "" : path.substring(slash + 1)).getCanonicalFile();
        if (!ex.getRequestMethod().equals("GET") || !f.isFile() || !f.getPath().startsWith(base.getPath() + File.separator)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName();
        send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
