package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.WorkApi;

import java.util.Map;

/**
 * 稿件稿件数据处理
 */
public class ManuscriptDP {
    //投稿中标
    public static String[] createWinBid(String taskid,String section, String phone, String description, Context context) {
        // Bids on taskid with a section, a phone and a description.
        return WorkApi.createWinBid(taskid,section,phone,description,context);
    }

    //文件上传
    public static String fileUpload(String url, Context context) {
        // Uploads the file at url and returns the API's string result.
        return WorkApi.uploadFile(url,context);
    }

    //工作稿件详情
    public static Map getWorkDetails(String workno, Context context) {
        return WorkApi.getWorkDetail(workno,context);
    }

    /**
     * 成果交付
     */
    public static String[] createDelivery(String workno,String file, String contents, String remarks, Context context) {
        // Delivers the results of work workno.
        return WorkApi.createDelivery(workno,file,contents,remarks,context);
    }

    /**
     * 交付维权
     */
    public static String[] deliveryRight(String workno,int workright, String rightimages, String rightusd, Context context) {
        // workright selects the claim kind; rightimages and rightusd go with it.
        return WorkApi.updateDeliveryRight(workno,workright,rightimages,rightusd,context);
    }

    /**
     * 订单评价
     */
    public static String[] putEvaluate(String taskid, String textnote, float grade1, float grade2, float grade3,String workno,String imagedata,  Context context) {
        // grade1 to grade3 are float ratings for the task and work.
        return WorkApi.submitEvaluate(taskid,textnote,grade1,grade2,grade3,workno,imagedata,context);
    }

    public static String[] putWinBid(String taskid,Context context) {
        // Submits a win bid for taskid.
        return WorkApi.getWinBid(taskid,context);
    }

    public static String[] deliveryAgree(String workno,String alusd,Context context) {
        // Confirms delivery of workno with the amount alusd.
        return WorkApi.updateDeliveryStatus(workno,alusd,context);
    }

    public static String agreementDetail(String workno,Context context) {
        // Agreement text for workno, returned as a String.
        return WorkApi.getAgreementDetail(workno,context);
    }

    public static Map guestDelivery(String workno,Context context) {
        return WorkApi.getGuestDelivery(workno,context);
    }

    public static Map agreeDelivery(String agreementid,String agreeno,Context context) {
        // Agrees to the agreement identified by both agreementid and agreeno.
        return WorkApi.agreeDelivery(agreementid,agreeno,context);
    }

    //任务评价
    public static Map getEvaluate(String evaluateid, Context context) {
        // Loads the evaluation identified by evaluateid.
        return WorkApi.getEvaluate(evaluateid,context);

    }
}
