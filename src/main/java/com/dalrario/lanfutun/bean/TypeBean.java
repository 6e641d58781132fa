/*
 * Holds a first-level category's id, name, icon address and sort value, readable only through
 * getters; it has no setters.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * First-level skill category with its icon.
 */
public class TypeBean extends LFTBean {
    private int id;
    private String name;
    private String pic;
    private int sort;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getSort() {
        return sort;
    }
}
