/*
 * Each request has its query string decoded into a map, then its body parsed as JSON when the
 * Content-Type mentions json or the body starts with a brace or bracket, and as form fields
 * otherwise. It is routed through Api under the server lock. A null route result becomes a 404,
 * and any exception becomes a 500 with the stack trace printed. Every reply, including errors, is
 * Gson-encoded JSON.
 */
package stubserver;

// Stand-in for the sales app's REST backend: an HTTP server on 127.0.0.1 serving the app's
// endpoints over in-memory data (Data, loaded from seed.json). Run it with
//   mvn -q -f stubs/server/pom.xml compile exec:java [-Dport=N | -Dexec.args=N]
// or, in a test, StubServer.start(0) ... server.stop(). Handlers run one at a time (synchronized on
// the server); a test that changes server.data while requests may run should synchronize on it too.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    public final Data data = new Data();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Api api = new Api(this);
    private HttpServer http;
    private ExecutorService pool;

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        s.data.loadSeed();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.http.createContext("/", s::handle);
        s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Reloads the seed: every list goes back to its seed state. */
    public synchronized void reset() { data.loadSeed(); }

    public static void main(String[] args) {
        String p = args.length > 0 ? args[0] : System.getProperty("port", "0");
        StubServer s = start(Integer.parseInt(p.trim()));
        System.out.println("stub server listening on " + s.url());
    }

    /** One request: method, path, query, form and JSON body. */
    static class Req {
        String method, path;
        Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();
        JsonElement body;

        /** A query or form value, null when absent or blank. */
        String s(String k) {
            String v = form.containsKey(k) ? form.get(k) : query.get(k);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
        }

        Integer i(String k) {
            try { return s(k) == null ? null : (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return null; }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            parse(ex.getRequestURI().getRawQuery(), r.query);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") || body.trim().startsWith("{") || body.trim().startsWith("[")) {
                if (!body.isBlank()) r.body = JsonParser.parseString(body);
            } else parse(body, r.form);
            synchronized (this) { out = api.route(r); }
            if (out == null) { code = 404; out = Api.fail("no such endpoint: " + r.method + " " + r.path); }
        } catch (Exception e) {
            code = 500;
            out = Api.fail("server error: " + e);
            e.printStackTrace();
        }
        byte[] b = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
