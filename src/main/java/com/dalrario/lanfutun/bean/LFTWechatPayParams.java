package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;
import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay request fields from the server; "package" is a Java keyword, so it is packageX.
 */
public class LFTWechatPayParams extends LFTBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public long timestamp;
    @SerializedName("package")
    public String packageX;
    /**
     * sign is computed over the other fields, so they must reach the pay request unchanged.
     */
    public String sign;
}
