// Stand-in for the Baidu OCR SDK IDCardResult; the stand-in OCR never hands one out.
package com.baidu.ocr.sdk.model;

/**
 * Nothing sets these fields, so getters give null or 0, unlike the SDK's.
 */
public class IDCardResult {

    private String idCardSide;
    private int direction;
    private Word name;
    private Word address;
    private Word idNumber;
    private Word signDate;
    private Word expiryDate;

    public String getIdCardSide() {
        return idCardSide;
    }

    public int getDirection() {
        return direction;
    }

    public Word getName() {
        return name;
    }

    public Word getAddress() {
        return address;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }
}
