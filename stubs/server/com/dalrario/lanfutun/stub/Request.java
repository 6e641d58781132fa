/*
 * Part of the stand-in backend server (see StubServer): one request's parameters, from the query,
 * a form body or a multipart body, and the logged-in user its token names.
 */
package com.dalrario.lanfutun.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts by part name: the file name and the bytes. */
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    final StubServer server;

    Request(HttpExchange exchange, StubServer server) throws IOException {
        this.server = server;
        path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                fileNames.put(name, fileName);
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    public String get(String name) {
        return params.get(name);
    }

    /** The parameter, refused with code 1061 when it is absent or empty. */
    public String need(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new StubServer.Fail(1061, "缺少参数 " + name);
        }
        return value;
    }

    public int getInt(String name, int fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
    }

    /** The user the token belongs to, refused with code 1002 without a valid token. */
    public JsonObject user() {
        Integer uid = server.tokens.get(params.get("token"));
        if (uid == null) {
            throw new StubServer.Fail(1002, "请先登录");
        }
        return server.user(uid);
    }
}
