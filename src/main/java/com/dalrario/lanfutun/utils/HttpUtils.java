package com.dalrario.lanfutun.utils;

import android.content.Context;

import java.io.IOException;

/**
 * The HTTP call RegisterDP makes; the same GET as UtilsA.
 */
public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();

    public static HttpUtils getInstance() {
        return instance;
    }

    //GET, the params are already in the url
    public String request(String url, Context context) throws IOException {
        return UtilsA.runGet(url, null);
    }
}
