/*
 * Bean wrapping a list of LFTFeedbackBean items in data; it carries no page counters.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

import java.util.ArrayList;

public class LFTFeedbackPageBean extends LFTBean {
    public ArrayList<LFTFeedbackBean> data;
}
