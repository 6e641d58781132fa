package com.dalrario.lanfutun.net.response;

/**
 * Envelope of every backend answer: code 1000 means success and data holds the payload; any other
 * code carries the reason in message (some servers name it msg).
 */
public class HttpResponse<T> {
    public static final int SUCCESS_CODE = 1000;

    public int code;
    public String message;
    public String msg;
    public T data;

    public String getMessage() {
        return message != null ? message : msg;
    }
}
