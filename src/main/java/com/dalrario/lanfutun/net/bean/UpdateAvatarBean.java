/*
 * Holds the new avatar string, defaulting to empty.
 */
package com.dalrario.lanfutun.net.bean;

public class UpdateAvatarBean extends LFTBean{

    public String avatar = "";
}
