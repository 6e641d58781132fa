/*
 * Returns the slide ads that SlideAdLoader loads, as an untyped ArrayList.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.SlideAdLoader;

import java.util.ArrayList;

/**
 * 首页图片数据处理
 */
public class IndexDP {
    public static ArrayList getIndexImageList(Context context) {
        return SlideAdLoader.getSlideAds(context);
    }
}
