/*
 * Paging metadata: current page, last page, page size and item total, the from and to item
 * positions, and next and previous page URLs as strings.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTPageBean extends LFTBean {
    public int last_page;
    public String next_page_url;
    public String prev_page_url;
    public int from;
    public int to;
    public int current_page;
    public int per_page;
    public int total;
}
