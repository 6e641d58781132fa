/*
 * Bean for IM login info: userId and token default to empty strings, and code is an int.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTIMInfoBean extends LFTBean {
    public String userId = "";
    public int code;
    public String token = "";
}
