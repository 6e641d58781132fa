package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Detail page data of a user, handed whole to the page script: the user's public profile and how
 * many follow them.
 */
public class LFTUserDetailPageDataBean extends LFTBean {
    /**
     * user is null and followers is 0 when the reply leaves them out.
     */
    public LFTBaseUserBean user;
    public int followers;
}
