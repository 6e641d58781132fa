/*
 * Downloads the city and district tree and stores it in the local FinalDb, then answers lookups by
 * parent id from that stored copy. syncDistricts must have run before getDistrictsByParent can
 * return anything, because the lookup reads only the local table.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;

import com.dalrario.lanfutun.bean.CityBean;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.UtilsA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  获取城市和区api
 */
public final class DistrictApi {
	
	private static FinalDb db;
	
	/**
	 * 	获取城市和区数据并保存到本地数据库
	 * @param context
	 */
	public static void syncDistricts(Context context) {
		
		String service_url = ConfigInc.getServiceAdress(context) + "task/district";
		UtilsA utils = UtilsA.getInstance();
		
		String result = "";
		try {
			result = utils.getRequest(service_url, context);
			JSONObject object = new JSONObject(result);
			if (object.getString("code").equals("1000")) {
				db = ConfigInc.getCreateDB(context);
				// One CityBean instance is refilled and saved for each top-level record and then
				// for each of its children, so every parent is written before its children.
				CityBean cityBean = new CityBean();
				
				JSONArray array = object.getJSONArray("data");
				JSONObject objChild;
				JSONArray childArray;
				for (int i = 0; i < array.length(); i++) {
					objChild = array.optJSONObject(i);
					
					cityBean.setUpid(objChild.getInt("upid"));
					cityBean.setCid(objChild.getInt("id"));
					cityBean.setName(objChild.getString("name").toString());
					cityBean.setName(objChild.getString("name").toString());
					// Read before the parent is saved: a record without child throws here, and
					// nothing of that record is stored.
					childArray = objChild.getJSONArray("child");
					db.save(cityBean);
					
					for (int j = 0; j < childArray.length(); j++) {
						objChild = childArray.optJSONObject(j);
						
						cityBean.setUpid(objChild.getInt("upid"));
						cityBean.setCid(objChild.getInt("id"));
						cityBean.setName(objChild.getString("name").toString());
						db.save(cityBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 	根据父ID来获取城市和区
	 * @param parentId
	 * @param context
	 * @return
	 */
	public static ArrayList<Map<String, Object>> getDistrictsByParent(String parentId, Context context) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		db = ConfigInc.getCreateDB(context);
		// Loads every stored row and filters in memory. parentId must parse as an integer or
		// NumberFormatException reaches the caller; for example, "12" returns every row whose upid
		// is 12.
		List<CityBean> cityList = db.findAll(CityBean.class);
		
		for (int i = 0; i < cityList.size(); i++) {
			if (cityList.get(i).getUpid() == Integer.valueOf(parentId).intValue()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("cid", cityList.get(i).getCid());
				map.put("name", cityList.get(i).getName());
				list.add(map);
			}
		}
		
		return list;
	}
	
}
