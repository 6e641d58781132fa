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
    public static String[] realNameAuth(String realname, String cardNumber,String cardFrontSide,String cardBackSide, String validationImg, String type, Context context) {
        // Returns the API's string-array result as is; this class adds no checks.
        return AuthApi.realnameAuth(realname,cardNumber,cardFrontSide,cardBackSide,validationImg,type,context);
    }
    //查看实名认证信息    *
    public static Map realnameAuthInfo(Context context) {
        // Returns the current user's real-name record as a raw Map.
        return AuthApi.getRealnameInfo(context);
    }
    //添加支付宝    *
    public static String[] addAlipay(String alipayName, String alipayAccount,String confirmAlipayAccount,Context context) {
        // Submits an Alipay account under the given account name; the account is typed twice.
        return AuthApi.alipayAuth(alipayName,alipayAccount,confirmAlipayAccount,context);
    }
    //查看支付宝认证信息列表    *
    public static ArrayList alipayAuthList(Context context) {
        return AuthApi.getAlipayList(context);
    }
    /**
     * 验证支付宝认证金额
     * @param cash 验证金额
     * @param authId 记录id
     */
    public static String[] verifyAlipayAuthCash(String cash, String authId, Context context) {
        // authId identifies the pending Alipay record that cash is checked against.
        return AuthApi.verifyAlipayCash(cash,authId,context);
    }
}
