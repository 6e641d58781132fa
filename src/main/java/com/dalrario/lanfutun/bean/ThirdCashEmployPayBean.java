package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Third-party pay parameters of a hire order: the Alipay order string.
 */
public class ThirdCashEmployPayBean extends LFTBean {
    /**
     * Hand the string on unchanged, because it carries its own signature.
     */
    public String payParam;
}
