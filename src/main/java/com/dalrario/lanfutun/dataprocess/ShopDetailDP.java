package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.ShopApi3;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商铺详情数据处理
 */
public class ShopDetailDP {

    //获取商屋详情
    public static Map getShopDetails(String shopid, Context context) {
        // Shop detail for shopid, returned as a raw Map.
        return ShopApi3.getShopDetail(shopid,context);
    }

    public static Map getuserDetail(String userid,Context context) {
        // User detail for userid, returned as a raw Map.
        return ShopApi3.getUserDetail(userid,context);
    }
    //雇佣: 服务，作品，案例的行业列表
    public static ArrayList getShopCate(String cateJson) {
        // Parses an industry list from cateJson locally, with no request.
        return ShopApi3.parseCategories(cateJson);
    }

    //商铺店铺作品
    public static ArrayList getShopWork(String shopId, int page,Context context) {
        // Works, services and cases all take the same shopId and page pair.
        return ShopApi3.getWorkList(shopId,page,context);
    }

    //商铺店铺服务
    public static ArrayList getShopService(String shopId, int page,Context context) {
        return ShopApi3.getServiceList(shopId,page,context);
    }

    //商铺店铺案例
    public static ArrayList getShopCase(String shopId, int page, Context context) {
        return ShopApi3.getSuccessCaseList(shopId,page,context);
    }

    //查询关注状态
    public static String collectStatus(String shopId,Context context) {
        // Collect status for shopId, returned as a string.
        return ShopApi3.getCollectStatus(shopId,context);
    }

    //添加关注
    public static int addShopFocus(String id,Context context) {
        // Collecting and uncollecting return an int status from the API.
        return ShopApi3.collectShop(id,context);
    }

    //取消关注
    public static int delShopFocus(String id,Context context) {
        return ShopApi3.cancelCollect(id,context);
    }

    //任务评价列表
    public static ArrayList taskCommentList(String shopId,String type, Context context) {
        // type is a String, sent as the list's type.
        return ShopApi3.getTaskCommentList(shopId,type,context);
    }

    //铺子评价
    public static Map getShopEval(String id, int page, String type, Context context) {
        // page is an int and type a String, both passed through.
        return ShopApi3.getCommentList(id,page,type,context);
    }

    public static ArrayList getShopEvalList(String evaldata) {
        // Parses cached comment data with no request.
        return ShopApi3.parseComments(evaldata);
    }
}
