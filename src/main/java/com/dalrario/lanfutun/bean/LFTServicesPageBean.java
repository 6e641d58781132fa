package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

import java.util.ArrayList;

/**
 * One page of services; the client pages on while data is not empty.
 */
public class LFTServicesPageBean extends LFTPageBean {
    /**
     * An empty list ends paging. A missing field leaves it null, which needs its own check.
     */
    public ArrayList<LFTServicesBean> data;

    public static class LFTServicesBean extends LFTBean {
        public int id;
        public String title;
        public int pricelevel;
    }
}
