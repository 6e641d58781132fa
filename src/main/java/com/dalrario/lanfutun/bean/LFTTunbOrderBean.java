package com.dalrario.lanfutun.bean;

/**
 * A created tunb order, handed on to the pay screen in an intent, which reads it as an LFTOrderBean.
 */
public class LFTTunbOrderBean extends LFTOrderBean {
}
