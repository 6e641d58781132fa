/*
 * Static forwarders to ShopApi for the user's own shop: reading shop data, saving settings,
 * enterprise verification, toggling status, uploading a background and listing skills. None of
 * them keeps state, and each returns ShopApi's result as it comes.
 */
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
        return ShopApi.getShop(context);
    }

    /**
     * Calls ShopApi.getMyShop, which is a different call from the ShopApi.getShop used by
     * getShopInfo.
     */
    public static Map getShopDetail(Context context) {
        return ShopApi.getMyShop(context);
    }

    //铺子设置
    public static String[] postShopInfo(String shopId,String shopName,String shopDesc,String avatar,String tags,String province,String city,Context context) {
        // All shop settings are sent as strings; avatar and tags are passed as given.
        return ShopApi.postShopInfo(shopId,shopName,shopDesc,avatar,tags,province,city,context);
    }

    //企业/个体户认证
    public static String[] postPriseAuth(String companyName, String cateId,String employeeNum,String businessLicense,String beginAt,String province,String city,String address, String fileId,String website,Context context) {
        // Enterprise or individual-business verification.
        return ShopApi.submitEnterpriseAuth(companyName,cateId,employeeNum,businessLicense,beginAt,province,city,address,fileId,website,context);
    }

    /**
     * Returns nothing, so the caller gets no outcome from the status change.
     */
    public static void changeShopStatus(Context context) {
         ShopApi.changeShopStatus(context);
    }

    //请求上传铺子背景
    public static String saveShopBg(String filePath,Context context) {
        // Uploads the shop background from filePath.
        return ShopApi.uploadShopBg(filePath,context);
    }

    //查看铺子擅长
    public static ArrayList getShopSkill(Context context) {
        // Takes no shop id; the skills come from ShopApi's own lookup for the current user.
        return ShopApi.getShopSkills(context);
    }
}
