/*
 * Stand-in for the app's backend and web host, which cannot be had here: a small HTTP server on
 * loopback (JDK HttpServer) that keeps its state in memory, starting from stubs/server/seed.json,
 * and computes every answer from that state and the request. Backend paths live under /api/ and
 * answer in the envelope {"code":1000,"message":…,"data":…}; the token comes as the token
 * parameter. Each area's paths are registered by its *Routes class.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    public static final int PORT = 28731;
    public static final int OK = 1000;
    static final String SEED = "stubs/server/seed.json";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One path's handler; what it returns is the envelope's data, unless it is a Raw answer. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A refused call: the envelope carries code and message, and data stays an empty object. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, outside the envelope: pages, files, the map web service. */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, String body) {
            this(contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    JsonObject db;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        reset();
        route("/files/", request -> {
            byte[] file = files.get(request.path.substring("/files/".length()));
            if (file == null) {
                throw new Fail(404, "没有这个文件");
            }
            return new Raw("application/octet-stream", file);
        });
        SessionRoutes.register(this);
        DiscoverRoutes.register(this);
        ProfileRoutes.register(this);
        ProviderRoutes.register(this);
        MoneyRoutes.register(this);
        OrderRoutes.register(this);
        WebRoutes.register(this);
        LegacyRoutes.register(this);
        http.start();
    }

    /** Starts the server on PORT once per process and returns it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(PORT);
        }
        return running;
    }

    /** Back to the seed data: every session and upload is forgotten. */
    public synchronized void reset() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        files.clear();
    }

    /** Registers a path: "user/login" is served under /api/, a path starting with "/" as it is. */
    public void route(String path, Route route) {
        routes.put(path.startsWith("/") ? path : "/api/" + path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        synchronized (this) {
            String path = exchange.getRequestURI().getPath();
            Route route = path.startsWith("/files/") ? routes.get("/files/") : routes.get(path);
            try {
                if (route == null) {
                    status = 404;
                    throw new Fail(404, "没有这个接口");
                }
                answer = envelope(OK, "ok", route.handle(new Request(exchange, this)));
            } catch (Fail fail) {
                answer = envelope(fail.code, fail.getMessage(), new JsonObject());
            } catch (Exception e) {
                answer = envelope(500, String.valueOf(e), new JsonObject());
            }
        }
        byte[] body;
        String type;
        if (answer instanceof Raw) {
            body = ((Raw) answer).body;
            type = ((Raw) answer).contentType;
        } else {
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object envelope(int code, String message, Object data) {
        if (data instanceof Raw) {
            return data;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return envelope;
    }

    // ---- state helpers shared by the routes ----

    /** The named table of the state, made empty when the seed has none. */
    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The first row of the table whose field equals value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        for (JsonElement row : table(table)) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** All rows of the table whose field equals value. */
    public JsonArray filter(String table, String field, Object value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the row with the next free id and returns it. */
    public JsonObject insert(String table, JsonObject row) {
        int id = 1;
        for (JsonElement r : table(table)) {
            id = Math.max(id, r.getAsJsonObject().get("id").getAsInt() + 1);
        }
        row.addProperty("id", id);
        table(table).add(row);
        return row;
    }

    public JsonObject user(int uid) {
        return find("users", "uid", uid);
    }

    /** One page of the rows as the app's page beans read it (current_page, last_page, total, data...). */
    public static JsonObject page(JsonArray rows, int page, int perPage) {
        int total = rows.size();
        int lastPage = Math.max(1, (total + perPage - 1) / perPage);
        int from = (page - 1) * perPage;
        JsonArray data = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + perPage, total); i++) {
            data.add(rows.get(i));
        }
        JsonObject p = new JsonObject();
        p.addProperty("current_page", page);
        p.addProperty("last_page", lastPage);
        p.addProperty("per_page", perPage);
        p.addProperty("total", total);
        p.addProperty("from", data.size() > 0 ? from + 1 : 0);
        p.addProperty("to", from + data.size());
        p.add("next_page_url", page < lastPage ? new JsonPrimitive("?page=" + (page + 1)) : null);
        p.add("prev_page_url", page > 1 ? new JsonPrimitive("?page=" + (page - 1)) : null);
        p.add("data", data);
        return p;
    }

    /** Keeps an uploaded file and returns the address the app reaches it at. */
    public String saveFile(String name, byte[] content) {
        String stored = (files.size() + 1) + "-" + name;
        files.put(stored, content);
        return "http://127.0.0.1:" + PORT + "/files/" + stored;
    }

    /** The answer of a call that only says it went through. */
    static JsonObject result() {
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        return result;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
