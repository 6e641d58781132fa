/*
 * Region lookups through DistrictApi. getCity triggers a district sync and returns nothing, while
 * getCityByPid lists the districts under a parent id.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.DistrictApi;

import java.util.ArrayList;

/**
 * 城市数据处理
 */
public class CityDP {
    public static void getCity(Context context) {
        DistrictApi.syncDistricts(context);
    }

    public static ArrayList getCityByPid(String pid, Context context) {
        return DistrictApi.getDistrictsByParent(pid,context);
    }
}
