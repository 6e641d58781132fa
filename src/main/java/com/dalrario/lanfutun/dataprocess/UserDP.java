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
     * The platform, its user id, the nickname and sex are forwarded unchanged. The result is the
     * API's String array.
     */
    public static String[] oauthLogin(String platform, String uid, String nickName, String sex, Context context) {
        String[] strings = UserApi2.oauthLogin(platform, uid, nickName, sex, context);
        return strings;
    }

    public static Map getUserInfo(Context context) {
        return UserApi2.getUserInfo(context);
    }

    public static void userLoginOut(Context context) {
        UserApi2.logout(context);
    }

    public static void updateUserInfo(String qq, String weixin, String avatar, Context context) {
        UserApi2.updateUserInfo(qq, weixin, avatar, context);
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
     * The amount travels as a string. The cash-out type, account and cash password go straight to
     * UserApi2.cashOut.
     */
    public static String[] postCashOut(String cash, String type, String account, String cashPwd, Context context) {
        String bankCash[] = UserApi2.cashOut(cash, type, account, cashPwd, context);
        return bankCash;
    }

    public static ArrayList getAlipayAccount(Context context) {
        ArrayList arrayList = UserApi2.getAlipayAccounts(context);
        return arrayList;
    }

    /**
     * timeStatus selects a time range within the paged list. Both ints are passed through
     * unchanged.
     */
    public static ArrayList getFinanceList(int pageNo, int timeStatus, Context context) {
        ArrayList arrayList = UserApi2.getFinanceList(pageNo, timeStatus, context);
        return arrayList;
    }

    public static Map getAboutUs(Context context) {
        return UserApi2.getAboutUs(context);
    }

    /**
     * The count methods below take the type of the counts; the token comes from the stored login.
     */
    public static Map myAcceptCount(String type, Context context) {
        return UserApi2.getMyAcceptCount(type, context);
    }

    public static Map indexCount(String type, Context context) {
        return UserApi2.getTaskIndexCount(type, context);
    }

    public static Map mySaleGoodsCount(String type, Context context) {
        return UserApi2.getSaleGoodsCount(type, context);
    }

    public static Map myBuyGoodsCount(String type, Context context) {
        return UserApi2.getBuyGoodsCount(type, context);
    }


}
