// Stand-in for the Baidu OCR SDK IDCardParams: the ID card image and options.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    private String idCardSide;
    private File imageFile;
    private boolean detectDirection;

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }
}
