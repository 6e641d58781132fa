package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * One tunb coin movement; a positive amount is income, a negative one is spending.
 */
public class TunbFlowBean extends LFTBean {
    public String title;
    public float amount;
    public String created_at;

    // For example 12 gives "+12.00" and -3.5 gives "-3.50".
    public String getAmountString() {
        // String.format uses the default locale, so some locales print a comma in place of the
        // point.
        return String.format("%+.2f", amount);
    }

    public String getFullTitleString() {
        return title;
    }
}
