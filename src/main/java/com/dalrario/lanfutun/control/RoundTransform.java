/*
 * Rounds the corners of a Glide-loaded bitmap. The constructor turns a dp radius into pixels once,
 * and transform paints the source through a clamped BitmapShader into a pooled ARGB_8888 bitmap of
 * the same size. The pixel radius goes into the disk cache key, so results with different radii
 * are cached apart.
 */
package com.dalrario.lanfutun.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide变换：圆角图片
 */
public class RoundTransform extends BitmapTransformation {
    private static final String ID = "com.dalrario.lanfutun.control.RoundTransform";
    private float radius;

    /**
     * radius is given in dp.
     */
    public RoundTransform(Context context, int radius) {
        // For example, 8 dp on a screen of density 3.0 gives 24 px.
        this.radius = radius * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The pool hands back a transparent bitmap, so the corners outside the rounded rectangle
        // stay transparent.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Because radius is in pixels, the same dp radius gives different keys on screens of
        // different density.
        messageDigest.update((ID + radius).getBytes());
    }
}
