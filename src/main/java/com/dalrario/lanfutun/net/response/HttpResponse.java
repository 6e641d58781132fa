package com.dalrario.lanfutun.net.response;

/**
 * Envelope of every backend answer: code 1000 means success and data holds the payload; any other
 * code carries the reason in message.
 */
public class HttpResponse<T> {
    /**
     * The only code taken as success; any other makes DefaultTransformer raise ApiException.
     */
    public static final int SUCCESS_CODE = 1000;

    public int code;
    public String message;
    public T data;

    public String getMessage() {
        return message;
    }
}
