/*
 * Bean for an order: int id and uid, string code and productid, and a float price.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTOrderBean extends LFTBean {
    public int id;
    public String code;
    public String productid;
    public float price;
    public int uid;
}
