/*
 * Static forwarders to CaseApi: the user's own case list, one case's details looked up by id, and
 * adding a case with a title, category, description and file.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.CaseApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 案例数据处理
 */
public class CaseDP {

    public static ArrayList getPersonCase(Context context) {
        return CaseApi.getPersonCases(context);
    }

    public static Map getCaseInfo(String id, Context context) {
        return CaseApi.getCaseInfo(id,context);
    }


    public static String[] addCase(String title, String cateId, String desc, String filePath, Context context) {
        // filePath is passed through as given.
        return CaseApi.addCase(title,cateId,desc,filePath,context);
    }


}
