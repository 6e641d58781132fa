/*
 * Forwards to UserApi. getWitkeyDetails fetches a worker's detail Map by id with a Context, while
 * the other two parse a content string the caller already holds into a tag List or an article
 * list.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.UserApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Facade over UserApi for worker detail and profile parsing.
 */
public class WitKeyDP {
    public static Map getWitkeyDetails(String id, Context context) {
        Map map = UserApi.getWorkerDetail(id, context);
        return map;
    }

    public static List getMyTag(String content) {
        List list = UserApi.parseTagNames(content);
        return list;
    }

    public static ArrayList getMySuccessfulCase(String content) {
        ArrayList arrayList = UserApi.parseArticles(content);
        return arrayList;
    }
}
