/*
 * Creates Retrofit service proxies that share one base URL, Gson conversion and RxJava 2 call
 * adaptation. The OkHttpClient given at construction is used as it is, or, when JSON is asked for,
 * a copy of it with an added interceptor.
 */
package com.dalrario.lanfutun.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services on one base URL with Gson and RxJava 2 over the shared OkHttpClient.
 */
public class RetrofitClient {

    private String baseUrl;
    private OkHttpClient okHttpClient;

    public RetrofitClient(String baseUrl, OkHttpClient okHttpClient) {
        this.baseUrl = baseUrl;
        this.okHttpClient = okHttpClient;
    }

    /**
     * This form leaves each request's Accept header as it is.
     */
    public <T> T build(Class<T> service) {
        return build(service, false);
    }

    /**
     * isJson asks the server for a JSON answer through the Accept header.
     */
    public <T> T build(Class<T> service, boolean isJson) {
        OkHttpClient client = okHttpClient;
        if (isJson) {
            // newBuilder gives a client that shares the original's connection pool and dispatcher,
            // so the shared client gains no interceptor; a new copy is built on each call with
            // isJson true.
            client = okHttpClient.newBuilder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // header replaces any Accept value already on the request instead of adding a
                    // second one.
                    return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
                }
            }).build();
        }
        // A new Retrofit instance is built on each call, so every service gets its own.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
