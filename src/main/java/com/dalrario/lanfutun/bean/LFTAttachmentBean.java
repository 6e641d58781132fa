/*
 * Bean pairing an attachment's integer id with its url string.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTAttachmentBean extends LFTBean {
    public int id;
    public String url;
}
