/*
 * Holds one team's ids, name, type, introduction, signboard, status and the viewing user's role
 * and member status.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTTeamBean extends LFTBean{

    public int id;
    public int owner;
    public String reason;
    public int uid;
    public String name;
    public int type;
    public String introduce;
    public String signboard;
    public int status;
    public int role;
    public int memberstatus;
    public int teamid;

}
