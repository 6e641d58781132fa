/*
 * Holds the invite code string returned by the server.
 */
package com.dalrario.lanfutun.net.bean;

public class CreateInviteCodeBean extends LFTBean{

    public String invcode;

}
