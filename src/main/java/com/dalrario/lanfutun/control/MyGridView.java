/*
 * A GridView that grows to the full height of its content, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.dalrario.lanfutun.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可滚动GridView
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyGridView(Context context) {
        super(context);
    }
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, and AT_MOST with that
     * bound lets every row be measured.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //直接取消父类的对heightMeasureSpec的设置 替换成我们自己的
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
