/*
 * Holds a real-name verification record: name, card number, expiry, image paths, reason and
 * status.
 */
package com.dalrario.lanfutun.net.bean;

public class RealNameInfoBean extends LFTBean{

    public int id;
    public String realname;
    public String card_number;
    public String expirydata;
    public String card_front_side;
    public String card_back_dside;
    public String validation_img;
    public String reason;
    public int status;


}
