/*
 * Retrofit interface for Tencent location services, returning RxJava Observables wrapped in
 * TencentLBSHttpResponce. It covers reverse geocoding, forward geocoding and keyword suggestions;
 * each call needs the service key.
 */
package com.dalrario.lanfutun.net.api;

import com.dalrario.lanfutun.bean.LFTTencentLBSKeysResultBean;
import com.dalrario.lanfutun.net.bean.TencentAddressBean;
import com.dalrario.lanfutun.net.bean.TencentLocationBean;
import com.dalrario.lanfutun.net.response.TencentLBSHttpResponce;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LFTTencentLBSApi {

    /**
     * Reverse geocoding: the coordinate string goes in the location query parameter.
     */
    @GET("ws/geocoder/v1/")
    Observable<TencentLBSHttpResponce<TencentAddressBean>> getAddressByLocation(@Query("key") String key, @Query("location")  String location);

    /**
     * Same geocoder path as above, but the address query parameter selects lookup by name and the
     * result is a location.
     */
    @GET("ws/geocoder/v1/")
    Observable<TencentLBSHttpResponce<TencentLocationBean>> getLocationByName(@Query("key") String key, @Query("address")  String address);

    /**
     * Every entry of the map becomes a query parameter, so the caller must include the key and
     * search terms itself.
     */
    @GET("ws/place/v1/suggestion")
    Observable<TencentLBSHttpResponce<ArrayList<LFTTencentLBSKeysResultBean>>> searchByKeywords(@QueryMap Map<String ,Object> queryParameter);
}
