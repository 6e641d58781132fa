/*
 * Fetches the slide advertisements with a GET to user/slideInfo and returns a list of maps holding
 * "ad_file" and "ad_url". When the code is "1000" but the data array is empty, one fallback entry
 * is added with a local drawable id and the web URL. Any other code, or any exception, yields an
 * empty list.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.UtilsA;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告页 管理
 */
public final class SlideAdLoader {

	public static ArrayList getSlideAds(Context context){
		ArrayList<HashMap<String,Object>> slideAds = new ArrayList<HashMap<String,Object>>();
		final String strURL = ConfigInc.getServiceAdress(context) + "user/slideInfo";
		UtilsA utils = UtilsA.getInstance();
		try {
			String json = utils.getRequest(strURL, context);
			JSONObject jsonObject = new JSONObject(json);
			final String strCode = jsonObject.getString("code");
			if (strCode.equals("1000")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if(jsonArray.length() <= 0){
					// 无广告时使用本地默认图片
					HashMap<String,Object> map = new HashMap<String,Object>();
					// The value here is an int resource id, whereas server entries hold String
					// paths, so readers of "ad_file" must handle both types.
					map.put("ad_file", R.drawable.mall_goods_pinck_ad);
					map.put("ad_url", ConfigInc.getWebURL(context));
					slideAds.add(map);
				}else{
					for(int i = 0 ; i< jsonArray.length();i++){
						HashMap<String,Object> adMap = new HashMap<String,Object>();
						// optJSONObject returns null for an element that is not an object. The
						// following getString then throws, which is caught, and only the entries
						// added before it are returned.
						JSONObject adObj = jsonArray.optJSONObject(i);
						adMap.put("ad_file", adObj.getString("ad_file"));
						adMap.put("ad_url", adObj.getString("ad_url"));
						slideAds.add(adMap);
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return slideAds;
	}
}
