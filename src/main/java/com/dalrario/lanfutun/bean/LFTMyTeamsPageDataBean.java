/*
 * Bean wrapping one LFTUserTeamsBean in its teams field.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTMyTeamsPageDataBean extends LFTBean {
    public LFTUserTeamsBean teams;
}
