/*
 * Crops a Glide image to its centre square, paints that square as an anti-aliased circle into a
 * pooled bitmap, and may stroke a white ring inside the edge. The ring width is converted from dp
 * to pixels once and is part of the disk cache key, so images with different rings are cached
 * apart.
 */
package com.dalrario.lanfutun.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide变换：把图片裁成圆形，可带一圈白边
 */
public class CircleTransform extends BitmapTransformation {
    private static final String ID = "com.dalrario.lanfutun.control.CircleTransform";
    /**
     * White ring width in pixels; 0 draws no ring.
     */
    private float borderWidth;

    public CircleTransform(Context context) {
        this(context, 0);
    }

    /**
     * borderWidth is given in dp.
     */
    public CircleTransform(Context context, int borderWidth) {
        // Example: 2 dp at density 3 gives a ring of 6 pixels.
        this.borderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The circle is cut from the centre square of the source.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        // Example: a 400x300 source gives size 300, x 50 and y 0; outWidth and outHeight are not
        // used, so the result is as large as the source's short side.
        Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke straddles its path, so the radius shrinks by half the width to keep the
            // ring inside the bitmap; a 6-pixel ring at r 150 is drawn at radius 147.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth).getBytes());
    }
}
