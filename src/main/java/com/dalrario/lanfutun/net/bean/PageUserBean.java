/*
 * Page of users with pagination counters, next and previous page URLs, and the users.
 */
package com.dalrario.lanfutun.net.bean;

import com.dalrario.lanfutun.bean.LFTBaseUserBean;

import java.util.ArrayList;

public class PageUserBean extends LFTBean{

    public int current_page;
    public int from;
    public int last_page;
    public int per_page;
    /**
     * Typed Object so any JSON value, including null, can be kept.
     */
    public Object next_page_url;
    public Object prev_page_url;
    public int to;
    public int total;
    public ArrayList<LFTBaseUserBean> data;

}
