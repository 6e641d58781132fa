package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * A created tunb order, handed on to the pay screen in an intent.
 */
public class LFTTunbOrderBean extends LFTBean {
}
