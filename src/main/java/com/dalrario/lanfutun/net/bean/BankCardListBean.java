/*
 * Holds one bank card record: owner ids, bank and deposit details, account number, names, status
 * and string timestamps; Serializable through LFTBean.
 */
package com.dalrario.lanfutun.net.bean;

public class BankCardListBean extends LFTBean {

    public int id;
    public int uid;
    public String bank_name;
    public String deposit_area;
    public String deposit_name;
    public String bank_account;
    public int status;
    public String created_at;
    public String updated_at;
    public String realname;
    public String username;


}
