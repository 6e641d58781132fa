/*
 * Bean holding an agreement's id, name and content text as public fields.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTAgreementBean extends LFTBean {
    public String content;
    public String name;
    public Integer id;
}
