/*
 * Holds one user's detail within an employ order, including contact, deadline, button state and
 * label, verification flags and cash as a string. Its realname field is an int here, while other
 * beans store realname as a String.
 */
package com.dalrario.lanfutun.net.bean;

public class EmployUserDetailBean extends LFTBean{

    public int user_id;
    public String username;
    public String nickname;
    public int realname;
    public String delivery_deadline;
    public String days;
    public int button_status;
    public String button_word;
    public int isEnterprise;
    public String status;
    public int complete;
    public String title;
    public String shop_id;
    public String employ_id;
    public int bank;
    public int alipay;
    public int email;
    public int applauseRate;
    public int type;
    public String card_type;
    public String mobile;
    public String avatar;
    public String cash;


}
