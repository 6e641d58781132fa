/*
 * Holds a balance string and a list of finance records.
 */
package com.dalrario.lanfutun.net.bean;

import java.util.ArrayList;

public class FinanceListBean extends LFTBean{
    public String balance;
    public ArrayList<FinanceBean> finance;

    public static class FinanceBean extends LFTBean{
        public int id;
        public int uid;
        /**
         * Declared as Object, so whatever JSON value arrives is kept as is.
         */
        public Object pay_account;
        public int pay_type;
        public int action;
        public String cash;
        public String pay_code;
        public String created_at;
        public Object updated_at;
    }
}
