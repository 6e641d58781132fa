package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.WorkApi;

import java.util.Map;

/**
 * 稿件稿件数据处理
 */
public class ManuscriptDP {
    //投稿中标
    public static String[] createWinBid(String desc,String taskId, String fileId, String price, Context context) {
        // Bids on taskId with a description, a file and a price.
        return WorkApi.createWinBid(desc,taskId,fileId,price,context);
    }

    //文件上传
    public static String fileUpload(String filePath, Context context) {
        // Uploads the file at filePath and returns the API's string result.
        return WorkApi.uploadFile(filePath,context);
    }

    //工作稿件详情
    public static Map getWorkDetails(String workno, Context context) {
        return WorkApi.getWorkDetail(workno,context);
    }

    /**
     * 成果交付
     */
    public static String[] createDelivery(String desc,String taskId, String fileId, String complete, Context context) {
        // Delivers the results for task taskId.
        return WorkApi.createDelivery(desc,taskId,fileId,complete,context);
    }

    /**
     * 交付维权
     */
    public static String[] deliveryRight(String workno,int type, String desc, String taskId, Context context) {
        // type selects the claim kind; desc and taskId go with it.
        return WorkApi.updateDeliveryRight(workno,type,desc,taskId,context);
    }

    /**
     * 订单评价
     */
    public static String[] putEvaluate(String taskid, String comment, float speedScore, float qualityScore, float attitudeScore,String type,String workno,  Context context) {
        // The speed, quality and attitude scores are float ratings for the task and work.
        return WorkApi.submitEvaluate(taskid,comment,speedScore,qualityScore,attitudeScore,type,workno,context);
    }

    public static String[] putWinBid(String workno,Context context) {
        // Sets workno as the winning bid.
        return WorkApi.getWinBid(workno,context);
    }

    public static String[] deliveryAgree(String workno,String status,Context context) {
        // Sets the delivery state of workno to status.
        return WorkApi.updateDeliveryStatus(workno,status,context);
    }

    public static String agreementDetail(String codeName,Context context) {
        // Agreement text for codeName, returned as a String.
        return WorkApi.getAgreementDetail(codeName,context);
    }

    public static Map guestDelivery(String taskId,Context context) {
        return WorkApi.getGuestDelivery(taskId,context);
    }

    public static Map agreeDelivery(String taskId,String id,Context context) {
        // Agrees to the delivery id of task taskId.
        return WorkApi.agreeDelivery(taskId,id,context);
    }

    //任务评价
    public static Map getEvaluate(String workno, Context context) {
        // Loads the evaluation of work workno.
        return WorkApi.getEvaluate(workno,context);

    }
}
