package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Second-level skill tag under the first-level tag pid; isChecked 1 means the user holds it.
 */
public class SecondSkillData extends LFTBean {
    private int id;
    private int pid;
    public String name;
    /**
     * Any value other than 1 is shown as not held.
     */
    private int isChecked;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public int getIsChecked() {
        return isChecked;
    }
}
