package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Detail page data of a user, handed whole to the page script.
 */
public class LFTUserDetailPageDataBean extends LFTBean {
}
