package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.BankAuthApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行数据处理
 */
public class BankDP {
    /**
     * Both getBankList and getBankName return the same bank list.
     */
    public static ArrayList getBankList(Context context) {
        return BankAuthApi.getBankList(context);
    }

    public static List getBankName(Context context) {
        return BankAuthApi.getBankList(context);
    }

    //添加银行卡
    public static String[] addBank(String cardnum, String realname, String bank, String mobile, Context context) {
        // Submits the card for binding. The result array comes straight from the API.
        return BankAuthApi.bankAuth(cardnum,realname,bank,mobile,context);
    }

    //验证银行卡
    public static String[] verifyBankAuthCash(String recordId, String amount, Context context) {
        // amount is checked against the pending record recordId.
        return BankAuthApi.verifyBankCash(recordId,amount,context);
    }
}
