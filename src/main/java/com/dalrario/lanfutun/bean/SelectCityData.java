/*
 * Holds one place's id and name, readable only through its two getters.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * A province, city or district.
 */
public class SelectCityData extends LFTBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
