/*
 * Bean with one string field, ad_file, exposed through a getter and setter on top of LFTBean.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class BannerBean extends LFTBean {
    private String ad_file;

    public String getAd_file() {
        return ad_file;
    }

    public void setAd_file(String ad_file) {
        this.ad_file = ad_file;
    }
}
