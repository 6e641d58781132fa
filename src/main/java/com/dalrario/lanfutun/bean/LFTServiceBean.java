/*
 * Bean for a service entry: int id, pricelevel and quick_type, plus productid, title, keywords,
 * distance and template, all kept as strings.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTServiceBean extends LFTBean {
    public int id;
    public String productid;
    public String title;
    public String keywords;
    public int pricelevel;
    public String distance;
    public String template;
    public int quick_type;
}
