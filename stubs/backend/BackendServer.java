// Backend stand-in for the SDK's game servers: a loopback JDK HTTP server; each area adds its endpoints in its own <Area>Api file.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {
    private final HttpServer server;
    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();

    /** Starts on 127.0.0.1 with a free port, with every area's endpoints registered. */
    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        // each area registers here, one line each: e.g. InitApi.register(s);
        InitApi.register(s);
        LoginApi.register(s);
        ReportApi.register(s);
        AssistantApi.register(s);
        ExtensionApi.register(s);
        PayApi.register(s);
        return s;
    }

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                HttpHandler h = routes.get(ex.getRequestURI().getPath());
                try {
                    if (h != null) h.handle(ex);
                    else reply(ex, 404, "{\"code\":404,\"msg\":\"no route " + ex.getRequestURI().getPath() + "\"}");
                } finally {
                    ex.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** e.g. http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Routes a path (e.g. "/api/login") to a handler. */
    public void route(String path, HttpHandler handler) {
        routes.put(path, handler);
    }

    /** Bodies read so far, per exchange (HttpExchange attributes are shared by the whole context). */
    private static final Map<HttpExchange, String> BODIES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<HttpExchange, String>());

    /** The request body as text; read once and kept, so params() and body() both work. */
    public static String body(HttpExchange ex) throws IOException {
        Object kept = BODIES.get(ex);
        if (kept == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            kept = new String(out.toByteArray(), StandardCharsets.UTF_8);
            BODIES.put(ex, (String) kept);
        }
        return (String) kept;
    }

    /** Query parameters, then url-encoded form fields of the body. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) decode(body(ex), map);
        return map;
    }

    private static void decode(String s, Map<String, String> map) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    public static void reply(HttpExchange ex, String json) throws IOException {
        reply(ex, 200, json);
    }

    public static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
