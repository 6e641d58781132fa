/*
 * Base event payload: message, status code, and an eventName that defaults to empty; status values
 * are STATUS_OK (-1) and STATUS_FAILED (0).
 */
package com.dalrario.lanfutun.bean;

public class LFTBaseEventParams {
    public static Integer STATUS_OK = -1;
    public static Integer STATUS_FAILED = 0;

    public String message;
    public Integer status;
    public String eventName = "";
}
