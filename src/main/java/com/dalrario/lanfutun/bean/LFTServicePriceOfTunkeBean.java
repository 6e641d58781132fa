package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * A tunke offering one service: who, where, and the price (starting fee = minquantity × unitprice).
 */
public class LFTServicePriceOfTunkeBean extends LFTBean {
    public int uid;
    public String nickname;
    public String realname;
    public int isRealname;
    public String avatar;
    /**
     * For example, unitprice 50 with minquantity 3 gives a starting fee of 150.
     */
    public float unitprice;
    public int minquantity;
    public String pricerule;
    public double latitude;
    public double longitude;
}
