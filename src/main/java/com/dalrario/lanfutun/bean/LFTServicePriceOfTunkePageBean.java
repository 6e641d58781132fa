package com.dalrario.lanfutun.bean;

import java.util.ArrayList;

/**
 * One page of tunke offering a service.
 */
public class LFTServicePriceOfTunkePageBean extends LFTPageBean {
    /**
     * Null, not empty, when the reply has no data field.
     */
    public ArrayList<LFTServicePriceOfTunkeBean> data;
}
