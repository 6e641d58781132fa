package com.dalrario.lanfutun.utils;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * The HTTP calls UserApi2 makes; the same requests as UtilsA.
 */
public class HttpClientUtil {
    private static final HttpClientUtil instance = new HttpClientUtil();

    public static HttpClientUtil getInstance() {
        return instance;
    }

    //GET, the params go after the url, which ends in "?"
    public String doGet(String url, HashMap<String, String> params, Context context) throws IOException {
        return UtilsA.runGet(url, params);
    }

    public String doPost(String url, List<NameValuePair> params) throws IOException {
        return UtilsA.runForm(url, params);
    }

    public String doPostMultipart(String url, MultipartEntity entity) throws IOException {
        return UtilsA.runEntity(url, entity);
    }
}
