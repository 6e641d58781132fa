package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.ShopApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的商铺数据处理
 */
public class MyShopDP {
    public static Map getShopInfo(Context context) {
        // getShopInfo and getShopDetail call different endpoints.
        return ShopApi.getShop(context);
    }

    public static Map getShopDetail(Context context) {
        return ShopApi.getMyShop(context);
    }

    //铺子设置
    public static String[] postShopInfo(String title,String intro,String imageup,String tagsarr,String skillids,String concats,String pos,Context context) {
        // All shop settings are sent as strings; tagsarr and skillids are passed as given.
        return ShopApi.postShopInfo(title,intro,imageup,tagsarr,skillids,concats,pos,context);
    }

    //企业/个体户认证
    public static String[] postPriseAuth(String idcard_front, String idcard_later,String idcard_info,String idcard_up,String type,String uname,String license_type,String licenseno_up, String licenseimage_up,String opinion,Context context) {
        // Enterprise or individual-business verification. type distinguishes the two.
        return ShopApi.submitEnterpriseAuth(idcard_front,idcard_later,idcard_info,idcard_up,type,uname,license_type,licenseno_up,licenseimage_up,opinion,context);
    }

    public static void changeShopStatus(Context context) {
         // Toggles the shop status with no arguments and returns nothing.
         ShopApi.changeShopStatus(context);
    }

    //请求上传铺子背景
    public static String saveShopBg(String url,Context context) {
        // Uploads the shop background from url.
        return ShopApi.uploadShopBg(url,context);
    }

    //查看铺子擅长
    public static ArrayList getShopSkill(Context context) {
        // Lists the shop's skills.
        return ShopApi.getShopSkills(context);
    }
}
