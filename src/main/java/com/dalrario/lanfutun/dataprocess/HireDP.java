package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.EmployApi;

import java.util.Map;

/**
 * 雇佣数据处理
 */
public class HireDP {

    /**
     * 雇佣下单
     * @param selid 服务id
     * @param servicetime 服务时间
     * @param servicedate 服务日期
     * @param note 备注
     * @param serviceman_id 接单人id
     * @param servicecontact 联系人
     * @param servicemobile 联系电话
     * @param address 地址
     */
    public static Map createEmploy(String selid, String servicetime, String servicedate, String note, String serviceman_id, String servicecontact, String servicemobile, String address, Context context) {
        // Creates an employ order from the given fields. The API returns the result as a Map.
        return EmployApi.createEmploy(selid,servicetime,servicedate,note,serviceman_id,servicecontact,servicemobile,address,context);
    }

    //雇佣现金支付
    public static Map cashPayEmploy(String orderid,String pay_type,int paypass,String code, Context context) {
        // paypass is an int while the other fields are strings.
        return EmployApi.cashPayEmploy(orderid,pay_type,paypass,code,context);
    }

    //第三方现金支付
    public static String ThirdCashEmployPay(String orderid,String issecure,String pay_type,Context context) {
        // issecure and pay_type are forwarded as strings to the third-party pay call.
        return EmployApi.thirdCashEmployPay(orderid,issecure,pay_type,context);
    }

    //获取雇佣订单详情
    public static Map employDetail(String orderid, Context context) {
        // Detail, user detail, service detail, work detail and comment detail are all looked up by
        // orderid.
        return EmployApi.getEmployDetail(orderid,context);
    }

    //获取雇佣需求用户订单详情
    public static  Map employUserDetail(String orderid, Context context) {
        return EmployApi.getEmployUserDetail(orderid,context);
    }

    //获取雇佣服务人订单详情
    public static Map employServiceDetail(String orderid, Context context) {
        return EmployApi.getEmployServiceDetail(orderid,context);

    }

    //获取雇佣工作详情
    public static Map employWorkDetail(String orderid, Context context) {
        return EmployApi.getEmployWorkDetail(orderid,context);

    }

    //获取雇佣评价详情
    public static Map employCommentDetail(String orderid, Context context) {
        return EmployApi.getEmployCommentDetail(orderid,context);

    }
    //雇佣处理
    public static String dealEmploy(String orderid, String action, Context context) {
        // action names the operation the API performs on the order.
        return EmployApi.dealEmploy(orderid,action,context);
    }

    //接受成果
    public static String acceptEmployWork(String orderid, Context context) {
        return EmployApi.acceptEmployWork(orderid,context);
    }

    //发起维权
    public static String employRights(String orderid,int rightsid,String note, Context context) {
        // rightsid selects the rights claim kind, and note carries its text.
        return EmployApi.employRights(orderid,rightsid,note,context);
    }

    //评价
    public static String[] employEvaluate(String orderid,String note,String images,float envr,float tech,float atti, Context context) {
        // envr, tech and atti are float ratings sent with the note and images.
        return EmployApi.evaluateEmploy(orderid,note,images,envr,tech,atti,context);
    }

    /**
     *
     * @param areaUp 面积
     * @param issurveyup 量房勘线
     * @param industryrequire 风格
     */
    public static  void workEmployCreate(String areaUp, String issurveyup, String industryrequire, Context context) {
         // The three arguments go to the same call as ThirdCashEmployPay, and nothing is returned.
         EmployApi.thirdCashEmployPay(areaUp,issurveyup,industryrequire,context);
    }

    public static String fileUpload(String url, Context context) {
        // Uploads the file at url and returns the API's string result.
        return EmployApi.uploadFile(url,context);
    }
}
