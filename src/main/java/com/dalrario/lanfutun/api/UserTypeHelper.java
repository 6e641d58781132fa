/*
 * Stores and reads one integer user type in the first UserType row of a local FinalDb database,
 * builds fixed lists of key/value maps for selection menus, and counts whole days since a
 * timestamp. The save and load methods share the static db field, which each call refetches from
 * ConfigInc, and both need at least one UserType row to exist already.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;

import com.dalrario.lanfutun.bean.UserType;
import com.dalrario.lanfutun.utils.ConfigInc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

public final class UserTypeHelper {
    /**
     * Reassigned on every save or load from the context passed to that call, so it holds whichever
     * database the latest call fetched.
     */
    private static FinalDb db;
    private static String[] texts;

    static {
        // Both arrays are built here but never stored in a field
        String[] statusTexts = {"暂未发布", "赏金未托管", "审核中", "定时发布", "投稿中", "选稿中", "选稿中", "交付中", "待评价", "已结束", "已结束", "维权中"};
        String[] taskTypes = {"xuanshang", "zhaobiao"};
    }

    private static void saveUserType(Context ctx, int userType) {
        db = ConfigInc.getCreateDB(ctx);
        // An empty table makes get(0) throw IndexOutOfBoundsException; this method only updates
        // and never inserts the first row.
        List<UserType> userTypes = db.findAll(UserType.class);
        UserType userType2 = new UserType();
        userType2.setUserType(userType);
        // The where clause targets the first row's id, so only that row receives the new user
        // type.
        db.update(userType2, "id=" + userTypes.get(0).getId());
    }

    public static int loadUserType(Context ctx) {
        db = ConfigInc.getCreateDB(ctx);
        // Returns the user type of the first stored row; an empty table throws here, as in
        // saveUserType.
        return db.findAll(UserType.class).get(0).getUserType();
    }

    /**
     * Each entry is a HashMap whose "key" is a numeric string and whose "value" is the label, and
     * list order is display order; here key "0" stands for every type.
     */
    private static ArrayList makeTopSelect() {
        ArrayList data = new ArrayList();
        HashMap hashMap = new HashMap();
        hashMap.put("key", "0");
        hashMap.put("value", "所有类型");
        data.add(hashMap);
        HashMap hashData = new HashMap();
        hashData.put("key", "1");
        hashData.put("value", "悬赏");
        data.add(hashData);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("key", "2");
        hashMap2.put("value", "招标");
        data.add(hashMap2);
        return data;
    }

    /**
     * Same map shape as makeTopSelect, but keys run from "1" to "4".
     */
    private static ArrayList makeSortSelect() {
        ArrayList data = new ArrayList();
        HashMap hashMap = new HashMap();
        hashMap.put("key", "1");
        hashMap.put("value", "综合");
        data.add(hashMap);
        HashMap hashData = new HashMap();
        hashData.put("key", "2");
        hashData.put("value", "发布时间");
        data.add(hashData);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("key", "3");
        hashMap2.put("value", "稿件数");
        data.add(hashMap2);
        HashMap hashData2 = new HashMap();
        hashData2.put("key", "4");
        hashData2.put("value", "赏金");
        data.add(hashData2);
        return data;
    }

    /**
     * Keys run from "1" to "3", with labels distinct from the sort list.
     */
    private static ArrayList makeRankSelect() {
        ArrayList data = new ArrayList();
        HashMap hashMap = new HashMap();
        hashMap.put("key", "1");
        hashMap.put("value", "综合排序");
        data.add(hashMap);
        HashMap hashData = new HashMap();
        hashData.put("key", "2");
        hashData.put("value", "好评数");
        data.add(hashData);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("key", "3");
        hashMap2.put("value", "最新发布");
        data.add(hashMap2);
        return data;
    }

    /**
     * Keys "1" to "4"; the first label matches the first one in makeRankSelect.
     */
    private static ArrayList makeOrderSelect() {
        ArrayList data = new ArrayList();
        HashMap hashMap = new HashMap();
        hashMap.put("key", "1");
        hashMap.put("value", "综合排序");
        data.add(hashMap);
        HashMap hashData = new HashMap();
        hashData.put("key", "2");
        hashData.put("value", "金额最高");
        data.add(hashData);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("key", "3");
        hashMap2.put("value", "成交量最多");
        data.add(hashMap2);
        HashMap hashData2 = new HashMap();
        hashData2.put("key", "4");
        hashData2.put("value", "好评数最多");
        data.add(hashData2);
        return data;
    }

    // Whole days elapsed since the given time; 0 if it cannot be parsed
    private static long getDaysSince(String time) {
        long timeDifference = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date now = new java.util.Date(System.currentTimeMillis());
            // Input must match the pattern above; a parse failure or any other exception falls to
            // the empty catch and leaves 0.
            java.util.Date date = sdf.parse(time);
            timeDifference = now.getTime() - date.getTime();
            // Integer division by 86,400,000 ms truncates, so 90,000,000 ms gives 1, and a future
            // time gives zero or a negative count.
            timeDifference = timeDifference / (1000 * 60 * 60 * 24);
        } catch (Exception e) {
        }
        return timeDifference;
    }
}
