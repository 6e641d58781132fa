package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Site address for an inviter; no screen reads its fields.
 */
public class LFTSiteBean extends LFTBean {
}
