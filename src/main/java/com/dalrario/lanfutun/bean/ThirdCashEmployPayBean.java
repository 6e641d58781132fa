package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Third-party pay parameters of a hire order; no screen reads its fields.
 */
public class ThirdCashEmployPayBean extends LFTBean {
}
