/*
 * Fetches categories, skills, services and tasks from the server and flattens each record into a
 * map of strings for the list views. The network methods share one shape: build a URL, attach
 * parameters (for some, the token of the first stored UserBean), call UtilsA, and read the data
 * array only when code is "1000". The parse methods apply the same flattening to JSON text the
 * caller already holds. The static db field is reassigned before each use.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.util.Log;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.StrFormat;
import com.dalrario.lanfutun.utils.UtilsA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  按分类获取服务和任务数据——api
 *
 * Static helpers that call the category and skill endpoints and flatten each JSON record into a
 * HashMap of string fields. Every method catches its own exceptions, so callers get an empty or
 * partly filled result rather than an exception.
 */
public final class CategoryApi {
	/**
	 * Reassigned from ConfigInc.getCreateDB in each method that reads the user table; nothing
	 * depends on its value between calls.
	 */
	private static FinalDb db;
	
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
		
		// String.valueOf on the Integer gives the text "null" when page is null, and that text is
		// sent as is.
		postData.put("cate_id", cate_id);
		postData.put("page", String.valueOf(page));

		String result = "[]";
		try {
			result = utils.getRequestWithParams(service_url, postData, context);
			JSONObject object = new JSONObject(result);
			if (object.getString("code").equals("1000")) {
				// Here the record array sits directly under data, not under the nested data.data
				// shape used by the case list.
				JSONArray cateArray = object.getJSONArray("data");
				for (int i = 0; i < cateArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject cateObj = cateArray.optJSONObject(i);
					// A missing key in any record throws, so the list keeps only the records
					// completed before it.
					map.put("id", cateObj.getString("id"));
					map.put("uid", cateObj.getString("uid"));
					map.put("shop_pic", cateObj.getString("shop_pic"));
					map.put("shop_name", cateObj.getString("shop_name"));
					map.put("total_comment", cateObj.getString("total_comment"));
					map.put("good_comment", cateObj.getString("good_comment"));
					map.put("cate_name", cateObj.getString("cate_name"));
					map.put("city_name", cateObj.getString("city_name"));
					// percent is a constant here, not read from the reply.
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
			result = utils.getRequestWithParams(service_url, postData, context);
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
					// Keeps the first 10 characters of the timestamp. A value shorter than that
					// throws StringIndexOutOfBoundsException, which the catch swallows, returning
					// the records built so far.
					map.put("created_at", cateObj.getString("created_at").substring(0, 10));
					map.put("bounty", cateObj.getString("bounty"));
					map.put("bounty_status", cateObj.getString("bounty_status"));
					map.put("bounty_status_desc", cateObj.getString("bounty_status_desc"));
					
					String cate_name = "暂无";
					// Falls back to 暂无 when StrFormat.formatStr rejects the name, so every
					// completed record carries a cate_name.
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
	
	/**
	 * Returns a raw list of HashMaps with id, name, pid, sort and choose_num. No token is sent,
	 * and any failure yields an empty or partial list.
	 */
	public static ArrayList getHotCate(Context context)
	{
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "hotCate";
		UtilsA utils = UtilsA.getInstance();
		try
	    {
	      String result = utils.getRequest(url, context);
	      JSONObject json = new JSONObject(result);
	      String code = json.getString("code");
	      if (code.equals("1000")){
	          JSONArray data = json.getJSONArray("data");
	          for (int i = 0; i < data.length(); i++) {
	              HashMap items = new HashMap();
	              JSONObject item = data.optJSONObject(i);
	              items.put("id", item.getString("id"));
	              items.put("name", item.getString("name"));
	              items.put("pid", item.getString("pid"));
	              items.put("sort", item.getString("sort"));
	              items.put("choose_num", item.getString("choose_num"));
	              list.add(items);
	          }
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
		return list;
		
	}
	
	/**
	 * Works like getHotCate but has no pid and adds children_task, which keeps the nested value in
	 * the text form that getString returns.
	 */
	public static ArrayList getTaskCate(Context context)
	{
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "taskCate";
		UtilsA utils = UtilsA.getInstance();
		try
	    {
	      String result = utils.getRequest(url, context);
	      JSONObject json = new JSONObject(result);
	      String code = json.getString("code");
	      if (code.equals("1000")){
	          JSONArray data = json.getJSONArray("data");
	          for (int i = 0; i < data.length(); i++) {
	              HashMap items = new HashMap();
	              JSONObject item = data.optJSONObject(i);
	              items.put("id", item.getString("id"));
	              items.put("name", item.getString("name"));
	              items.put("sort", item.getString("sort"));
	              items.put("choose_num", item.getString("choose_num"));
	              items.put("children_task", item.getString("children_task").toString());
	              list.add(items);
	          }
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
		return list;
	}
	
	/**
	 * Parses JSON array text into the same map shape as the category lists, with no network call.
	 * Only JSONException is caught. An element that is not an object makes optJSONObject return
	 * null, and the next getString then throws a NullPointerException to the caller.
	 */
	public static ArrayList parseCategories(String categoriesJson)
	{
		ArrayList list = new ArrayList();
		try
	    {
	    	JSONObject json = null;
	    	JSONArray array = new JSONArray(categoriesJson);
	          for (int i = 0; i < array.length(); i++) {
	        	  HashMap items = new HashMap();
	        	  json = array.optJSONObject(i);
	              items.put("id", json.getString("id"));
	              items.put("pid", json.getString("pid"));
	              items.put("name", json.getString("name"));
	              items.put("sort", json.getString("sort"));
	              items.put("choose_num", json.getString("choose_num"));
	              list.add(items);
	          }
	    }
	    catch (JSONException e)
	    {
	    	e.printStackTrace();
	    }
		return list;
	}
	
	public static ArrayList getUserSkill(Context context)
	  {
	    ArrayList list = new ArrayList();
	    UtilsA utils = UtilsA.getInstance();
	    try
	    {
	      // Uses a fixed absolute address rather than ConfigInc.getServiceAdress and sends no
	      // token, so a change to the configured server does not reach this call.
	      String result = utils.getRequest("https://www.taskhall.example/api/user/skill", context);
	      JSONObject json = new JSONObject(result);
	      String code = json.getString("code");
	    	  if (code.equals("1000")){
	          JSONArray data = json.getJSONArray("data");
	          for (int i = 0; i < data.length(); i++) {
	              HashMap items = new HashMap();
	              JSONObject item = data.optJSONObject(i);
	              items.put("id", item.getString("id"));
	              items.put("pid", item.getString("pid"));
	              items.put("name", item.getString("name"));
	              items.put("sort", item.getString("sort"));
	              items.put("pic", item.getString("pic"));
	              items.put("choose_num", item.getString("choose_num"));
	              list.add(items);
	          }
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return list;
	  }
	
	/**
	 * Loads the child skills of id. When a user is stored, the token is sent and each map also
	 * gets isChecked, so callers must not expect that key for anonymous requests.
	 */
	public static ArrayList getSecondSkill(String id,Context context)
	{
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "user/secondSkill?";
		UtilsA utils = UtilsA.getInstance();
	    HashMap params = new HashMap();
	    params.put("id", id);
	    // The database lookup runs outside the try, so its failures propagate to the caller.
	    db = ConfigInc.getCreateDB(context);
	    
	    List users = db.findAll(UserBean.class);
	    if(users.size()>0){
	    	UserBean user = (UserBean) users.get(0);
	        params.put("token", user.getToken());
	    } 
	    try
	    {
	      String result = utils.getRequestWithParams(url, params, context);
	      JSONObject json = new JSONObject(result);
	      String code = json.getString("code");
	    	  if (code.equals("1000")){
	          JSONArray data = json.getJSONArray("data");
	          for (int i = 0; i < data.length(); i++) {
	              HashMap items = new HashMap();
	              JSONObject item = data.optJSONObject(i);
	              items.put("id", item.getString("id"));
	              items.put("pid", item.getString("pid"));
	              items.put("name", item.getString("name"));
	              items.put("sort", item.getString("sort"));
	              items.put("pic", item.getString("pic"));
	              items.put("choose_num", item.getString("choose_num"));
	              // Mirrors the token check above: isChecked is read only when a token was sent.
	              if(users.size()>0){
	            	  items.put("isChecked", item.getString("isChecked"));
	              }
	              list.add(items);
	          }
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
		return list;
	}
	
	/**
	 * Adds or removes one skill. strCheck "1" sends cancel_id=strId and anything else sends
	 * id=strId; for example ("7","1") posts token and cancel_id=7, while ("7","0") posts token and
	 * id=7.
	 */
	public static String[] saveSkill(String strId,String strCheck,Context context)
	{
		// Holds code, message and data, in that order. Slots stay null when the post or parsing
		// fails.
		String[] result =new String[3];
		String url = ConfigInc.getServiceAdress(context) + "user/skillSave";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Reads the first stored user outside the try, so this call requires a logged-in user.
		// strCheck must also be non-null for the equals test below.
		params.add(new BasicNameValuePair("token", ((UserBean)users.get(0)).getToken()));
		
		Log.e("strCheck",strCheck);
		Log.e("strId",strId);
		if(strCheck.equals("1")){
			params.add(new BasicNameValuePair("cancel_id", strId));
		}else{
			params.add(new BasicNameValuePair("id", strId));
		}
		try
	    {
			// Sends the pairs as a form post through postForm, not as a query string like the
			// fetch methods.
			String response = utils.postForm(url, params);
			JSONObject json = new JSONObject(response);
			Log.e("strJson",response);
			result[0] = json.getString("code");
			result[1] = json.getString("message");
			// data is read last, so a reply without it still fills code and message before the
			// catch.
			result[2] = json.getString("data");
			
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return result;
	}
	
	public static ArrayList  getAllSkill(String shopId,Context context)
	{
		
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "user/getAllSkill?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		HashMap params = new HashMap();
		// Requires a stored user, read outside the try; shop_id selects whose skills are listed.
		params.put("token", ((UserBean)users.get(0)).getToken());
		params.put("shop_id", shopId);
		
		try
	    {
	      String result = utils.getRequestWithParams(url, params, context);
	      JSONObject json = new JSONObject(result);
	      String code = json.getString("code");
	    	  if (code.equals("1000")){
	          JSONArray data = json.getJSONArray("data");
	          for (int i = 0; i < data.length(); i++) {
	              HashMap items = new HashMap();
	              JSONObject item = data.optJSONObject(i);
	              items.put("id", item.getString("id"));
	              items.put("name", item.getString("name"));
	              // second_cate stays in the text form of the nested value.
	              items.put("second_cate", item.getString("second_cate"));
	              list.add(items);
	          }
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
		
		return list;
	}
	
	/**
	 * Parses JSON array text into maps with id, pid, name and isChecked. The same rule for
	 * non-object elements applies as in parseCategories.
	 */
	public static ArrayList parseCheckedSkills(String skillsJson)
	  {
	    ArrayList list = new ArrayList();
	    try
	    {
	    	JSONObject json = null;
	    	JSONArray array = new JSONArray(skillsJson);
	        for (int i = 0; i < array.length(); i++) {
	      	  HashMap items = new HashMap();
	      	  json = array.optJSONObject(i);
	            items.put("id", json.getString("id"));
	            items.put("pid", json.getString("pid"));
	            items.put("name", json.getString("name"));
	            items.put("isChecked", json.getString("isChecked"));
	            list.add(items);
	        }
	    }
	    catch (JSONException e)
	    {
	    	e.printStackTrace();
	    }
	    return list;
		
	  }
	
	public static HashMap parseShopDomain(String domainJson)
	{
		HashMap items = new HashMap();
		 try
		    {
			 	JSONObject json = new JSONObject(domainJson);
			 		// isNull is true for both a missing key and a JSON null, so {"domain":null}
			 		// gives an empty map. If domain is present but shop_id is missing, the map
			 		// keeps only domain, because the later getString throws.
			 		if(!json.isNull("domain")){
			 			items.put("domain", json.getString("domain"));
			 			items.put("shop_id", json.getString("shop_id"));
			 			items.put("is_open", json.getString("is_open"));
			 		}
		    }
		    catch (JSONException e)
		    {
		    	e.printStackTrace();
		    }
		 return items;
		  
	}
}
