/*
 * Holds balance and withdrawal amounts as strings, both defaulting to empty.
 */
package com.dalrario.lanfutun.net.bean;

public class MoneyConfigBean extends LFTBean{
    public String balance = "";
    public String withdrawals = "";
}
