/*
 * Bean for a need record: consumer and team ids, names and phone, title, content, status and close
 * details, a double budget, latitude, longitude and address strings, numbered salesperson and
 * dealer ids, and creation and update stamps. All attachment ids sit together in one string.
 * created_by is a string while close_by is an int.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTNeedBean extends LFTBean {
    public int id;
    public int serviceid;
    public String title;
    public int status;
    public int consumer_id;
    public int consumer_teamid;
    public String consumer_name;
    public String consumer_teamname;
    public String consumer_tel;
    public String content;
    public double budget;
    public int consumer_type;
    public int close_by;
    public String close_reason;
    public int expected_uid;
    public String attachment_ids;

    public int salesperson1id;
    public int salesperson2id;
    public int dealer1id;
    public int dealer2id;

    public double latitude;
    public double longitude;
    public String mapaddress;
    public String service_address;
    public String created_at;
    public String created_by;
    public String updated_at;
    public int accepted1;
    public int accepted2;
}
