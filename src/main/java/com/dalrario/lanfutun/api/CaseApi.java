/*
 * Wraps three case endpoints for the logged-in user: listing their own cases, fetching one case's
 * details, and uploading a new case with an image. Each method takes the session token from the
 * first UserBean row in the local FinalDb and builds the URL from ConfigInc.getServiceAdress. It
 * sends the request through the UtilsA singleton and unpacks the JSON reply only when its code is
 * "1000". The static db field is reassigned at the start of every call, so the methods need no
 * particular call order.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.widget.Toast;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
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
 *  案例相关--api
 */
public final class CaseApi {
	
	/**
	 * Shared by all three methods but refreshed from ConfigInc.getCreateDB before each use, so it
	 * only holds the handle from the latest call.
	 */
	private static FinalDb db;
	
	/**
	 * 	获取个人案例
	 * @param context
	 * @return
	 */
	public static ArrayList<Map<String, String>> getPersonCases(Context context) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		db = ConfigInc.getCreateDB(context);
		List<UserBean> dbList = db.findAll(UserBean.class);
		
		// The token goes in the query string. dbList.get(0) runs outside the try, so with no
		// stored user the exception reaches the caller instead of yielding an empty list.
		String service_url = ConfigInc.getServiceAdress(context) + "user/personCase?token=" + dbList.get(0).getToken();
		UtilsA utils = UtilsA.getInstance();
		String result = "[]";
		try {
			result = utils.getRequest(service_url, context);
			JSONObject object = new JSONObject(result);
			if (object.getString("code").equals("1000")) {
				// The reply's data field is re-parsed from its string form and the records sit one
				// level deeper, under data.data. Any other code than "1000" leaves the list empty.
				JSONObject dataObj = new JSONObject(object.getString("data"));
				JSONArray cateArray = dataObj.getJSONArray("data");
				for (int i = 0; i < cateArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject job = cateArray.optJSONObject(i);
					map.put("id", job.getString("id"));
					map.put("title", job.getString("title"));
					map.put("pic", job.getString("pic"));
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 	获取个案信息
	 * @param caseid
	 * @param context
	 * @return
	 */
	public static Map<String, String> getCaseInfo(String caseid, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		
		String service_url = ConfigInc.getServiceAdress(context) + "user/caseInfo?";
		UtilsA utils = UtilsA.getInstance();
		
		db = ConfigInc.getCreateDB(context);
		List<UserBean> dbList = db.findAll(UserBean.class);
		
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("id", caseid);
		// Without a stored user the request is still sent, just without a token.
		if (dbList.size() > 0) {
			postData.put("token", dbList.get(0).getToken());
		}
		
		String result = "";
		try {
			result = utils.getRequestWithParams(service_url, postData, context);
			JSONObject object = new JSONObject(result);
			if (object.getString("code").equals("1000")) {
				JSONObject temObj = new JSONObject(object.getString("data"));
				// Each getString throws when its key is missing, which stops the remaining puts.
				// The catch then returns the map with only the fields read so far; for example, a
				// reply lacking url yields only id, uid and desc.
				map.put("id", temObj.getString("id"));
				map.put("uid", temObj.getString("uid"));
				map.put("desc", temObj.getString("desc"));
				map.put("url", temObj.getString("url"));
				map.put("title", temObj.getString("title"));
				map.put("pic", temObj.getString("pic"));
				map.put("cate_id", temObj.getString("cate_id"));
				map.put("type", temObj.getString("type"));
				map.put("pub_uid", temObj.getString("pub_uid"));
				map.put("view_count", temObj.getString("view_count"));
				map.put("created_at", temObj.getString("created_at"));
			} else {
				Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}
	
	/**
	 * 	添加个案
	 * @param title
	 * @param cate_id
	 * @param desc
	 * @param filePath
	 * @param context
	 * @return
	 */
	public static String[] addCase(String title, String cate_id, String desc, String filePath, Context context) {
		// Holds the reply's code, then its message. Both stay null if any step in the try fails,
		// including a missing stored user, so callers must test for null.
		String[] result = new String[2];
		
		String service_url = ConfigInc.getServiceAdress(context) + "user/addCase";
		UtilsA utils = UtilsA.getInstance();
		
		db = ConfigInc.getCreateDB(context);
		List<UserBean> dbList = db.findAll(UserBean.class);
		
		String _result = "";
		try {
			File file = new File(filePath);
			
			String token = dbList.get(0).getToken();
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("title", new StringBody(title, Charset.forName("UTF-8")));
			// cate_id uses StringBody's default charset, while title, desc and token are sent as
			// UTF-8.
			entity.addPart("cate_id", new StringBody(cate_id));
			entity.addPart("pic", new FileBody(file)); 
			entity.addPart("desc", new StringBody(desc, Charset.forName("UTF-8")));
			entity.addPart("token", new StringBody(token, Charset.forName("UTF-8")));
			
			_result = utils.postMultipart(service_url, entity);
			JSONObject object = new JSONObject(_result);
			result[0] = object.getString("code");
			result[1] = object.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
