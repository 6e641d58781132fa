/*
 * Sends account actions such as registration, verification codes and password changes to the
 * service, and most calls return the reply's code and message as a String array. Each call builds
 * its URL from ConfigInc.getServiceAdress, sends it through UtilsA as a GET or a form POST, and
 * reads code and message from the JSON reply. Exceptions are printed and swallowed, so array slots
 * a call never filled stay null. Calls that act for the logged-in user read the token from the
 * first UserBean in the local database, reached through the static database field. The parse
 * methods turn JSON arrays into lists of string maps.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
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
 * 用户处理接口
 */
public final class UserApi {

	/**
	 * Reassigned by every method that reads the stored user; no method relies on a value left by
	 * an earlier call.
	 */
	private static FinalDb database;

	/**
	 * 用户注册
	 */
	public static String[] register(String phone, String psw, String name,
			Context context) {
		// Slot 0 holds the code and slot 1 the message; both stay null when the request or the
		// parse fails.
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context) + "user/register";
		UtilsA utils = UtilsA.getInstance();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("username", name));
		params.add(new BasicNameValuePair("password", psw));
		params.add(new BasicNameValuePair("source", "2"));
		try {
			String strData = utils.postForm(url, params);
			JSONObject jsonResult = new JSONObject(strData);
			result[0] = jsonResult.getString("code");
			result[1] = jsonResult.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void sendVerifyCode(String phone, String type, Context context) {
		// The phone is encoded for the query string; type is appended as given.
		String url = ConfigInc.getServiceAdress(context)
				+ "user/sendCode?phone=" + Uri.encode(phone)+"&type="+type;
		UtilsA utils = UtilsA.getInstance();

		try {
			String strData = utils.getRequest(url,context);
			JSONObject jsonResult = new JSONObject(strData);
			// Only a code other than "1000" is reported, as a toast of the server message; success
			// and failures before parsing show nothing, and the caller gets no result either way.
			String code = jsonResult.getString("code");
			if (!code.equals("1000")) {
				Toast.makeText(context, jsonResult.getString("message"),
						Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String[] verifyPhoneCode(String phone, String code,
			Context context) {
		String[] result = new String[2];
		// The trailing "?" is kept because getRequestWithParams appends the parameters to this URL.
		String url = ConfigInc.getServiceAdress(context)
				+ "user/phoneCodeVertiy?";
		UtilsA utils = UtilsA.getInstance();
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("phone", phone);
		parameter.put("code", code);
		try {
			// Slots follow register: code, then message, each null on failure.
			String strResult = utils.getRequestWithParams(url, parameter, context);
			JSONObject jsonData = new JSONObject(strResult);
			result[0] = jsonData.getString("code");
			result[1] = jsonData.getString("message");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String[] verifyResetCode(String phone, String code,
			Context context) {
		// Three slots: code, message, and the token from data, which is filled only when the code
		// is "1000", so slot 2 is null for any other reply.
		String[] result = new String[3];
		String url = ConfigInc.getServiceAdress(context)
				+ "user/vertify?phone=" + Uri.encode(phone) + "&code=" + Uri.encode(code);
		UtilsA utils = UtilsA.getInstance();

		try {
			String strData = utils.getRequest(url,context);
			JSONObject jsonResult = new JSONObject(strData);
			result[0] = jsonResult.getString("code");
			result[1] = jsonResult.getString("message");
			if (result[0].equals("1000")) {
				JSONObject token = new JSONObject(jsonResult
						.getString("data"));
				result[2] = token.getString("token");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String[] resetPassword(String password, String repassword,
			String token, Context context) {
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context) + "user/passwordReset";
		UtilsA utils = UtilsA.getInstance();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("repassword", repassword));
		// The token comes from the caller, such as the one verifyResetCode returns, not from the
		// stored user, so no login is needed.
		params.add(new BasicNameValuePair("token", token));
		try {
			String strData = utils.postForm(url, params);
			JSONObject jsonResult = new JSONObject(strData);
			result[0] = jsonResult.getString("code");
			result[1] = jsonResult.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String[] updatePassword(String oldPass, String password,
			String repassword, Context context) {
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context)
				+ "user/updatePassword";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> localUser = database.findAll(UserBean.class);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oldPass", oldPass));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("repassword", repassword));
		// Needs a stored UserBean; with none, get(0) throws outside the try and the exception
		// reaches the caller.
		params.add(new BasicNameValuePair("token", localUser.get(0).getToken()));
		try {
			String strData = utils.postForm(url, params);
			JSONObject jsonResult = new JSONObject(strData);
			result[0] = jsonResult.getString("code");
			result[1] = jsonResult.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String[] updatePayPassword(String oldPass, String password,
			String repassword, Context context) {
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context)
				+ "user/updatePayCode";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> localUser = database.findAll(UserBean.class);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oldPass", oldPass));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("repassword", repassword));
		// Same stored-user precondition as updatePassword; only the endpoint differs.
		params.add(new BasicNameValuePair("token", localUser.get(0).getToken()));
		try {
			String strData = utils.postForm(url, params);
			JSONObject jsonResult = new JSONObject(strData);
			result[0] = jsonResult.getString("code");
			result[1] = jsonResult.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String[] resetPayPassword(String phone, String code,
			String password, String repassword, Context context) {
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context) + "user/payCodeReset";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> localUser = database.findAll(UserBean.class);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("repassword", repassword));
		// Sends the phone and verification code together with the stored token, so it too needs a
		// stored user or get(0) throws to the caller.
		params.add(new BasicNameValuePair("token", localUser.get(0).getToken()));
		try {
			String strData = utils.postForm(url, params);
			JSONObject jsonResult = new JSONObject(strData);
			result[0] = jsonResult.getString("code");
			result[1] = jsonResult.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 工人详情
	 */
	public static Map getWorkerDetail(String id,Context context){
		Map detailMap=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/workerDetail?";
		
		UtilsA utils=UtilsA.getInstance();
		database=ConfigInc.getCreateDB(context);
		List<UserBean> localUser=database.findAll(UserBean.class);
		Map paramM=new HashMap();
		// The token is optional here; without a stored user the request goes out with only id.
		if(localUser.size()>0){
			paramM.put("token", localUser.get(0).getToken());
		}
		paramM.put("id", id);
		try {
			String json=utils.getRequestWithParams(linkUrl, paramM, context);
			JSONObject jsonObject=new JSONObject(json);
			// Only "1000" fills the map; "1061" and "1062" show a fixed toast, and those and every
			// other code return an empty map.
			String code=jsonObject.getString("code");
			if(code.equals("1000")){//操作成功
				JSONObject innerObject=new JSONObject(jsonObject.getString("data"));
				detailMap.put("focused", innerObject.getString("focused"));
				detailMap.put("nickname", innerObject.getString("nickname"));
				detailMap.put("avatar", innerObject.getString("avatar"));
				// tagName and caseInfo are stored as raw strings; when they hold JSON arrays,
				// parseTagNames and parseArticles turn them into rows.
				detailMap.put("tagName", innerObject.getString("tagName"));
				// A "%" sign is appended, e.g. "85" becomes "85%".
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
			// Each string element becomes a map under "tagname", e.g. ["x","y"] gives two maps;
			// text that is not a JSON array is caught and returns an empty list.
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
				// Only JSONException is caught: a non-object element makes optJSONObject return
				// null, and the resulting NullPointerException reaches the caller. A missing key
				// throws JSONException, which is caught, so the rows built so far are returned.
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
