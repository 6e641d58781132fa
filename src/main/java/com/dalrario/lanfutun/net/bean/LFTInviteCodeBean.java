/*
 * Holds one invite code with its owner, remaining uses, validity and timestamps.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTInviteCodeBean extends LFTBean{

    public int id;
    public int owner;
    public String code;
    public int remaining;
    public int validity;
    public String updated_at;
    public String created_at;
}
