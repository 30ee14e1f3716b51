/* Stand-in: an HTTP device-management server (DMS) for local runs and tests, not part of the program. */
package com.valdanix.stubs.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device-management server stand-in on the JDK's HttpServer, with an in-memory store.
 * Every answer is {"rc":0,"err":null,"ret":...}; a bad request gets rc 1 and an err text.
 * <pre>
 * GET  /device/status?deviceId=X  ret: {"deviceId":"X","nodeId":"n1","connected":true} or null
 * POST /device/status             body: such an object; stored/replaced by deviceId; ret null
 * GET  /device/tenant?deviceId=X  ret: [{"deviceId":"X","tenantId":"t1"}, ...] ([] when none)
 * POST /device/tenant             body: such an object; binding added; ret null
 * </pre>
 * Port: system property {@code dms.port}, default 8090. Start-up data: system property
 * {@code dms.data} (or the first argument of main) naming a file {"status":[...],"tenants":[...]}.
 */
public final class DmsServer {

    private static final Map<String, JSONObject> STATUS = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> TENANTS = new ConcurrentHashMap<>();

    private DmsServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port); read the port with {@link #port(HttpServer)}. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", DmsServer::handle);
        server.start();
        return server;
    }

    public static int port(HttpServer server) {
        return server.getAddress().getPort();
    }

    public static int portFromProperties() {
        return Integer.getInteger("dms.port", 8090);
    }

    public static void putStatus(String deviceId, String nodeId, boolean connected) {
        JSONObject status = new JSONObject(true);
        status.put("deviceId", deviceId);
        status.put("nodeId", nodeId);
        status.put("connected", connected);
        STATUS.put(deviceId, status);
    }

    public static void putTenant(String deviceId, String tenantId) {
        JSONObject binding = new JSONObject(true);
        binding.put("deviceId", deviceId);
        binding.put("tenantId", tenantId);
        addBinding(binding);
    }

    /** Empties the store. */
    public static void clear() {
        STATUS.clear();
        TENANTS.clear();
    }

    /** Loads {"status":[...status objects...],"tenants":[...binding objects...]} into the store. */
    public static void load(Path file) throws IOException {
        JSONObject data = JSON.parseObject(Files.readString(file, StandardCharsets.UTF_8));
        JSONArray status = data.getJSONArray("status");
        if (status != null) {
            for (int i = 0; i < status.size(); i++) {
                JSONObject s = status.getJSONObject(i);
                STATUS.put(s.getString("deviceId"), s);
            }
        }
        JSONArray tenants = data.getJSONArray("tenants");
        if (tenants != null) {
            for (int i = 0; i < tenants.size(); i++) {
                addBinding(tenants.getJSONObject(i));
            }
        }
    }

    private static void addBinding(JSONObject binding) {
        TENANTS.computeIfAbsent(binding.getString("deviceId"), k -> new CopyOnWriteArrayList<>()).add(binding);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(method)) {
                String deviceId = queryParam(exchange, "deviceId");
                if (deviceId == null) {
                    reply(exchange, 200, 1, "deviceId is missing", null);
                } else if ("/device/status".equals(path)) {
                    reply(exchange, 200, 0, null, STATUS.get(deviceId));
                } else if ("/device/tenant".equals(path)) {
                    reply(exchange, 200, 0, null, new ArrayList<>(TENANTS.getOrDefault(deviceId, List.of())));
                } else {
                    reply(exchange, 404, 1, "no such route: GET " + path, null);
                }
            } else if ("POST".equals(method) && ("/device/status".equals(path) || "/device/tenant".equals(path))) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject object = JSON.parseObject(body);
                if (object == null || object.getString("deviceId") == null) {
                    reply(exchange, 200, 1, "body must be a JSON object with a deviceId", null);
                } else if ("/device/status".equals(path)) {
                    STATUS.put(object.getString("deviceId"), object);
                    reply(exchange, 200, 0, null, null);
                } else {
                    addBinding(object);
                    reply(exchange, 200, 0, null, null);
                }
            } else {
                reply(exchange, 404, 1, "no such route: " + method + " " + path, null);
            }
        } catch (RuntimeException e) {
            reply(exchange, 200, 1, "bad request: " + e.getMessage(), null);
        }
    }

    private static String queryParam(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(pair.substring(0, eq))) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int httpStatus, int rc, String err, Object ret) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rc", rc);
        answer.put("err", err);
        answer.put("ret", ret);
        byte[] bytes = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        String data = args.length > 0 ? args[0] : System.getProperty("dms.data");
        if (data != null) {
            load(Path.of(data));
        }
        HttpServer server = start(portFromProperties());
        System.out.println("DMS stand-in ready on http://127.0.0.1:" + port(server));
    }
}
