package com.dalrario.lanfutun.bean;

import java.util.ArrayList;

/**
 * One page of tunb coin movements.
 */
public class TunbFlowPageRequestBean extends LFTPageBean {
    /**
     * Null, not empty, when the reply has no data field.
     */
    public ArrayList<TunbFlowBean> data;
}
