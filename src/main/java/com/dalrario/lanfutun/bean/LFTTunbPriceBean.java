package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * A tunb product on sale: price yuan buys tunb coins.
 */
public class LFTTunbPriceBean extends LFTBean {
    public String productid;
    /**
     * For example, price 6 with tunb 60 means 6 yuan buys 60 coins.
     */
    public float price;
    public float tunb;
}
