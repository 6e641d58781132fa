package com.dalrario.lanfutun.net.bean;

/**
 * The user's cash, as the wallet shows it.
 */
public class UserCashBean extends LFTBean {
    /**
     * Kept as the server's text; nothing here parses or rounds it.
     */
    public String balance;
}
