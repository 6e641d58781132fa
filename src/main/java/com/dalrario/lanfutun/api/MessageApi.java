/*
 * Fetches one page of the user's messages of a given type and turns each into a map ready for
 * display. The token comes from the first stored UserBean. The records are nested as
 * data.message_list.data, and each level is re-parsed from its string form.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.text.Html;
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

/**
 *  消息列表--api
 */
public final class MessageApi {
	
	private static FinalDb db;
	
	/**
	 * 	获取消息列表
	 * @param page
	 * @param messageType
	 * @param context
	 * @return
	 */
	public static ArrayList<Map<String, Object>> getMessageList(int page, String messageType, Context context) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		String service_url = ConfigInc.getServiceAdress(context) + "user/messageList?";
		UtilsA utils = UtilsA.getInstance();
		
		Map<String, String> postData = new HashMap<String, String>();
		
		db = ConfigInc.getCreateDB(context);
		List<UserBean> dbList = db.findAll(UserBean.class);
		
		// dbList.get(0) runs outside the try, so a call with no stored user throws to the caller.
		postData.put("token", dbList.get(0).getToken());
		postData.put("page", String.valueOf(page));
		postData.put("messageType", messageType);

		String result = "{}";
		try {
			result = utils.getRequestWithParams(service_url, postData, context);
			JSONObject object = new JSONObject(result);
			if (object.getString("code").equals("1000")) {
				JSONObject dataObj = new JSONObject(object.getString("data"));
				JSONObject temObj = new JSONObject(dataObj.getString("message_list"));
				
				JSONArray messArray = temObj.getJSONArray("data");
				if (messArray.length() > 0) {
					for (int i = 0; i < messArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject messObj = messArray.optJSONObject(i);
						map.put("id", messObj.getString("id"));
						map.put("message_title", messObj.getString("message_title"));
						// Html.fromHtml yields a Spanned, which is why these maps hold Object
						// values.
						map.put("message_content", Html.fromHtml(messObj.getString("message_content")));
						map.put("message_type", messObj.getString("message_type"));
						// Only the first 10 characters of receive_time are kept. A shorter value
						// throws, and the catch returns the messages built so far.
						map.put("receive_time", messObj.getString("receive_time").subSequence(0, 10));
						map.put("status", messObj.getString("status"));
						list.add(map);
					}
				}
			} else {
				// Shows the server's message text when the code is not "1000". Toast.makeText
				// needs a thread with a Looper, and a failure there is swallowed by the catch.
				Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
}
