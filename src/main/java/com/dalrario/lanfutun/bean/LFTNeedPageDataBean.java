/*
 * Paged bean adding attachment, user and team arrays; because the superclass is used raw, the
 * inherited data is an Object[].
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTTeamBean;
import com.dalrario.lanfutun.net.bean.LFTUserBean;

public class LFTNeedPageDataBean<T> extends LFTPageDataBean {
    public LFTAttachmentBean[] attachments;
    public LFTUserBean[] users;
    public LFTTeamBean[] teams;
}
