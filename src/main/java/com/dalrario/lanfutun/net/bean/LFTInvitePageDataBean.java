/*
 * Holds the invite page data: the code, invited count, share texts, site URL, commission and rule
 * details.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTInvitePageDataBean extends LFTBean{
    public LFTInviteCodeBean invitecode;
    public String invited;
    /**
     * Starts empty rather than null, so it stays usable when the key is absent.
     */
    public String sharetitle = "";
    public String siteurl;
    public String commission;
    public String sharerule;
    public String[] ruledetails;
}
