/*
 * Bean for a locally stored user: a boxed uid that may be null, plus avatar and name.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTLocalDBUserBean extends LFTBean {
    public Integer uid;
    public String avatar;
    public String name;
}
