/*
 * Groups app-wide fixed data. A helper writes a user type into the first UserType row of the
 * FinalDb database. Builders return key/value option lists for filter and sort pickers, a table
 * holds status labels, and a helper computes the whole-day difference between now and a timestamp
 * string. Everything is static; the only shared mutable state is the db handle and the non-final
 * static fields.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.bean.UserType;
import com.dalrario.lanfutun.utils.ConfigInc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class TestData {

    /**
     * Reassigned from ConfigInc.getCreateDB on every setUserType call.
     */
    static FinalDb db;

    /**
     * Needs at least one stored UserType row, because get(0) on an empty list throws
     * IndexOutOfBoundsException. The update targets that first row by its id, using a new object
     * that carries only the given userType.
     */
    public static void setUserType(Context context,int userType) {
        db = ConfigInc.getCreateDB(context);
        List<UserType> userTypeList = db.findAll(UserType.class);
        UserType userType2 = new UserType();
        userType2.setUserType(userType);
        db.update(userType2, "id=" + (userTypeList.get(0)).getId());
    }

    /**
     * Returns 0 without reading the database or the context.
     */
    public static int getuserType(Context context) {
        int userType = 0;
        return userType;
    }

    /**
     * Twelve labels at positions 0 to 11. Positions 5 and 6 hold the same label, as do 9 and 10,
     * so each of those pairs maps to the same text.
     */
    static String[] strStatus = new String[]{
            "暂未发布", "赏金未托管", "审核中",
            "定时发布", "投稿中", "选稿中", "选稿中",
            "交付中", "待评价", "已结束", "已结束", "维权中"};

    /**
     * Each option builder returns a new list of HashMaps with the String keys "key" and "value",
     * so a caller may change its own copy. Here the keys run 0 to 2, and 0 is the entry for all
     * types.
     */
    public static ArrayList taskMode(){
        ArrayList arrayList = new ArrayList();
        HashMap<String,String> stringStringHashMap = new HashMap();
        stringStringHashMap.put("key","0");
        stringStringHashMap.put("value","所有类型");
        arrayList.add(stringStringHashMap);
        HashMap<String,String> stringStringHashMap1 = new HashMap();
        stringStringHashMap1.put("key","1");
        stringStringHashMap1.put("value","悬赏");
        arrayList.add(stringStringHashMap1);
        HashMap<String,String> stringStringHashMap2 = new HashMap();
        stringStringHashMap2.put("key","2");
        stringStringHashMap2.put("value","招标");
        arrayList.add(stringStringHashMap2);
        return arrayList;
    }

    /**
     * Keys start at 1 here (1 to 4), as in GoodMode, unlike taskMode and sortMode, which start at
     * 0.
     */
    public static ArrayList taskDesc(){
        ArrayList arrayList = new ArrayList();
        HashMap<String,String> stringStringHashMap = new HashMap();
        stringStringHashMap.put("key","1");
        stringStringHashMap.put("value","综合");
        arrayList.add(stringStringHashMap);
        HashMap<String,String> stringStringHashMap1 = new HashMap();
        stringStringHashMap1.put("key","2");
        stringStringHashMap1.put("value","发布时间");
        arrayList.add(stringStringHashMap1);
        HashMap<String,String> stringStringHashMap2 = new HashMap();
        stringStringHashMap2.put("key","3");
        stringStringHashMap2.put("value","稿件数");
        arrayList.add(stringStringHashMap2);
        HashMap<String,String> stringStringHashMap3 = new HashMap();
        stringStringHashMap3.put("key","4");
        stringStringHashMap3.put("value","赏金");
        arrayList.add(stringStringHashMap3);
        return arrayList;
    }

    public static ArrayList sortMode() {
        ArrayList arrayList = new ArrayList();
        HashMap<String,String> stringStringHashMap = new HashMap();
        stringStringHashMap.put("key","0");
        stringStringHashMap.put("value","距离");
        arrayList.add(stringStringHashMap);
        HashMap<String,String> stringStringHashMap1 = new HashMap();
        stringStringHashMap1.put("key","1");
        stringStringHashMap1.put("value","知名度高到底");
        arrayList.add(stringStringHashMap1);
        return arrayList;
    }

    public static ArrayList GoodMode(){
        ArrayList arrayList = new ArrayList();
        HashMap<String,String> stringStringHashMap = new HashMap();
        stringStringHashMap.put("key","1");
        stringStringHashMap.put("value","综合排序");
        arrayList.add(stringStringHashMap);
        HashMap<String,String> stringStringHashMap1 = new HashMap();
        stringStringHashMap1.put("key","2");
        stringStringHashMap1.put("value","金额最高");
        arrayList.add(stringStringHashMap1);
        HashMap<String,String> stringStringHashMap2 = new HashMap();
        stringStringHashMap2.put("key","3");
        stringStringHashMap2.put("value","成交量最多");
        arrayList.add(stringStringHashMap2);
        HashMap<String,String> stringStringHashMap3 = new HashMap();
        stringStringHashMap3.put("key","4");
        stringStringHashMap3.put("value","好评数最多");
        arrayList.add(stringStringHashMap3);
        return arrayList;
    }

    /**
     * Computes now minus the deadline, so the result is positive once the deadline has passed and
     * negative before it. Long division truncates toward zero: 53 hours past gives 53/24 = 2, and
     * 30 hours ahead gives -1. An unparsable string leaves 0, the same result as a gap of under
     * one day.
     */
    public static long remainingDay(String deadline_time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The int product 86,400,000 fits in an int before it is widened to long.
        long msPerDay = 1000 * 24 * 60 * 60;
        long day = 0;
        try {
            Date nowDate = new Date(System.currentTimeMillis());
            Date endDate = simpleDateFormat.parse(deadline_time);
            day = (nowDate.getTime() - endDate.getTime()) / msPerDay;

        }catch (Exception e){

        }

        return day;
    }

    public static String strTaskList = "not null";

    public static String[] taskType = new String[]{"xuanshang", "zhaobiao"};
}
