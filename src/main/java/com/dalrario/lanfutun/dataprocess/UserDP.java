package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.UserApi2;

import java.util.ArrayList;
import java.util.Map;

/**
 * Static facade over UserApi2. Every method forwards its arguments and returns the API result
 * unchanged.
 */
public class UserDP {
    public static String[] userLogin(String account, String passwrod, Context context) {
        String data[] = UserApi2.login(account, passwrod, context);
        return data;
    }

    /**
     * Discards the returned user-info Map and keeps only the side effects of getUserInfo.
     */
    public static void oauthReLogin(Context context) {
        UserApi2.getUserInfo(context);
    }

    /**
     * Calls getAlipayAccounts and discards the result, so only that call's side effects remain.
     */
    public static void ReLogin(Context context) {
        UserApi2.getAlipayAccounts(context);
    }

    /**
     * Triggers UserApi2.refreshToken. Nothing is returned to the caller.
     */
    public static void userReLogin(Context context) {
        UserApi2.refreshToken(context);
    }

    /**
     * type and captcha are forwarded unchanged with the OAuth word and mobile number. The result
     * is the API's String array.
     */
    public static String[] oauthLogin(String oauthWord, String type, String mobile, String captcha, Context context) {
        String[] strings = UserApi2.oauthLogin(oauthWord, type, mobile, captcha, context);
        return strings;
    }

    public static Map getUserInfo(Context context) {
        return UserApi2.getUserInfo(context);
    }

    public static void userLoginOut(Context context) {
        UserApi2.logout(context);
    }

    public static void updateUserInfo(String nickName, String headImgUrl, String gender, Context context) {
        UserApi2.updateUserInfo(nickName, headImgUrl, gender, context);
    }

    public static String getBalance(Context context) {
        String result = UserApi2.getBalance(context);
        return result;
    }

    public static Map getMoneyConfig(Context context) {
        return UserApi2.getMoneyConfig(context);
    }

    public static ArrayList getBankAccount(Context context) {
        ArrayList arrayList = UserApi2.getBankAccounts(context);
        return arrayList;
    }

    /**
     * The amount travels as a string. The same token and cash password go straight to
     * UserApi2.cashOut.
     */
    public static String[] postCashOut(String token, String bankAmount, String type, String cashPwd, Context context) {
        String bankCash[] = UserApi2.cashOut(token, bankAmount, type, cashPwd, context);
        return bankCash;
    }

    public static ArrayList getAlipayAccount(Context context) {
        ArrayList arrayList = UserApi2.getAlipayAccounts(context);
        return arrayList;
    }

    /**
     * group selects a finance category within the paged list. Both ints are passed through
     * unchanged.
     */
    public static ArrayList getFinanceList(int pageNo, int group, Context context) {
        ArrayList arrayList = UserApi2.getFinanceList(pageNo, group, context);
        return arrayList;
    }

    public static Map getAboutUs(Context context) {
        return UserApi2.getAboutUs(context);
    }

    /**
     * The count methods below take an explicit token instead of reading the stored login.
     */
    public static Map myAcceptCount(String token, Context context) {
        return UserApi2.getMyAcceptCount(token, context);
    }

    public static Map indexCount(String token, Context context) {
        return UserApi2.getTaskIndexCount(token, context);
    }

    public static Map mySaleGoodsCount(String token, Context context) {
        return UserApi2.getSaleGoodsCount(token, context);
    }

    public static Map myBuyGoodsCount(String token, Context context) {
        return UserApi2.getBuyGoodsCount(token, context);
    }


}
