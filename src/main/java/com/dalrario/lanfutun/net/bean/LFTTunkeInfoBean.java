/*
 * Holds a user id, iskeke flag and keywords string, defaulting to 0, 0 and empty.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTTunkeInfoBean extends LFTBean {

    public int uid = 0;
    public int iskeke = 0;
    public String keywords = "";

}
