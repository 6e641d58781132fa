package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.GoodsApi;

import java.util.ArrayList;

/**
 * 订单处理
 */
public class OrderDP {
    public static ArrayList getGoodOrder(String status,String seltype,String ordertype, int page, Context context) {
       // Orders the user bought, filtered by status, seltype and ordertype.
       return GoodsApi.getMyBuyGoods(status,seltype,ordertype,page,context);
    }

    public static ArrayList getSaleOrder(String status,String seltype,String ordertype, int page, Context context) {
        // Same filters as the buy list, for the user's sales.
        return GoodsApi.getMySaleGoods(status,seltype,ordertype,page,context);
    }
}
