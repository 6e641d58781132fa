/*
 * Help list, feedback and image upload through AppApi, plus the uid of the user stored in the
 * local database.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.AppApi;
import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他数据处理
 */
public class OtherDP {
    public static ArrayList getUserHelp(int page, Context context) {
        // Help entries, one page at a time.
        return AppApi.getHelpCenterList(page,context);
    }

    /**
     * Submits desc as feedback and returns the API's list.
     */
    public static ArrayList getUserOpinion(String desc, Context context) {
        return AppApi.submitFeedback(desc,context);
    }

    public static String uploadImg(String filePath , Context context) {
        return AppApi.uploadFile(filePath,context);
    }

    public static String getLoginUserId(Context context) {
        List userList = null;
        userList = ConfigInc.getCreateDB(context).findAll(UserBean.class);
        // Only the first stored UserBean is used. With none stored, the method returns the literal
        // string "userid" instead of null.
        if (userList.size()>0){
            UserBean userBean = (UserBean) userList.get(0);
            return userBean.getUid();
        }else {
            return "userid";
        }
    }
}
