/*
 * Page of a user's service prices with pagination counters and the price entries themselves.
 */
package com.dalrario.lanfutun.net.bean;

import java.util.List;

public class LFTUserServicePricePageBean extends LFTBean {

    public int current_page;
    public int from;
    public int last_page;
    public int per_page;
    public int to;
    public int total;

    /**
     * Each entry carries a service id and title, price level, template, rules, minimum quantity,
     * dates, unit price and state.
     */
    public List<ServicePriceBean> data;
    public static class ServicePriceBean extends LFTBean{

        public int id;
        public int uid;
        public int serviceid;
        public String servicetitle;
        public int pricelevel;
        public String template;
        public String pricerule;
        public int istimeout;
        public int minquantity;
        public String enddate;
        public String servertime;
        public float unitprice;
        public int state;
        public String created_at;

    }
}
