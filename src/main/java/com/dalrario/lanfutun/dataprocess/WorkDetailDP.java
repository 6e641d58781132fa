package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.ShopApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * Facade over ShopApi for goods detail and comments.
 */
public class WorkDetailDP {
    /**
     * The naming is crossed: getWorkDetails calls getGoodContent, and getWorkContent calls
     * getGoodDetail.
     */
    public static Map getWorkDetails(String type, String id, Context context) {
        Map map = ShopApi.getGoodContent(type, id, context);
        return map;
    }
    public static Map getWorkContent(String type, String id, Context context) {
        Map map = ShopApi.getGoodDetail(type, id, context);
        return map;
    }

    /**
     * type is the shop type, id the goods, sorts the comment order; pageNo selects the page.
     */
    public static ArrayList getWorkEvsluate(String type, String id, String sorts, int pageNo, Context context) {
        ArrayList arrayList = ShopApi.getGoodComments(type, id, sorts, pageNo, context);
        return arrayList;
    }


}
