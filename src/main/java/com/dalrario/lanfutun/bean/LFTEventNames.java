/*
 * String constants naming user and IM connection events and the unread-message update; compare
 * against the constants, since both connect values differ from their field names.
 */
package com.dalrario.lanfutun.bean;

public class LFTEventNames {
    public static final String USER_CONNECT = "EVENT_USER_LOGIN";
    public static final String USER_DISCONNECTED = "USER_DISCONNECTED";

    public static final String IM_CONNECT = "EVENT_IM_LOGIN";
    public static final String IM_DISCONNECTED = "IM_DISCONNECTED";
    public static final String IM_UNREAD_MESSAGE_UPDATED = "IM_UNREAD_MESSAGE_UPDATED";
}
