/*
 * Holds order counts per state: all, other, working, finished and waiting.
 */
package com.dalrario.lanfutun.net.bean;

public class OrderStateBean extends LFTBean {
    public int all;
    public int other;
    public int working;
    public int finish;
    public int is_wait;

}
