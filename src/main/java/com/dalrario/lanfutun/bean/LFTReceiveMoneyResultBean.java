/*
 * Bean carrying a single float balance, as noted on the field.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTReceiveMoneyResultBean extends LFTBean {
    public float balance; //余额
}
