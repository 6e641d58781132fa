/*
 * Static pass-throughs from callers to GoodsOrderApi for buying goods, paying, confirming receipt,
 * raising rights claims, commenting, and reading order, sale and comment details. Each method
 * makes one call and returns its result unchanged, and the class holds no state.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.GoodsOrderApi;

import java.util.Map;

public class WorkDP {

    public static Map buyGoods(String id, Context context) {
        Map map = GoodsOrderApi.buyGoods(id, context);
        return map;
    }

    /**
     * Balance payment takes payType as an int and returns a Map, while ThirdCashGoodsPay below
     * takes payType as a String and returns a String, so callers must convert between the two.
     */
    public static Map cashPayGoods(String id, int payType, String paypass, Context context) {
        Map map = GoodsOrderApi.cashPayGoods(id, payType, paypass, context);
        return map;
    }

    public static String ThirdCashGoodsPay(String id, String payType, Context context) {
        String string = GoodsOrderApi.thirdPartyPay(id, payType, context);
        return string;
    }

    public static Map buyGoodsDetail(String id, Context context) {
        Map map = GoodsOrderApi.getOrderDetail(id, context);
        return map;
    }

    public static String confirmGoods(String id, Context context) {
        String string = GoodsOrderApi.confirmGoods(id, context);
        return string;
    }

    /**
     * rights is an int code and content is the text; both are passed through as given.
     */
    public static String rightGoods(String id, int rights, String content, Context context) {
        String string = GoodsOrderApi.rightGoods(id, rights, content, context);
        return string;
    }

    /**
     * The three float ratings are positional (speed, quality, attitude). Reordering them still
     * compiles.
     */
    public static String[] commentGoods(String id, String type, String content, float speedScore, float qualityScore, float attitudeScore, Context context) {
        String[] strings = GoodsOrderApi.commentGoods(id, type, content, speedScore, qualityScore, attitudeScore, context);
        return strings;
    }

    public static Map saleGoodsDetail(String id, Context context) {
        return GoodsOrderApi.getSaleGoodsDetail(id, context);
    }

    public static Map getComment(String id, Context context) {
        return GoodsOrderApi.getGoodsComment(id, context);
    }
}
