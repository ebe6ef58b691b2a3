/*
 * Routes every /api/ request through answer, which chooses by method and path. GET lists devices
 * or returns one, POST /api/http goes to http for the device calls, and other POSTs under the
 * device path go to user. All of them share one insertion-ordered map guarded by the object's
 * lock. A null answer becomes HTTP 404 with {"error":404}, while error objects from user and http
 * go out as 200; del returns the removed object itself rather than a copy.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's HTTP cloud, which can't be had here: a small server on 127.0.0.1 that
 * keeps the user's devices in memory and answers the calls the app makes. Sign-in is not rebuilt,
 * so the Authorization header is not checked. By itself: {@code CloudServer <port>} (0 takes a
 * free port) prints its address and serves until stopped.
 */
public class CloudServer {
    private static final String DEVICE = "/api/user/device";
    private static final String[] FIELDS = {"name", "group", "deviceid", "apikey"};
    private final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
    private final HttpServer server;
    private int lastId;

    public CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String text = read(exchange.getRequestBody());
                JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                JsonElement reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
                byte[] bytes = (reply == null ? "{\"error\":404}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).address());
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The stored device itself, or null.
     */
    public synchronized JsonObject device(String deviceid) {
        return devices.get(deviceid);
    }

    /**
     * Answers one call of the protocol; null stands for HTTP 404.
     */
    public synchronized JsonElement answer(String method, String path, JsonObject body) {
        if (method.equals("GET") && path.equals(DEVICE)) {
            JsonArray list = new JsonArray();
            for (JsonObject device : devices.values()) {
                list.add(device.deepCopy());
            }
            return list;
        }
        if (method.equals("GET") && path.startsWith(DEVICE + "/")) {
            JsonObject device = devices.get(path.substring(DEVICE.length() + 1));
            return device == null ? null : device.deepCopy();
        }
        if (method.equals("POST") && path.equals("/api/http")) {
            return http(body);
        }
        if (method.equals("POST") && path.startsWith(DEVICE + "/")) {
            return user(path.substring(DEVICE.length() + 1), body);
        }
        return null;
    }

    /**
     * add, del and update of the user's devices; each needs all four fields.
     */
    private JsonObject user(String action, JsonObject body) {
        for (String field : FIELDS) {
            if (text(body, field).isEmpty()) {
                return error(field + " is required");
            }
        }
        String deviceid = text(body, "deviceid");
        JsonObject device = devices.get(deviceid);
        if (action.equals("add")) {
            if (device != null) {
                return error("device " + deviceid + " already exists");
            }
            device = new JsonObject();
            device.addProperty("_id", String.format("%024x", ++lastId));
            for (String field : FIELDS) {
                device.add(field, body.get(field));
            }
            device.addProperty("online", false);
            device.addProperty("createdAt", java.time.Instant.now().toString());
            device.addProperty("__v", 0);
            devices.put(deviceid, device);
            return device.deepCopy();
        }
        if (device == null || !text(device, "apikey").equals(text(body, "apikey"))) {
            return error("no device " + deviceid + " with this apikey");
        }
        if (action.equals("del")) {
            return devices.remove(deviceid);
        }
        if (action.equals("update")) {
            device.add("name", body.get("name"));
            device.add("group", body.get("group"));
            return device.deepCopy();
        }
        return null;
    }

    /**
     * The device API: update, query and register, each checked against the stored apikey.
     */
    private JsonObject http(JsonObject body) {
        JsonObject device = devices.get(text(body, "deviceid"));
        if (device == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("error", 404);
            return reply;
        }
        if (!text(device, "apikey").equals(text(body, "apikey"))) {
            JsonObject reply = device.deepCopy();
            reply.addProperty("error", 403);
            return reply;
        }
        String action = text(body, "action");
        JsonObject reply = new JsonObject();
        if (action.equals("update")) {
            device.add("params", body.get("params"));
            reply = device.deepCopy();
        } else if (action.equals("query")) {
            reply.addProperty("deviceid", text(device, "deviceid"));
            reply.add("params", device.get("params"));
        } else if (action.equals("register")) {
            device.addProperty("online", true);
        } else {
            return error("unknown action " + action);
        }
        reply.addProperty("error", 0);
        return reply;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return reply;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
