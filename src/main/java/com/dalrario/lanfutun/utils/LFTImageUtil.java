/*
 * Static downscaling helper: decodes an image file and, if it is at least maxWidth wide, scales
 * both axes by maxWidth / width and writes the result as a quality-100 JPEG to target. Narrower
 * images return their own path untouched; any failure returns null.
 */
package com.dalrario.lanfutun.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LFTImageUtil {

    private static LFTImageUtil mInstance = new LFTImageUtil();
    public static LFTImageUtil getInstance(){
        return mInstance;
    }

    public static String scaleImage(String imagePathName, int maxWidth, String target) {
        try {
            Bitmap source = BitmapFactory.decodeStream(new FileInputStream(imagePathName));
            int width = source.getWidth();
            int height = source.getHeight();

            if (width < maxWidth) {
                return imagePathName;
            }

            // Example: a 2000x1500 image with maxWidth 1000 gives scale 0.5 and a 1000x750 result.
            float scale = (float)maxWidth / (float)width;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale); // 长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            FileOutputStream fos = new FileOutputStream(target);
            resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            return target;
        } catch (Exception e) {
            // Failure gives null here, so callers must tell it apart from both the unchanged input
            // path and target.
            return null;
        }
    }
}
