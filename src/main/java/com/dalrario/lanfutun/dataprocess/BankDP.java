/*
 * Static forwarders from the bank-card screens to BankAuthApi for listing banks, adding a card and
 * checking the verification amount.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.BankAuthApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行数据处理
 */
public class BankDP {
    public static ArrayList getBankList(Context context) {
        return BankAuthApi.getBankList(context);
    }

    /**
     * Makes the same BankAuthApi.getBankList call as getBankList, but returns the result typed as
     * List.
     */
    public static List getBankName(Context context) {
        return BankAuthApi.getBankList(context);
    }

    //添加银行卡
    public static String[] addBank(String depositName, String bankName, String accountNumber, String confirmAccountNumber, Context context) {
        // The account number is sent twice, as accountNumber and confirmAccountNumber.
        return BankAuthApi.bankAuth(depositName,bankName,accountNumber,confirmAccountNumber,context);
    }

    //验证银行卡
    public static String[] verifyBankAuthCash(String cash, String authId, Context context) {
        // cash is checked against the pending record authId.
        return BankAuthApi.verifyBankCash(cash,authId,context);
    }
}
