/*
 * Holds a login result: user id, avatar, name, token, IM password and IM info.
 */
package com.dalrario.lanfutun.net.bean;

public class LoginBean extends LFTBean {

    public int id;
    public String avatar = "";
    public String im_password = "";
    public IminfoBean iminfo = new IminfoBean();
    public String name = "";
    public String token = "";

    /**
     * Nested IM login info, created by default so iminfo is never null unless overwritten.
     */
    public static class IminfoBean {
        public int code;
        public String token = "";
        public String userId = "";
    }

}
