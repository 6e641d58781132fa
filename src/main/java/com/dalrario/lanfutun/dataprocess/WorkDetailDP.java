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
    public static Map getWorkDetails(String id, String token, Context context) {
        Map map = ShopApi.getGoodContent(id, token, context);
        return map;
    }
    public static Map getWorkContent(String id, String token, Context context) {
        Map map = ShopApi.getGoodDetail(id, token, context);
        return map;
    }

    /**
     * min_score and max_score are strings that bound the comment score filter. pageNo selects the
     * page.
     */
    public static ArrayList getWorkEvsluate(String content, String min_score, String max_score, int pageNo, Context context) {
        ArrayList arrayList = ShopApi.getGoodComments(content, min_score, max_score, pageNo, context);
        return arrayList;
    }


}
