/*
 * Holds a user's public profile as plain public fields, keeping both uid and id, with getters that
 * return the fields as stored for the values screens read; the name, introduction and location
 * fields can also be read directly since all fields are public.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Public profile of a user, as lists and detail pages show it; isRealname 2 means verified.
 */
public class LFTBaseUserBean extends LFTBean {
    public int uid;
    public int id;
    public String nickname;
    public String realname;
    public int isRealname;
    public String avatar;
    public String introduce;
    public String title;
    public String card_number;
    public double latitude;
    public double longitude;

    public int getIsRealname() {
        return isRealname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntroduce() {
        return introduce;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
