package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.AuthApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 实名认证数据处理
 */
public class AuthDP {
    //实名认证   *
    public static String[] realNameAuth(String truename, String number,String mobile,String validate, String pic_front, String pic_contrary, Context context) {
        // Returns the API's string-array result as is; this class adds no checks.
        return AuthApi.realnameAuth(truename,number,mobile,validate,pic_front,pic_contrary,context);
    }
    //查看实名认证信息    *
    public static Map realnameAuthInfo(Context context) {
        // Returns the current user's real-name record as a raw Map.
        return AuthApi.getRealnameInfo(context);
    }
    //添加支付宝    *
    public static String[] addAlipay(String alipay, String realname,String mobile,Context context) {
        // Submits an Alipay account bound to the given real name and mobile.
        return AuthApi.alipayAuth(alipay,realname,mobile,context);
    }
    //查看支付宝认证信息列表    *
    public static ArrayList alipayAuthList(Context context) {
        return AuthApi.getAlipayList(context);
    }
    /**
     * 验证支付宝认证金额
     * @param recordId 记录id
     * @param veriCash 验证码
     */
    public static String[] verifyAlipayAuthCash(String recordId, String veriCash, Context context) {
        // recordId identifies the pending Alipay record that veriCash is checked against.
        return AuthApi.verifyAlipayCash(recordId,veriCash,context);
    }
}
