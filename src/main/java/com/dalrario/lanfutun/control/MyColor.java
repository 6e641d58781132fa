/*
 * Two fully opaque (alpha 0xFF) ARGB colour constants.
 */
package com.dalrario.lanfutun.control;

/**
 * 色彩定义
 */
public class MyColor {
    public static final int BLUE_TEXT_COLOR = 0xFF2484FD;
    public static final int GRAY_ITEM_COLOR = 0xFFF7F7F7;
}
