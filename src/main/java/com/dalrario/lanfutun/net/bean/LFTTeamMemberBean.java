/*
 * Holds one team member's ids, inviter, role, names, avatar and status flags.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTTeamMemberBean extends LFTBean{
    public int id;
    public int uid;
    public int teamid;
    public int inviter;
    public int role;
    public String nickname;
    public String realname;
    public String avatar;
    public int auth_need;
    public int status;
    public int working;

}
