package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.ShopApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商城数据处理
 */
public class MallDP {
    public static ArrayList getMallShop(String shopName, String cateId, String shopDesc, int page, Context context) {
        // Shop list filtered by shop name, category and description, one page at a time.
        return ShopApi.getShopList(shopName,cateId,shopDesc,page,context);
    }
    public static Map searchMallShop(String shopName, String cateId, int isNew, int goodOrder, int page, Context context) {
        // Searches shops and returns the whole response as a Map.
        return ShopApi.getShopSearch(shopName,cateId,isNew,goodOrder,page,context);
    }

        /**
         * @param data 缓存的JSON串
         **/
    public static ArrayList getMallData(String data,Context context) {
        // Parses cached JSON only; context is not used.
        return ShopApi.parseShops(data);
    }

public static ArrayList getMallWork(int type,String title, String cateId, String desc, int page,Context context ) {
        // Commodity list filtered by type, title, category and description, one page at a time.
        return ShopApi.getCommodityList(type,title,cateId,desc,page,context);
        }

    public static ArrayList getShopColl(int page,Context context) {
      // Shops the user has collected, fetched page by page.
      return ShopApi.getMyCollectShops(page,context);
    }

    public static ArrayList hotShop(Context context,int type) {
        // Hot shops; type is passed straight through.
        return ShopApi.getHotShops(context,type);
    }
}
