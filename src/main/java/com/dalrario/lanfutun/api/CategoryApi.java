package com.dalrario.lanfutun.api;

import android.content.Context;

import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.StrFormat;
import com.dalrario.lanfutun.utils.UtilsA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  按分类获取服务和任务数据——api
 */
public final class CategoryApi {
	
	/**
	 * 	根据分类id，获取服务数据
	 * @param cate_id
	 * @param page
	 * @param context
	 * @return
	 */
	public static ArrayList<Map<String, String>> getServicesByCate(String cate_id, Integer page, Context context) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		String service_url = ConfigInc.getServiceAdress(context) + "user/serviceByCate?";
		UtilsA utils = UtilsA.getInstance();
		
		Map<String, String> postData = new HashMap<String, String>();
		
		postData.put("cate_id", cate_id);
		// A null page is sent as the text "null", because String.valueOf takes the Integer as an
		// object.
		postData.put("page", String.valueOf(page));

		String result = "[]";
		try {
			result = utils.sendRequest(service_url, postData, context);
			JSONObject object = new JSONObject(result);
			if (object.getString("code").equals("1000")) {
				JSONArray cateArray = object.getJSONArray("data");
				for (int i = 0; i < cateArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject cateObj = cateArray.optJSONObject(i);
					map.put("id", cateObj.getString("id"));
					map.put("uid", cateObj.getString("uid"));
					map.put("shop_pic", cateObj.getString("shop_pic"));
					map.put("shop_name", cateObj.getString("shop_name"));
					map.put("total_comment", cateObj.getString("total_comment"));
					map.put("good_comment", cateObj.getString("good_comment"));
					map.put("cate_name", cateObj.getString("cate_name"));
					map.put("city_name", cateObj.getString("city_name"));
					// Always the fixed text "100%", not read from the response.
					map.put("percent", "100%");
					map.put("isEnterprise", cateObj.getString("isEnterprise"));
					map.put("bank", cateObj.getString("bank"));
					map.put("alipay", cateObj.getString("alipay"));
					map.put("email", cateObj.getString("email"));
					map.put("realname", cateObj.getString("realname"));
					
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 	根据分类id，获取任务数据
	 * @param cate_id
	 * @param page
	 * @param context
	 * @return
	 */
	public static ArrayList<Map<String, String>> getTasksByCate(String cate_id, Integer page, Context context) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		String service_url = ConfigInc.getServiceAdress(context) + "task/taskByCate?";
		UtilsA utils = UtilsA.getInstance();
		
		Map<String, String> postData = new HashMap<String, String>();
		
		postData.put("cate_id", cate_id);
		postData.put("page", String.valueOf(page));

		String result = "[]";
		try {
			result = utils.sendRequest(service_url, postData, context);
			JSONObject object = new JSONObject(result);
			if (object.getString("code").equals("1000")) {
				JSONArray cateArray = object.getJSONArray("data");
				for (int i = 0; i < cateArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject cateObj = cateArray.optJSONObject(i);
					map.put("id", cateObj.getString("id"));
					map.put("title", cateObj.getString("title"));
					map.put("view_count", cateObj.getString("view_count"));
					map.put("delivery_count", cateObj.getString("delivery_count"));
					// Keeps the first 10 characters of created_at; a shorter value throws and the
					// whole list comes back empty, since the catch is outside the loop.
					map.put("created_at", cateObj.getString("created_at").substring(0, 10));
					map.put("bounty", cateObj.getString("bounty"));
					map.put("bounty_status", cateObj.getString("bounty_status"));
					map.put("bounty_status_desc", cateObj.getString("bounty_status_desc"));
					
					// The category falls back to "暂无" when StrFormat.formatStr rejects the name.
					String cate_name = "暂无";
					if (StrFormat.formatStr(cateObj.getString("name"))) {
						cate_name = cateObj.getString("name");
						map.put("cate_name", cate_name);
					} else {
						map.put("cate_name", "暂无");
					}
					
					map.put("uid", cateObj.getString("uid"));
					map.put("task_type", cateObj.getString("task_type"));
					map.put("task_service", cateObj.getString("task_service"));
					
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
}
