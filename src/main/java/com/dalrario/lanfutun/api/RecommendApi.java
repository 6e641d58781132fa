/*
 * Loads the hot recommended services and filtered service lists. Both replies are mapped to the
 * recommend_id, recommend_name, recommend_pic, percent and tags keys, so one view can show either
 * list. Both requests go through UtilsA without a token and read data only when code is "1000".
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.util.Log;

import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.StrFormat;
import com.dalrario.lanfutun.utils.UtilsA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  推荐服务列表数据--api
 */
public final class RecommendApi {
	
	/**
	 * 	获取热门推荐服务数据
	 * @param context
	 * @return
	 */
	public static ArrayList<Map<String, Object>> getHotServices(Context context) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		String service_url = ConfigInc.getServiceAdress(context) + "user/hotService";
		UtilsA utils = UtilsA.getInstance();

		String result = "[]";
		try {
			result = utils.getRequest(service_url, context);
			JSONObject object = new JSONObject(result);
			if (object.getString("code").equals("1000")) {
				JSONArray hotArray = object.getJSONArray("data");
				for (int i = 0; i < hotArray.length(); i++) {
					Map<String, Object> hotMap = new HashMap<String, Object>();
					JSONObject hotObj = hotArray.optJSONObject(i);
					hotMap.put("id", hotObj.getString("id"));
					hotMap.put("recommend_id", hotObj.getString("recommend_id"));
					hotMap.put("recommend_name", hotObj.getString("recommend_name"));
					hotMap.put("recommend_pic", hotObj.getString("recommend_pic"));
					hotMap.put("percent", hotObj.getString("percent"));

					// tags has mixed types: the String "[]" when the server sends no tags,
					// otherwise a JSONArray of tag_name strings. Readers must handle both.
					JSONArray jjArray = hotObj.getJSONArray("tags");
					if (jjArray.length() <= 0) {
						hotMap.put("tags", "[]");
					} else {
						JSONArray newArray = new JSONArray();
						for (int j = 0; j < jjArray.length(); j++) {
							JSONObject tagObj = jjArray.optJSONObject(j);
							newArray.put(tagObj.getString("tag_name").toString());
						}
						Log.e("jjArray", String.valueOf(newArray));
						hotMap.put("tags", newArray);
					}
					list.add(hotMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 	获取服务列表，按类型、分类或名称筛选
	 * @param page
	 * @param appointment
	 * @param parent_id
	 * @param keyword
	 * @param context
	 * @return
	 */
	public static ArrayList<Map<String, Object>> getServiceList(int page, int appointment, int parent_id, 
			String keyword, Context context) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		String service_url = ConfigInc.getServiceAdress(context) + "user/serviceList?";
		UtilsA utils = UtilsA.getInstance();
		
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("page", String.valueOf(page));
		// Only one filter is sent, in the priority order type, category, name. For example,
		// appointment=2 with parent_id=5 sends page and type=2 only; keyword is sent only when
		// both numbers are 0 and StrFormat.formatStr accepts it.
		if (appointment != 0) {
			postData.put("type", String.valueOf(appointment));
		} else if (parent_id != 0) {
			postData.put("category", String.valueOf(parent_id));
		} else if (StrFormat.formatStr(keyword)) {
			postData.put("name", keyword);
		}

		String result = "[]";
		try {
			result = utils.getRequestWithParams(service_url, postData, context);
			JSONObject object = new JSONObject(result);
			if (object.getString("code").equals("1000")) {
				JSONObject dataObj = new JSONObject(object.getString("data"));
				// Records are nested under data.data here, unlike the flat data array of
				// getHotServices.
				JSONArray hotArray = dataObj.getJSONArray("data");
				for (int i = 0; i < hotArray.length(); i++) {
					Map<String, Object> hotMap = new HashMap<String, Object>();
					JSONObject hotObj = hotArray.optJSONObject(i);
					// Renames the server's id, name and avatar to the recommend_ keys used by
					// getHotServices; no plain id key is stored.
					hotMap.put("recommend_id", hotObj.getString("id"));
					hotMap.put("recommend_name", hotObj.getString("name"));
					hotMap.put("recommend_pic", hotObj.getString("avatar"));
					hotMap.put("percent", hotObj.getString("percent"));
					// Here tags is the raw text of the field, not a JSONArray as in
					// getHotServices.
					hotMap.put("tags", hotObj.getString("tags"));
					Log.e("tags", hotObj.getString("tags"));
					list.add(hotMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
}
