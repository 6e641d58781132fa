/*
 * Fetches services or tasks for a category, one page at a time, through CategoryApi.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.CategoryApi;

import java.util.ArrayList;

/**
 * 行业分类数据处理
 */
public class ClassifyDP {
    /**
     * page is a boxed Integer and is passed on as given.
     */
    public static ArrayList serviceByCate(String classify, Integer page, Context context) {
        return CategoryApi.getServicesByCate(classify,page,context);
    }

    public static ArrayList taskByCate(String classify, Integer page, Context context) {
        // Tasks are fetched by category and page.
        return CategoryApi.getTasksByCate(classify,page,context);
    }
}
