/*
 * Bean carrying a single invite type, defaulting to 0, whose values are listed on the field.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTInviteTypeBean extends LFTBean {
        /**
        邀请方式
        0邀请都可以，1挂靠邀请,2小组邀请
        */
        public int type = 0;
}
