package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * The logged-in user's price of one service after a change; state 1 means on sale.
 */
public class LFTServicePriceSingleBean extends LFTBean {
    public int state;
    public float unitprice;
    public int minquantity;
    public String pricerule;
    /**
     * enddate is kept as the server's text and never parsed here.
     */
    public String enddate;
}
