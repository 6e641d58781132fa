/*
 * Carries one price enquiry as public fields with a setter for each, so a screen can fill it field
 * by field before passing it on; it has no getters, so readers use the fields directly.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Price enquiry about one service of a seller; passed between screens in intents.
 */
public class LFTEnquiryPriceBean extends LFTBean {
    public int sellerid;
    public String sellername;
    /**
     * A float, so decimal prices such as 0.1 are held only approximately.
     */
    public float price;
    public int goodsid;
    public String goodsname;
    public String goodsdetail;
    public int requestid;

    public void setSellerid(int sellerid) {
        this.sellerid = sellerid;
    }

    public void setSellername(String sellername) {
        this.sellername = sellername;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setGoodsid(int goodsid) {
        this.goodsid = goodsid;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setGoodsdetail(String goodsdetail) {
        this.goodsdetail = goodsdetail;
    }

    public void setRequestid(int requestid) {
        this.requestid = requestid;
    }
}
