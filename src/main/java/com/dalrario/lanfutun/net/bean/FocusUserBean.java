/*
 * Page of followed users with Laravel-style pagination counters and the users themselves.
 */
package com.dalrario.lanfutun.net.bean;

import com.dalrario.lanfutun.bean.LFTBaseUserBean;

import java.util.ArrayList;

public class FocusUserBean extends LFTBean{

    public int current_page;
    public int from;
    public int last_page;
    public int per_page;
    public int to;
    public int total;
    public ArrayList<LFTBaseUserBean> data;

}
