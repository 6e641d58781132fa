package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Public detail of one user for the user home page; popularity is a score out of 100.
 */
public class UserFullInfoBean extends LFTBean {
    public int uid;
    public String avatar;
    public String nickname;
    public String realname;
    public int isRealname;
    public String introduce;
    public String mobile;
    public double latitude;
    public double longitude;
    public String cityname;
    /**
     * For example, 73 means a score of 73 out of 100.
     */
    public int popularity;

    public int getIsRealname() {
        return isRealname;
    }
}
