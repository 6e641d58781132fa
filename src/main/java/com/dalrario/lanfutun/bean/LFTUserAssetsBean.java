package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * The logged-in user's wallet balance (yuan) and tunb coins.
 */
public class LFTUserAssetsBean extends LFTBean {
    /**
     * This is a boxed Double. It is null when the reply omits it, and unboxing null throws.
     */
    public Double balance;
    public float tunb;
}
