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
    public static ArrayList getShopCate(String eid) {
        // Parses an industry list from eid locally, with no request.
        return ShopApi3.parseCategories(eid);
    }

    //商铺店铺作品
    public static ArrayList getShopWork(String bid, int iid,Context context) {
        // Works, services and cases all take the same bid and iid pair.
        return ShopApi3.getWorkList(bid,iid,context);
    }

    //商铺店铺服务
    public static ArrayList getShopService(String bid, int iid,Context context) {
        return ShopApi3.getServiceList(bid,iid,context);
    }

    //商铺店铺案例
    public static ArrayList getShopCase(String bid, int iid, Context context) {
        return ShopApi3.getSuccessCaseList(bid,iid,context);
    }

    //查询关注状态
    public static String collectStatus(String taskid,Context context) {
        // Collect status for taskid, returned as a string.
        return ShopApi3.getCollectStatus(taskid,context);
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
    public static ArrayList taskCommentList(String taskid,String iid, Context context) {
        // iid is a String here, unlike the int iid of the shop lists.
        return ShopApi3.getTaskCommentList(taskid,iid,context);
    }

    //铺子评价
    public static Map getShopEval(String id, int page, String pagenum, Context context) {
        // page is an int and pagenum a String, both passed through.
        return ShopApi3.getCommentList(id,page,pagenum,context);
    }

    public static ArrayList getShopEvalList(String evaldata) {
        // Parses cached comment data with no request.
        return ShopApi3.parseComments(evaldata);
    }
}
