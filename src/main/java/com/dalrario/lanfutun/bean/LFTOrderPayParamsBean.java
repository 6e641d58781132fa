/*
 * Bean bundling an LFTWechatPayParams object with the paytype and payParam strings, whose meanings
 * are noted on each field.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTOrderPayParamsBean extends LFTBean {
    public LFTWechatPayParams params;
    public String paytype; // 0为账户支付，1为微信
    public String payParam; // 微信支付对应的参数
}
