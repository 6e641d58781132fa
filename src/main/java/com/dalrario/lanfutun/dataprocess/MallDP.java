package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.ShopApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商城数据处理
 */
public class MallDP {
    public static ArrayList getMallShop(String industry, String keyword, String pos, int order, Context context) {
        // Shop list filtered by industry, keyword and position, sorted by order.
        return ShopApi.getShopList(industry,keyword,pos,order,context);
    }
    public static Map getMallShop222(String sort, String word, int page, int nature_sort, int cate, Context context) {
        // Searches shops and returns the whole response as a Map.
        return ShopApi.getShopSearch(sort,word,page,nature_sort,cate,context);
    }

        /**
         * @param data 缓存的JSON串
         **/
    public static ArrayList getMallData(String data,Context context) {
        // Parses cached JSON only; context is not used.
        return ShopApi.parseShops(data);
    }

public static ArrayList getMallWork(int page,String word, String sort, String min_price, int cate,Context context ) {
        // Commodity list filtered by page, word, sort, minimum price and category.
        return ShopApi.getCommodityList(page,word,sort,min_price,cate,context);
        }

    public static ArrayList getShopColl(int page,Context context) {
      // Shops the user has collected, fetched page by page.
      return ShopApi.getMyCollectShops(page,context);
    }

    public static ArrayList hotShop(Context context,int myocounty) {
        // Hot shops; myocounty is passed straight through.
        return ShopApi.getHotShops(context,myocounty);
    }
}
