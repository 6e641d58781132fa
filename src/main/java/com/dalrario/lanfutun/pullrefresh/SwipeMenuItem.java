/*
 * Holds one menu item's look, set through setters and read field by field by SwipeMenuListView;
 * the context passed in is not kept.
 */
package com.dalrario.lanfutun.pullrefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：背景、宽度（像素）、文字及其大小（sp）和颜色
 */
public class SwipeMenuItem {
    Drawable background;
    /**
     * Pixel width; the widths of all items together set the menu's width.
     */
    int width;
    String title;
    /**
     * Unset, it stays 0.
     */
    int titleSize;
    /**
     * Unset, 0 means fully transparent text.
     */
    int titleColor;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
