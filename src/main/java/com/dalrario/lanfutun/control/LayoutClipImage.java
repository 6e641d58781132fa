/*
 * Shows a bitmap under a fixed clip frame and lets the user drag and pinch it; every gesture only
 * edits one matrix, which both onDraw and clip use, so clip copies exactly what the frame shows.
 * The frame depends on the view size and the clip type, so onSizeChanged recomputes it and refits
 * the image, and a bitmap set before layout is fitted at the first size change. Parts of the frame
 * that the image does not cover stay transparent in the clipped bitmap.
 */
package com.dalrario.lanfutun.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 图片裁剪控件：图片可用手指拖动、双指缩放，中间的裁剪框外部变暗，clip()返回框内的图片。
 * 裁剪框比例：1 A4纸（竖）、2 身份证（横）、3 正方形
 */
public class LayoutClipImage extends View {
    private Bitmap mBitmap;
    /**
     * Maps bitmap pixels to view pixels; fitBitmap resets it, while dragging and pinching add to
     * it.
     */
    private Matrix mMatrix = new Matrix();
    private Rect mClipRect = new Rect();
    /**
     * Starts at 1, the portrait A4 frame.
     */
    private int mClipType = 1;
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint mShadePaint = new Paint();
    private Paint mBorderPaint = new Paint();
    private ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;
    /**
     * Finger count of the last event; set to 0 on release so the next touch takes a fresh start
     * point.
     */
    private int mLastPointerCount;

    public LayoutClipImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black, so the image stays visible outside the frame.
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus keeps the point between the fingers fixed on screen
                // while the image grows or shrinks.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Any earlier drag or zoom is dropped, since fitBitmap sets the matrix anew.
        fitBitmap();
        invalidate();
    }

    public void setClipScaleType(int clipType) {
        mClipType = clipType;
        // Only the frame changes; the image keeps its position and scale.
        updateClipRect();
        invalidate();
    }

    /**
     * Returns the part of the image under the clip frame, at the size the frame has on screen.
     */
    public Bitmap clip() {
        // Needs a bitmap and a laid-out view: before the view has a size the frame is 0 by 0 and
        // createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(mClipRect.width(), mClipRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moving the canvas by the frame's corner puts that corner at 0,0, so drawing with the
        // on-screen matrix yields just the framed part.
        canvas.translate(-mClipRect.left, -mClipRect.top);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipRect();
        fitBitmap();
    }

    /**
     * Shows the whole image centred in the view; it waits until both the image and a size exist.
     */
    private void fitBitmap() {
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        // Example: a 2000x1000 image in a 1000x1500 view gives scale 0.5, so it shows at 1000x500
        // and is moved down 500 to centre it.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
    }

    /**
     * Centres the largest frame of the type's width:height ratio that leaves a margin of a tenth
     * of the view's width.
     */
    private void updateClipRect() {
        float ratio;
        switch (mClipType) {
            case 1:
                ratio = 210f / 297f;
                break;
            case 2:
                ratio = 85.6f / 54f;
                break;
            default:
                ratio = 1f;
                break;
        }
        int margin = getWidth() / 10;
        int width = getWidth() - 2 * margin;
        // Example: type 2 in a 1000x1500 view gives margin 100, width 800 and height 504, which
        // fits under 1300, so the frame is 800x504 at left 100, top 498.
        int height = (int) (width / ratio);
        // When the height from the ratio would pass the vertical margin, the height is fixed
        // instead and the width derived from it.
        if (height > getHeight() - 2 * margin) {
            height = getHeight() - 2 * margin;
            width = (int) (height * ratio);
        }
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        mClipRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
        // Darkens the four bands around the frame, then outlines it.
        canvas.drawRect(0, 0, getWidth(), mClipRect.top, mShadePaint);
        canvas.drawRect(0, mClipRect.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mClipRect.top, mClipRect.left, mClipRect.bottom, mShadePaint);
        canvas.drawRect(mClipRect.right, mClipRect.top, getWidth(), mClipRect.bottom, mShadePaint);
        canvas.drawRect(mClipRect, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The image moves with the mean point of the fingers; a change in finger count restarts
        // from the new mean point so the image does not jump.
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (count != mLastPointerCount) {
            mLastPointerCount = count;
            mLastX = x;
            mLastY = y;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting lets the next touch set a new start point instead of moving from where
                // the last gesture ended.
                mLastPointerCount = 0;
                break;
        }
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }
}
