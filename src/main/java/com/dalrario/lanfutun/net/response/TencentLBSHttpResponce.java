package com.dalrario.lanfutun.net.response;

/**
 * Envelope of the Tencent map web service: status 0 means success. The geocoder puts its payload in
 * result, the place suggestion in data.
 */
public class TencentLBSHttpResponce<T> {
    /**
     * 0 is success; TencentTransformer passes any other status on as the error code.
     */
    public int status;
    public String message;
    public T result;
    public T data;
}
