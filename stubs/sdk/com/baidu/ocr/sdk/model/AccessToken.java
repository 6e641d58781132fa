// Stand-in for the Baidu OCR SDK AccessToken; the stand-in OCR never hands one out.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
