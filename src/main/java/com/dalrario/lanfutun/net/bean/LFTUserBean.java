/*
 * Extends the base user with a tunb amount, balance, mobile, timestamps, tags and flags.
 */
package com.dalrario.lanfutun.net.bean;

import com.dalrario.lanfutun.bean.LFTBaseUserBean;

import java.util.ArrayList;

public class LFTUserBean extends LFTBaseUserBean {

    public Double tunb;
    public String balance = "";
    public String created_at = "";
    public String mobile = "";
    public int wechat_status = 0;
    public String updated_at = "";

    public boolean isRealName (){
        // Reads the isRealname field inherited from LFTBaseUserBean; only the value 2 counts as
        // real-name verified.
        return (isRealname == 2);
    }

    public String getTunbString(){
        // Formats tunb to two decimals in the default locale, for example 3.456 becomes 3.46; a
        // null tunb yields the text null.
        String temp = String.format("%.2f", tunb);
        return temp;
    }

    public ArrayList<String> tag = new ArrayList<String>();
    public int iskeke = 0;
}
