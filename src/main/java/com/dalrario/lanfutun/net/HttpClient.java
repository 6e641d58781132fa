/*
 * Lazily created singleton that owns one OkHttpClient with 30-second timeouts and hands out
 * Retrofit-backed API interfaces. Every RetrofitClient it builds, for the app's service URL, the
 * Tencent LBS URL or any given URL, shares that single OkHttpClient. Base URLs come from string
 * resources through the MyApp instance.
 */
package com.dalrario.lanfutun.net;

import android.util.Log;

import com.dalrario.lanfutun.MyApp;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.net.api.LFTApi;
import com.dalrario.lanfutun.net.api.LFTTencentLBSApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClient {

    private OkHttpClient mOkHttpClient;
    /**
     * Applied in seconds to the connect, write and read timeouts alike.
     */
    private static final int TIMEOUT = 30;

    private HttpClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("okhttp", message);
            }
        });
        // With level NONE the interceptor emits nothing, so the logger above never receives
        // messages until the level is raised.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true) //自动重连
                .build();
    }

    /**
     * Builds a new RetrofitClient on each call, using the service_url string resource as the base
     * URL.
     */
    public RetrofitClient getRetrofitClient() {
        return getRetrofitClient(MyApp.getInstance().getString(R.string.service_url));
    }

    public LFTApi getDefault() {
        return getDefault(false);
    }

    /**
     * The isJson flag is passed straight through to RetrofitClient.build.
     */
    public LFTApi getDefault(boolean isJson) {
        return getRetrofitClient().build(LFTApi.class, isJson);
    }

    /**
     * Builds a fresh RetrofitClient on each call against the tencent_lbs_url resource, sharing the
     * same OkHttpClient.
     */
    public LFTTencentLBSApi getTencentLBSApi() {
        RetrofitClient tencentLBSRetrofitClient = new RetrofitClient(MyApp.getInstance().getString(R.string.tencent_lbs_url), mOkHttpClient);
        return tencentLBSRetrofitClient.build(LFTTencentLBSApi.class);
    }

    /**
     * Wraps any base URL with the shared OkHttpClient, without caching the result.
     */
    public RetrofitClient getRetrofitClient(String url) {
        return new RetrofitClient(url, mOkHttpClient);
    }


    public static HttpClient getInstance() {
        return SingletonHolder.httpClient;
    }


    /**
     * Holder idiom: the JVM creates the HttpClient only on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static HttpClient httpClient = new HttpClient();
    }

}
