package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.CategoryApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行业分类数据处理
 */
public class IndustryDP {
    //获取行业分类
    public static ArrayList getHotCate(Context context) {
        // Hot categories for the home page.
        return CategoryApi.getHotCate(context);
    }

    public static ArrayList getBigCate(Context context) {
        return CategoryApi.getTaskCate(context);
    }

    public static ArrayList getCate(String cate) {
        // Parses a category string locally; no Context and no request are involved.
        return CategoryApi.parseCategories(cate);
    }

    //查看技能
    public static ArrayList getSkill(Context context) {
        return CategoryApi.getUserSkill(context);
    }

    //查看所有技能
    public static ArrayList secondSkill(String id,Context context) {
        return CategoryApi.getSecondSkill(id,context);
    }

    //添加技能
    public static String[] skillSave(String skillid,String checked,Context context) {
        // Adds the skill skillid, or cancels it when checked is "1".
        return CategoryApi.saveSkill(skillid,checked,context);
    }

    //所有可选服务分类
    public static ArrayList getAllSkill(String shopId,Context context) {
        return CategoryApi.getAllSkill(shopId,context);
    }
    public static ArrayList getAllSkill(String cate) {
        // This overload parses the checked skills from a string instead of querying by shopId.
        return CategoryApi.parseCheckedSkills(cate);
    }

    public static HashMap getQCode(String domainJson) {
        // Parses the shop domain JSON into a HashMap without any request.
        return CategoryApi.parseShopDomain(domainJson);
    }
}
