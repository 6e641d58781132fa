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
import org.json.JSONException;
import org.json.JSONObject;

public final class UserApi3 {

	private static FinalDb db;
	
	/**
	 * 工人详情
	 */
	public static Map getWorkerDetail(String id,Context context){
		// Every failure, from network, parse or a missing field, leaves this map empty or partly
		// filled; callers cannot tell an error from an empty result.
		Map detailMap=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/workerDetail?";
		
		UtilsA utils=UtilsA.getInstance();
		db=ConfigInc.getCreateDB(context);
		List<UserBean> token=db.findAll(UserBean.class);
		Map paramM=new HashMap();
		// The token is sent only when a user row is stored, so the request also goes out with no
		// token.
		if(token.size()>0){
			paramM.put("token", token.get(0).getToken());
		}
		paramM.put("id", id);
		try {
			String json=utils.sendGet(linkUrl, paramM, context);
			JSONObject jsonObject=new JSONObject(json);
			// Codes 1061 and 1062 show a toast; any other code that is not 1000 returns an empty
			// map silently.
			String code=jsonObject.getString("code");
			if(code.equals("1000")){//操作成功
				JSONObject innerObject=new JSONObject(jsonObject.getString("data"));
				detailMap.put("focused", innerObject.getString("focused"));
				detailMap.put("nickname", innerObject.getString("nickname"));
				detailMap.put("avatar", innerObject.getString("avatar"));
				detailMap.put("tagName", innerObject.getString("tagName"));
				// The server value gets a percent sign appended, so 85 becomes "85%"; don't append
				// it again when displaying.
				detailMap.put("percent", innerObject.getString("percent")+"%");
				detailMap.put("taskNum", innerObject.getString("taskNum"));
				detailMap.put("speed_score", innerObject.getString("speed_score"));
				detailMap.put("attitude_score", innerObject.getString("attitude_score"));
				detailMap.put("quality_score", innerObject.getString("quality_score"));
				detailMap.put("caseInfo", innerObject.getString("caseInfo"));
			}else if(code.equals("1061")){
				//传送参数不能为空
				Toast.makeText(context, "传送参数不能为空", Toast.LENGTH_SHORT).show();
			}else if(code.equals("1062")){
				//传送参数错误
				Toast.makeText(context, "传送参数错误", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailMap;
	}
	
	/**
	 * 标签数组的解析
	 * @param json 标签名的 JSON 数组
	 */
	public static List parseTagNames(String json){
		//标签集合
		List<Map> mapList=new ArrayList<Map>(); 
		try {
			JSONArray jsonArray=new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				Map map=new HashMap();
				map.put("tagname",jsonArray.getString(i));
				mapList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mapList;
	}
	
	/**
	 * 案例数组的解析
	 */
	public static ArrayList parseArticles(String json){
		//案例集合
		ArrayList<Map> arrayList=new ArrayList<Map>(); 
		try {
			JSONArray jsonArray=new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				Map map=new HashMap();
				// optJSONObject gives null for an element that is not an object; the next line
				// then throws, which the JSONException handler does not catch.
				JSONObject jsonObject=jsonArray.optJSONObject(i);
				map.put("id", jsonObject.getString("id"));
				map.put("uid", jsonObject.getString("uid"));
				map.put("desc", jsonObject.getString("desc"));
				map.put("url", jsonObject.getString("url"));
				map.put("title", jsonObject.getString("title"));
				map.put("pic", jsonObject.getString("pic"));
				map.put("cate_id", jsonObject.getString("cate_id"));
				map.put("type", jsonObject.getString("type"));
				map.put("pub_uid", jsonObject.getString("pub_uid"));
				map.put("view_count", jsonObject.getString("view_count"));
				map.put("created_at", jsonObject.getString("created_at"));
				arrayList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}
}
