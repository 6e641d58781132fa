/*
 * Static calls fetch one page of the user's goods or services: those bought or in cooperation, and
 * those sold or being served. Each JSON item is flattened into a HashMap. Both methods read the
 * first stored UserBean's token through the shared FinalDb handle and send type, goods_status,
 * service_status, token and page as GET parameters via UtilsA. They expect data to hold another
 * data key with the item array. type "1" selects the goods field set and any other value the
 * service set. Every map gets id, title, cash, status, created_at, status_num, percent, cover,
 * unit and sales_num keys. An exception inside the try prints its trace and returns the maps built
 * so far.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.widget.Toast;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.UtilsA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GoodsApi {
    /**
     * Reassigned on each call before use, so neither method depends on a value left by the other.
     */
    private static FinalDb db;

    // type:	1商品，2服务；
    // 我合作中商品/服务
    public static ArrayList getMyBuyGoods(String type, String goods_status, String service_status, int cur, Context context) {
        // On a non-1000 code the list stays empty and the server message is shown as a Toast.
        ArrayList mList = new ArrayList();
        String url = ConfigInc.getServiceAdress(context) + "user/myBuyGoods?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("goods_status", goods_status);
        params.put("service_status", service_status);
        // The token comes from the first stored UserBean; with an empty table get(0) throws before
        // the try and reaches the caller.
        params.put("token", userdata.get(0).getToken());
        params.put("page", String.valueOf(cur));
        try {
            String jsonStr = utils.getRequestWithParams(url, params, context);
            JSONObject json = new JSONObject(jsonStr);
            String code = json.getString("code");
            // message is read before code is checked, so a reply lacking message throws even on
            // code 1000 and returns an empty list.
            String message = json.getString("message");
            if (code.equals("1000")) {
                // data is taken as a string and parsed again; its own data key holds the item
                // array.
                JSONObject codeJson = new JSONObject(json
                        .getString("data"));
                JSONArray jsonArray = codeJson.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map temp = new HashMap();
                    JSONObject ojb = jsonArray.optJSONObject(i);
                    // Goods items, matching type 1 in the comment above; any other type string,
                    // not only "2", takes the service branch.
                    if (type.equals("1")) {
                        temp.put("id", ojb.getString("id"));
                        temp.put("title", ojb.getString("title"));
                        temp.put("cash", ojb.getString("cash"));
                        temp.put("status", ojb.getString("status"));
                        temp.put("created_at", ojb.getString("created_at"));
                        temp.put("cate_id", ojb.getString("cate_id"));
                        // The unit is prefixed for display, so a server unit of 个 is stored as
                        // 元/个.
                        temp.put("unit", "元/" + ojb.getString("unit"));
                        temp.put("name", ojb.getString("name"));
                        // cover is copied from the img field.
                        temp.put("cover", ojb.getString("img"));
                        temp.put("cate_name", ojb.getString("cate_name"));
                        temp.put("sales_num", ojb.getString("sales_num"));
                        temp.put("comments_num", ojb.getString("comments_num"));
                        temp.put("good_comment", ojb.getString("good_comment"));
                        temp.put("status_num", ojb.getString("status_num"));
                        temp.put("percent", ojb.getString("percent"));
                    } else {
                        temp.put("id", ojb.getString("id"));
                        temp.put("title", ojb.getString("title"));
                        temp.put("status", ojb.getString("status"));
                        temp.put("employee_uid", ojb.getString("employee_uid"));
                        temp.put("employ_type", ojb.getString("employ_type"));
                        temp.put("created_at", ojb.getString("created_at"));
                        temp.put("employee_num",
                                ojb.getString("employee_num"));
                        temp.put("status_num", ojb.getString("status_num"));
                        temp.put("cash", ojb.getString("cash"));
                        // Service items get the fixed unit 元, since no unit field is read for
                        // them.
                        temp.put("unit", "元");
                        temp.put("cover", ojb.getString("img"));
                        // sales_num here holds the comments_num value.
                        temp.put("sales_num",
                                ojb.getString("comments_num"));
                        temp.put("percent", ojb.getString("percent"));
                    }
                    mList.add(temp);
                }
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    // 我服务中服务/商品
    public static ArrayList getMySaleGoods(String type, String goods_status, String service_status, int cur, Context context) {
        // Unlike getMyBuyGoods, a non-1000 code shows no Toast; the list simply stays empty.
        ArrayList mList = new ArrayList();
        String url = ConfigInc.getServiceAdress(context) + "user/mySaleGoods?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(context);
        List<UserBean> userdata = db.findAll(UserBean.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("goods_status", goods_status);
        params.put("service_status", service_status);
        params.put("token", userdata.get(0).getToken());
        params.put("page", String.valueOf(cur));
        try {
            String jsonStr = utils.getRequestWithParams(url, params, context);
            JSONObject json = new JSONObject(jsonStr);
            String code = json.getString("code");
            if (code.equals("1000")) {
                JSONObject codeJson = new JSONObject(json.getString("data"));
                JSONArray jsonArray = codeJson.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map temp = new HashMap();
                    // A null entry from optJSONObject makes the next getString throw, so the catch
                    // ends the loop and keeps earlier maps.
                    JSONObject ojb = jsonArray.optJSONObject(i);
                    if (type.equals("1")) {
                        temp.put("id", ojb.getString("id"));
                        temp.put("title", ojb.getString("title"));
                        temp.put("cash", ojb.getString("cash"));
                        temp.put("status", ojb.getString("status"));
                        temp.put("created_at", ojb.getString("created_at"));
                        temp.put("cate_id", ojb.getString("cate_id"));
                        // The unit is stored raw, without the 元/ prefix used in getMyBuyGoods.
                        temp.put("unit", ojb.getString("unit"));
                        temp.put("name", ojb.getString("name"));
                        // cover comes from avatar here, not from img as in getMyBuyGoods.
                        temp.put("cover", ojb.getString("avatar"));
                        temp.put("cate_name", ojb.getString("cate_name"));
                        temp.put("sales_num", ojb.getString("sales_num"));
                        temp.put("comments_num", ojb.getString("comments_num"));
                        temp.put("good_comment", ojb.getString("good_comment"));
                        temp.put("status_num", ojb.getString("status_num"));
                        temp.put("percent", ojb.getString("percent"));
                    } else {
                        temp.put("id", ojb.getString("id"));
                        temp.put("title", ojb.getString("title"));
                        temp.put("status", ojb.getString("status"));
                        // Sold services carry employer_uid and user_name, while bought services
                        // carry employee_uid.
                        temp.put("employer_uid", ojb.getString("employer_uid"));
                        temp.put("employ_type", ojb.getString("employ_type"));
                        temp.put("created_at", ojb.getString("created_at"));
                        temp.put("user_name", ojb.getString("user_name"));
                        temp.put("cash", ojb.getString("cash"));
                        temp.put("employee_num", ojb.getString("employee_num"));
                        temp.put("status_num", ojb.getString("status_num"));
                        temp.put("cover", ojb.getString("avatar"));
                        temp.put("comments_num", ojb.getString("comments_num"));
                        temp.put("good_comment", ojb.getString("good_comment"));
                        temp.put("percent", ojb.getString("percent"));
                        // unit and sales_num are filled with a single space rather than server
                        // values, so every map still carries those keys.
                        temp.put("unit", " ");
                        temp.put("sales_num", " ");
                    }
                    mList.add(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }


}
