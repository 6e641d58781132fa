/*
 * Bean for a receivable income item: an id, a title, a boxed Float amount that may be null, and an
 * end date and creation time as strings.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTReceivableIncomeBean extends LFTBean {
    public int id;
    public String title;
    public Float amount;
    public String enddate;
    public String created_at;
}
