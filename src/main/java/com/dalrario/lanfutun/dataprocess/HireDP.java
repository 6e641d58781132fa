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
     * @param title 标题
     * @param desc 描述
     * @param phone 联系电话
     * @param deadline 交付期限
     * @param price 赏金
     * @param employeeUid 接单人id
     * @param fileId 附件id
     * @param serviceId 服务id
     */
    public static Map createEmploy(String title, String desc, String phone, String deadline, String price, String employeeUid, String fileId, String serviceId, Context context) {
        // Creates an employ order from the given fields. The API returns the result as a Map.
        return EmployApi.createEmploy(title,desc,phone,deadline,price,employeeUid,fileId,serviceId,context);
    }

    //雇佣现金支付
    public static Map cashPayEmploy(String orderid,String employId,int payType,String password, Context context) {
        // payType is an int while the other fields are strings.
        return EmployApi.cashPayEmploy(orderid,employId,payType,password,context);
    }

    //第三方现金支付
    public static String ThirdCashEmployPay(String orderid,String employId,String pay_type,Context context) {
        // employId and pay_type are forwarded as strings to the third-party pay call.
        return EmployApi.thirdCashEmployPay(orderid,employId,pay_type,context);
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
    public static String[] employEvaluate(String orderid,String type,String comment,float speedScore,float qualityScore,float attitudeScore, Context context) {
        // The speed, quality and attitude scores are float ratings sent with the type and comment.
        return EmployApi.evaluateEmploy(orderid,type,comment,speedScore,qualityScore,attitudeScore,context);
    }

    /**
     *
     * @param orderid 订单id
     * @param employId 雇佣id
     * @param payType 支付方式
     */
    public static  void workEmployCreate(String orderid, String employId, String payType, Context context) {
         // The three arguments go to the same call as ThirdCashEmployPay, and nothing is returned.
         EmployApi.thirdCashEmployPay(orderid,employId,payType,context);
    }

    public static String fileUpload(String filePath, Context context) {
        // Uploads the file at filePath and returns the API's string result.
        return EmployApi.uploadFile(filePath,context);
    }
}
