/*
 * Paged order lists from GoodsApi. getGoodOrder returns goods the user bought and getSaleOrder
 * goods the user sold, both with the same type and status filters.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.GoodsApi;

import java.util.ArrayList;

/**
 * 订单处理
 */
public class OrderDP {
    public static ArrayList getGoodOrder(String type,String goodsStatus,String serviceStatus, int page, Context context) {
       // Orders the user bought, filtered by type, goodsStatus and serviceStatus.
       return GoodsApi.getMyBuyGoods(type,goodsStatus,serviceStatus,page,context);
    }

    public static ArrayList getSaleOrder(String type,String goodsStatus,String serviceStatus, int page, Context context) {
        return GoodsApi.getMySaleGoods(type,goodsStatus,serviceStatus,page,context);
    }
}
