/*
 * Static helpers call the app's backend for help-center pages, feedback, single-file upload and
 * version checks, and also read the local user id and the installed version name. The help,
 * feedback and upload calls first load the stored UserBean rows through the shared FinalDb handle
 * and send the first row's token. Each network call parses a JSON reply whose string code picks
 * success or a Toast. Requests run synchronously through UtilsA on the calling thread. Exceptions
 * inside each try block are printed, and the method returns its default value: an empty list, an
 * empty string or null.
 */
package com.dalrario.lanfutun.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.UtilsA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AppApi {
    /**
     * Reassigned from ConfigInc in each method that uses it, and only read after that assignment,
     * so calls never rely on a value left by an earlier call.
     */
    private static FinalDb db;

    // 帮助中心
    public static ArrayList getHelpCenterList(int cur, Context context) {
        // Filled with one map per item in data.data, holding title and content keys; it stays
        // empty on a non-1000 code, on an empty page or on any exception.
        ArrayList mList = new ArrayList();
        String url = ConfigInc.getServiceAdress(context) + "user/helpCenter?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(cur));
        // Needs at least one stored UserBean; with none, get(0) throws outside the try and the
        // exception reaches the caller.
        params.put("token", userdata.get(0).getToken());
        try {
            // page carries cur as text, so cur 2 sends page=2 alongside the token.
            String jsonStr = utils.getRequestWithParams(url, params, context);
            JSONObject json = new JSONObject(jsonStr);
            String code = json.getString("code");
            if (code.equals("1000")) {
                String info_data = json.getString("data");
                // An empty result arrives as a JSON array, which getString renders as "[]"; that
                // case shows a Toast instead of parsing data as an object.
                if (!info_data.equals("[]")) {
                    JSONObject dataJson = new JSONObject(info_data);
                    JSONArray jsonArray = dataJson.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map temp = new HashMap();
                            // A non-object entry makes optJSONObject return null, so getString
                            // throws and the catch ends the loop, keeping the items already added.
                            JSONObject ojb = jsonArray.optJSONObject(i);
                            temp.put("title", ojb.getString("title"));
                            temp.put("content", ojb.getString("content"));
                            mList.add(temp);
                        }
                    } else {
                        Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    // 给意见反馈
    public static ArrayList submitFeedback(String desc, Context context) {
        // Never filled; the outcome is reported only through Toasts and by finishing the Activity.
        ArrayList mList = new ArrayList();
        String url = ConfigInc.getServiceAdress(context) + "user/feedbackInfo";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("desc", desc));

        params.add(new BasicNameValuePair("token", userdata.get(0).getToken()));
        try {
            // Sent as a POST form body with desc and token, unlike the GET used for the help
            // center.
            String jsonStr = utils.postForm(url, params);
            JSONObject json = new JSONObject(jsonStr);
            String code = json.getString("code");
            if (code.equals("1000")) {
                // On code 1000 the context is cast to Activity and finished; a non-Activity
                // context makes the cast throw, which the catch absorbs after the Toast. Codes
                // other than 1000, 1001 and 1060 show nothing.
                Toast.makeText(context, "反馈意见提交成功", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            } else if (code.equals("1001")) {
                Toast.makeText(context, "输入信息有误", Toast.LENGTH_SHORT).show();
            } else if (code.equals("1060")) {
                Toast.makeText(context, "反馈意见提交失败", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    // 上传一张图片
    public static String uploadFile(String filepath, Context context) {
        // Stays empty unless the server answers code 1000, so an empty return means the upload did
        // not succeed.
        String info_id = "";
        String url = ConfigInc.getServiceAdress(context) + "fileUpload";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        MultipartEntity mentity = new MultipartEntity();
        try {
            // The multipart body pairs a token text part with the file under the field name file.
            mentity.addPart("token", new StringBody(userdata.get(0).getToken()));
            File myFile = new File(filepath);
            FileBody fileBody = new FileBody(myFile);
            mentity.addPart("file", fileBody);
            String info_data = utils.postMultipart(url, mentity);
            JSONObject json = new JSONObject(info_data);

            // Logs the raw reply at error level under the tag uploadimg before the code is
            // checked.
            Log.e("uploadimg", info_data);

            if (json.getString("code").equals("1000")) {
                JSONObject dataJson = json.getJSONObject("data");
                // The id of the stored file is read from data.id and returned to the caller.
                info_id = dataJson.getString("id");
            } else {
                // On any non-1000 code the server's own message text is shown.
                Toast.makeText(context, json.getString("message"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info_id;
    }


    // 获取本地用户的ID
    public static String getUserId(Context context) {
        // Returned unchanged as the literal "userid" when no UserBean row exists.
        String user_id = "userid";
        List<UserBean> mList = ConfigInc.getCreateDB(context).findAll(UserBean.class);
        if (mList.size() > 0) {
            user_id = mList.get(0).getUid();
        }
        return user_id;
    }

    // 检测Android app版本号
    public static String getAndroidVersion(Context context) {
        // Stays null unless code is 1000; data is a string that is parsed again as an object
        // holding version.
        String service_version = null;
        String url = ConfigInc.getServiceAdress(context) + "androidVersion";
        UtilsA utils = UtilsA.getInstance();
        try {
            // A plain GET with no token, so this call needs no stored UserBean.
            String jsonStr = utils.getRequest(url, context);
            JSONObject jsonPares = new JSONObject(jsonStr);
            String code = jsonPares.getString("code");
            if (code.equals("1000")) {
                String data = jsonPares.getString("data");
                JSONObject Json = new JSONObject(data);
                service_version = Json.getString("version");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return service_version;
    }

    // 更新程序.获得服务器更新地址
    public static String getVersionUrl(Context context) {
        String version_url = null;
        // Uses a do=version query and a different reply shape: ret "0" marks success and info,
        // parsed again as an object, holds url.
        String basicurl = ConfigInc.getServiceAdress(context) + "?do=version";
        UtilsA utils = UtilsA.getInstance();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "android"));
        try {
            String jsonStr = utils.postForm(basicurl, params);
            JSONObject jsonPares = new JSONObject(jsonStr);
            String code = jsonPares.getString("ret");
            if (code.equals("0")) {
                String info = jsonPares.getString("info");
                JSONObject jsonPares2 = new JSONObject(info);
                version_url = jsonPares2.getString("url");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version_url;
    }

    // 获取客户端的verison Name
    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Flag 0 asks PackageManager for no extra package details; only versionName of this
            // app's own package is used.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = pi.versionName;
        return versionName;
    }


}
