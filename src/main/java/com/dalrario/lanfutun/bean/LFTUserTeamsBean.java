package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * The teams of the logged-in user; no screen reads its fields.
 */
public class LFTUserTeamsBean extends LFTBean {
}
