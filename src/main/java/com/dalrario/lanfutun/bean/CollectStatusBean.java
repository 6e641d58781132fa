package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Follow state of a user; status 0 means not followed.
 */
public class CollectStatusBean extends LFTBean {
    private int status;

    /**
     * Reads 0, not followed, when the reply has no status field.
     */
    public int getStatus() {
        return status;
    }
}
