package com.dalrario.lanfutun.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.StrFormat;
import com.dalrario.lanfutun.utils.UtilsA;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for the shop endpoints. Every call blocks on the network and may show a Toast, so
 * it belongs on a worker thread that can still reach the UI.
 */
public final class ShopApi2 {


    /**
     * Reassigned by every method from ConfigInc.getCreateDB, so it holds whichever database the
     * latest call opened. It carries no state between calls.
     */
    private static FinalDb db;

    // 获取当前用户的店铺信息
    public static Map getShop(Context context) {
        Map shopinfo = new HashMap();
        String url = ConfigInc.getServiceAdress(context) + "user/getShop?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        Map<String, String> params = new HashMap<String, String>();
        // With no stored user the request goes out with no token, and the server's reply decides
        // what happens next.
        if (userdata.size() > 0) {
            params.put("token", userdata.get(0).getToken());
        }
        try {
            String jsonStr = utils.requestWithParams(url, params, context);
            JSONObject UploadHeadjson = new JSONObject(jsonStr);
            String code = UploadHeadjson.getString("code");
            String message = UploadHeadjson.getString("message");
            if (code.equals("1000")) {
                JSONObject codeJson = new JSONObject(UploadHeadjson.getString("data"));
                // getJSONObject throws when shop_info is JSON null, so a user with no shop ends up
                // in the catch with an empty map. Comparing a JSONObject to the string "null" is
                // always false.
                JSONObject datastr = codeJson.getJSONObject("shop_info");
                if (!datastr.equals("null")) {
                    shopinfo.put("id", datastr.getString("id"));
                    shopinfo.put("uid", datastr.getString("uid"));
                    shopinfo.put("shop_pic", datastr.getString("shop_pic"));
                    shopinfo.put("shop_name", datastr.getString("shop_name"));
                    shopinfo.put("shop_desc", datastr.getString("shop_desc"));
                    shopinfo.put("province", datastr.getString("province"));
                    shopinfo.put("city", datastr.getString("city"));
                    shopinfo.put("status", datastr.getString("status"));
                    shopinfo.put("city_name", datastr.getString("city_name"));
                    shopinfo.put("cate_name", datastr.getString("cate_name"));
                    shopinfo.put("type", datastr.getString("type"));
                    // is_company_auth comes from the outer data object, not from shop_info.
                    shopinfo.put("is_company_auth", codeJson.getString("is_company_auth"));
                }
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return shopinfo;
    }

    // 获得店铺综合信息
    public static Map getMyShop(Context context) {
        Map mMap = new HashMap();
        String url = ConfigInc.getServiceAdress(context) + "user/myShop?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        Map<String, String> params = new HashMap<String, String>();
        if (userdata.size() > 0) {
            params.put("token", userdata.get(0).getToken());
        }
        try {
            String jsonStr = utils.requestWithParams(url, params, context);
            JSONObject UploadHeadjson = new JSONObject(jsonStr);
            mMap.put("code", UploadHeadjson.getString("code"));
            mMap.put("message", UploadHeadjson.getString("message"));
            // Read before the code check, so a reply whose "data" is not an object throws and
            // leaves only code and message in the map.
            JSONObject codeJson = UploadHeadjson.getJSONObject("data");
            if (UploadHeadjson.getString("code").equals("1000")) {
                mMap.put("id", codeJson.getString("id"));
                mMap.put("status", codeJson.getString("status"));
                mMap.put("uid", codeJson.getString("uid"));
                mMap.put("shop_pic", codeJson.getString("shop_pic"));
                mMap.put("shop_desc", codeJson.getString("shop_desc"));
                mMap.put("shop_name", codeJson.getString("shop_name"));
                mMap.put("shop_bg", codeJson.getString("shop_bg"));
                mMap.put("province", codeJson.getString("province"));
                mMap.put("city", codeJson.getString("city"));
                mMap.put("total_comment", codeJson.getString("total_comment"));
                mMap.put("good_comment", codeJson.getString("good_comment"));
                mMap.put("cate_name", codeJson.getString("cate_name"));
                mMap.put("city_name", codeJson.getString("city_name"));
                mMap.put("good_comment_rate", codeJson.getString("good_comment_rate"));
                mMap.put("sale_goods_num", codeJson.getString("sale_goods_num"));
                mMap.put("sale_service_num", codeJson.getString("sale_service_num"));
                mMap.put("employ_num", codeJson.getString("employ_num"));
                mMap.put("goods_num", codeJson.getString("goods_num"));
                mMap.put("service_num", codeJson.getString("service_num"));
                mMap.put("success_case_num", codeJson.getString("success_case_num"));
                mMap.put("comment_num", codeJson.getString("comment_num"));
                mMap.put("isEnterprise", codeJson.getString("isEnterprise"));
                mMap.put("bank", codeJson.getString("bank"));
                mMap.put("alipay", codeJson.getString("alipay"));
                mMap.put("email", codeJson.getString("email"));
                mMap.put("realname", codeJson.getString("realname"));
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMap;
    }

    // 提交店铺基本信息
    public static String[] postShopInfo(String shop_id, String shop_name, String shop_desc,
                                        String avatar, String tags, String provincec,
                                        String city, Context context) {
        String[] str = new String[2];
        String url = ConfigInc.getServiceAdress(context) + "user/postShopInfo";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        MultipartEntity mentity = new MultipartEntity();
        try {
            // Unlike the GET methods, this call needs a stored user. An empty table throws and no
            // request is sent.
            mentity.addPart("token", new StringBody(userdata.get(0).getToken(),
                    Charset.forName("UTF-8")));
            // A blank or absent shop_id leaves out "id". This assumes formatStr returns true only
            // for a usable value.
            if (StrFormat.formatStr(shop_id)) {
                mentity.addPart("id", new StringBody(shop_id, Charset.forName("UTF-8")));
            }
            mentity.addPart("shop_name", new StringBody(shop_name, Charset.forName("UTF-8")));
            mentity.addPart("shop_desc", new StringBody(shop_desc,
                    Charset.forName("UTF-8")));
            if (StrFormat.formatStr(avatar)) {
                // avatar is treated as a local file path and uploaded as the file part "shop_pic".
                FileBody temp3 = new FileBody(new File(avatar));
                mentity.addPart("shop_pic", temp3);
            }
            if (StrFormat.formatStr(tags)) {
                mentity.addPart("tags", new StringBody(tags, Charset.forName("UTF-8")));
            }
            // Province is sent only together with city, and only when city passes the check. A
            // province on its own is dropped.
            if (StrFormat.formatStr(city)) {
                mentity.addPart("province", new StringBody(provincec, Charset.forName("UTF-8")));
                mentity.addPart("city", new StringBody(city, Charset.forName("UTF-8")));
                Log.e("strCity", provincec + "---" + city);
            }
            String jsonStr = utils.postMultipart(url, mentity);
            JSONObject UploadHeadjson = new JSONObject(jsonStr);
            str[0] = UploadHeadjson.getString("code");
            str[1] = UploadHeadjson.getString("message");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    // 提交企业认证
    public static String[] submitEnterpriseAuth(String company_name,
                                                String cate_id, String employee_num, String business_license,
                                                String begin_at, String province, String city, String address,
                                                String file_id, String website,
                                                Context context) {

        String[] str = new String[2];
        String url = ConfigInc.getServiceAdress(context) + "user/enterpriseAuth";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        MultipartEntity mentity = new MultipartEntity();
        try {
            mentity.addPart("token", new StringBody(userdata.get(0).getToken(),
                    Charset.forName("UTF-8")));
            mentity.addPart("company_name", new StringBody(company_name, Charset.forName("UTF-8")));
            mentity.addPart("cate_id", new StringBody(cate_id,
                    Charset.forName("UTF-8")));
            mentity.addPart("employee_num", new StringBody(employee_num, Charset.forName("UTF-8")));
            mentity.addPart("business_license", new StringBody(business_license, Charset.forName("UTF-8")));
            mentity.addPart("begin_at", new StringBody(begin_at, Charset.forName("UTF-8")));
            mentity.addPart("province", new StringBody(province, Charset.forName("UTF-8")));
            mentity.addPart("city", new StringBody(city, Charset.forName("UTF-8")));
            mentity.addPart("address", new StringBody(address, Charset.forName("UTF-8")));
            mentity.addPart("file_id", new StringBody(file_id, Charset.forName("UTF-8")));
            if (StrFormat.formatStr(website)) {
                mentity.addPart("website", new StringBody(website, Charset.forName("UTF-8")));
            }

            String jsonStr = utils.postMultipart(url, mentity);
            JSONObject UploadHeadjson = new JSONObject(jsonStr);
            str[0] = UploadHeadjson.getString("code");
            str[1] = UploadHeadjson.getString("message");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return str;
    }

    // 更改店铺状态
    public static void changeShopStatus(Context context) {
        String url = ConfigInc.getServiceAdress(context) + "user/changeShopStatus?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        Map<String, String> params = new HashMap<String, String>();
        if (userdata.size() > 0) {
            params.put("token", userdata.get(0).getToken());
        }
        try {
            String jsonStr = utils.requestWithParams(url, params, context);
            JSONObject UploadHeadjson = new JSONObject(jsonStr);
            String code = UploadHeadjson.getString("code");
            String message = UploadHeadjson.getString("message");
            if (code.equals("1000")) {
                // On the success path, "data" must be a JSON object that contains "msg".
                JSONObject codeJson = new JSONObject(UploadHeadjson.getString("data"));
                Toast.makeText(context, codeJson.getString("msg"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更改店铺背景图
    public static String uploadShopBg(String filePath, Context context) {
        String url = ConfigInc.getServiceAdress(context) + "user/saveShopBg";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        MultipartEntity mentity = new MultipartEntity();
        try {
            mentity.addPart("token", new StringBody(userdata.get(0).getToken(), Charset.forName("UTF-8")));
            File myFile = new File(filePath);
            FileBody temp3 = new FileBody(myFile);
            mentity.addPart("shop_bg", temp3);
            String jsonStr = utils.postMultipart(url, mentity);
            JSONObject UploadHeadjson = new JSONObject(jsonStr);
            String code = UploadHeadjson.getString("code");
            String message = UploadHeadjson.getString("message");
            if (code.equals("1000")) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获得商家技能
    public static ArrayList getShopSkills(Context context) {
        ArrayList mList = new ArrayList();
        String url = ConfigInc.getServiceAdress(context) + "user/getShopSkill?";
        UtilsA utils = UtilsA.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        // As in the other GET methods here, with no stored user the request goes out with no token.
        if (userdata.size() > 0) {
            params.put("token", userdata.get(0).getToken());
        }
        try {
            String jsonStr = utils.requestWithParams(url, params, context);
            JSONObject UploadHeadjson = new JSONObject(jsonStr);
            String code = UploadHeadjson.getString("code");
            String message = UploadHeadjson.getString("message");
            if (code.equals("1000")) {
                String dataStr = UploadHeadjson.getString("data");
                JSONObject datajson = new JSONObject(dataStr);
                JSONArray jsonArray = datajson.getJSONArray("all_tag");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map temp = new HashMap();
                        JSONObject codeJson = jsonArray.optJSONObject(i);
                        temp.put("id", codeJson.getString("id"));
                        temp.put("value", codeJson.getString("tag_name"));
                        temp.put("key", codeJson.getString("cate_id"));
                        mList.add(temp);
                    }
                }
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }
}
