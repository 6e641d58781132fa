/*
 * Holds the team and member records returned when a team is created.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTCreateTeamResultBean extends LFTBean{
    public LFTTeamBean team;
    public LFTTeamMemberBean member;

}
