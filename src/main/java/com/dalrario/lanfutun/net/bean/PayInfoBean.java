package com.dalrario.lanfutun.net.bean;

import com.dalrario.lanfutun.bean.LFTWechatPayParams;

/**
 * Third-party pay parameters of a cash payment: the WeChat pay request fields.
 */
public class PayInfoBean extends LFTBean {
    /**
     * Read as the WeChat pay request; left null by Gson when the answer has no params.
     */
    public LFTWechatPayParams params;
}
