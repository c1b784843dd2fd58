package stubserver;

// Stands in for the bank's MobileFirst server (and the two loopj hosts: commodity rates and push).

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    private static final String ADAPTERS = "/mfp/api/adapters/bsn/";
    private static final String REST = "/bsn-restful-sit/service/";

    private final HttpServer http;
    private final Bank bank;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        bank = Bank.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Bank bank() {
        return bank;
    }

    /** Bodies received for a path: "IBLoginServices/LoginPassword" (any prefix), "/fcm/send", or a runtime path. */
    public List<JsonObject> requests(String path) {
        String key = key(path);
        return Collections.unmodifiableList(received.getOrDefault(key, new ArrayList<>()));
    }

    public JsonObject last(String path) {
        List<JsonObject> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public Set<String> paths() {
        return received.keySet();
    }

    private static String key(String path) {
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        for (String p : new String[]{ADAPTERS, "/adapters/bsn/", REST}) {
            int i = path.indexOf(p);
            if (i >= 0) return path.substring(i + p.length());
        }
        return path;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = parse(raw);
            received.computeIfAbsent(key(path), k -> Collections.synchronizedList(new ArrayList<>())).add(body);
            if (path.startsWith(ADAPTERS)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !tokens.contains(auth.replaceFirst("(?i)^Bearer\\s+", "").trim())) {
                    ex.getResponseHeaders().add("WWW-Authenticate", "Bearer error=\"invalid_token\", scope=\"RegisteredClient\"");
                    send(ex, 401, "{}");
                    return;
                }
                send(ex, 200, bank.handle(key(path), body).toString());
            } else if (path.startsWith(REST)) {
                send(ex, 200, bank.handle(key(path), body).toString());
            } else if (path.startsWith("/mfp/api/")) {
                runtime(ex, path);
            } else if (path.startsWith("/markets/commodities")) {
                send(ex, 200, bank.commodities().toString());
            } else if (path.startsWith("/fcm/send")) {
                // Every push is reported as one success with a fresh message id. The legacy FCM
                // send API instead checks the server key and each registration token.
                JsonObject ok = new JsonObject();
                ok.addProperty("multicast_id", System.currentTimeMillis());
                ok.addProperty("success", 1);
                ok.addProperty("failure", 0);
                JsonArray results = new JsonArray();
                JsonObject id = new JsonObject();
                id.addProperty("message_id", "0:" + UUID.randomUUID());
                results.add(id);
                ok.add("results", results);
                send(ex, 200, ok.toString());
            } else {
                send(ex, 404, "{}");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private void runtime(HttpExchange ex, String path) throws IOException {
        if (path.endsWith("/registration/v1/self")) {
            ex.getResponseHeaders().add("Location", "http://127.0.0.1:" + port() + "/mfp/api/registration/clients/" + UUID.randomUUID());
            send(ex, 201, "{}");
        } else if (path.endsWith("/az/v1/authorization")) {
            ex.getResponseHeaders().add("Location", "http://mfpredirecturi?code=" + UUID.randomUUID());
            send(ex, 302, "");
        } else if (path.endsWith("/az/v1/token")) {
            String tok = UUID.randomUUID().toString().replace("-", "");
            // Issued tokens are never removed, so they never expire here, even though the reply
            // claims 3600 seconds as an OAuth server would enforce.
            tokens.add(tok);
            send(ex, 200, "{\"access_token\":\"" + tok + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"scope\":\"RegisteredClient\"}");
        } else {
            send(ex, 200, "{}");
        }
    }

    private static JsonObject parse(String raw) {
        try {
            return JsonParser.parseString(raw).getAsJsonObject();
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            if (!raw.isEmpty()) o.addProperty("raw", raw);
            return o;
        }
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        if (!text.isEmpty()) ex.getResponseHeaders().add("Content-Type", text.startsWith("[") || text.startsWith("{") ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    static InputStream resource(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        if (in == null) in = new java.io.FileInputStream("stubs/server/stubserver/" + name);
        return in;
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9080);
        System.out.println("stand-in server on http://127.0.0.1:" + s.port() + "/mfp/");
    }
}
