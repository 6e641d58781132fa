package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Account found by a phone number; no screen reads its fields.
 */
public class UserAccountBean extends LFTBean {
}
