// Stand-in for the Baidu OCR SDK IDCardParams: the ID card image and options, which the stand-in
// OCR never reads, so nothing is kept.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    public void setIdCardSide(String idCardSide) {
    }

    public void setImageFile(File imageFile) {
    }

    public void setDetectDirection(boolean detectDirection) {
    }
}
