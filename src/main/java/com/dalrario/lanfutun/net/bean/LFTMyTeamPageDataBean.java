/*
 * Holds the user's team, membership record and list of teams.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTMyTeamPageDataBean extends LFTBean{

    public LFTTeamBean team;
    public LFTTeamMemberBean member;
    public LFTTeamBean[] teams;
}
