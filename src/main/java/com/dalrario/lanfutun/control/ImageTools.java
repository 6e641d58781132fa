package com.dalrario.lanfutun.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：按尺寸读取图片、把图片存成文件
 */
public class ImageTools {

    /**
     * Decodes the file, halving its size until it fits within width x height. Returns null when
     * the file is not an image.
     */
    public static Bitmap convertToBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the size and decodes no pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For example, fitting 4000×3000 into 1000×1000: at 2 the width is still 2000, and at 4 it
        // is 1000×750, so sampleSize ends at 4.
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a PNG to path; the folder must exist. A failed write is only logged.
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path) {
        try {
            // Any file already at path is overwritten.
            FileOutputStream out = new FileOutputStream(path);
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
