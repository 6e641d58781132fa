/*
 * Holds the integer result of a send-code request.
 */
package com.dalrario.lanfutun.net.bean;

public class SendCodeBean extends LFTBean {

    public int result;

}
