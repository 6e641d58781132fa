/*
 * Bean for one feedback item: int id, type and status, plus description, phone, reply text, and
 * creation and handling times as strings.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTFeedbackBean extends LFTBean {
    public int id;
    public int type;
    public String desc;
    public String phone;
    public String created_time;
    public String handle_time;
    public String replay;
    public int status;
}
