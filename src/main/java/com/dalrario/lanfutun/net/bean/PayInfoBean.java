package com.dalrario.lanfutun.net.bean;

/**
 * Third-party pay parameters of a cash payment; no screen reads its fields.
 */
public class PayInfoBean extends LFTBean {
}
