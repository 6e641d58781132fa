/*
 * Service listings from RecommendApi. getIndexGood returns the hot services, and getGoodList
 * returns one page filtered by type, category and keyword.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.RecommendApi;

import java.util.ArrayList;

/**
 * 商品数据处理
 */
public class GoodDP {
    public static ArrayList getIndexGood(Context context) {
        return RecommendApi.getHotServices(context);
    }

    public static ArrayList getGoodList(int page, int type, int category, String keyword, Context context) {
        return RecommendApi.getServiceList(page,type,category,keyword,context);
    }
}
