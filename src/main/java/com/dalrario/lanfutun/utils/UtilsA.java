package com.dalrario.lanfutun.utils;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP calls of the static api layer. Every call returns the response body as text,
 * whatever the status code.
 */
public class UtilsA {
    /**
     * Created with the class; it holds no state, so all callers share it.
     */
    private static final UtilsA instance = new UtilsA();

    public static UtilsA getInstance() {
        return instance;
    }

    //GET, the params are already in the url
    public String getRequest(String url, Context context) throws IOException { return runGet(url, null); }

    //GET, the params go after the url, which ends in "?"
    public String getRequestWithParams(String url, Map<String, String> params, Context context) throws IOException { return runGet(url, params); }

    //表单 POST
    public String postForm(String url, List<? extends NameValuePair> params) throws IOException { return runForm(url, params); }

    //上传 multipart POST
    public String postMultipart(String url, MultipartEntity entity) throws IOException { return runEntity(url, entity); }

    // Appends the params URL-encoded as UTF-8; null params sends the url as it is.
    private static String runGet(String url, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder(url);
        if (params != null) {
            String sep = "";
            // Pairs follow the map's iteration order.
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = "&";
            }
        }
        return read((HttpURLConnection) new URL(query.toString()).openConnection());
    }

    // application/x-www-form-urlencoded, UTF-8
    private static String runForm(String url, List<? extends NameValuePair> params) throws IOException {
        return runEntity(url, new UrlEncodedFormEntity(params, "UTF-8"));
    }

    // POSTs the entity with its own Content-Type (the multipart one carries the boundary).
    private static String runEntity(String url, HttpEntity entity) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // With output on, HttpURLConnection sends the request as a POST.
        conn.setDoOutput(true);
        // The value comes from the entity. For the form entity this includes the UTF-8 charset;
        // for multipart it carries the boundary.
        conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
        OutputStream out = conn.getOutputStream();
        entity.writeTo(out);
        out.close();
        // The body is fully written and closed before the response is read.
        return read(conn);
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // Status 400 and up reads the error stream. That can be null when there is no body, which
        // gives an empty string.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
        }
        // Disconnected only after the body has been read.
        conn.disconnect();
        // Always decoded as UTF-8, whatever charset the response declares.
        return body.toString("UTF-8");
    }
}
