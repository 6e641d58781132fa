package com.dalrario.lanfutun.net.bean;

/**
 * The user's withdrawable cash; no screen reads its fields.
 */
public class UserCashBean extends LFTBean {
}
