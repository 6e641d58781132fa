/*
 * Wraps the employment-order endpoints of the remote service as blocking static calls. Each method
 * loads the stored UserBean list through ConfigInc, takes the first user's token, and builds the
 * URL from the configured service address plus a fixed path. It then sends the request through
 * UtilsA as a form POST, a GET with a parameter map, or a multipart POST, and reads the JSON
 * envelope's "code", "message" and "data". Each method catches any Exception thrown inside its try
 * block and prints it, so a failure reaches the caller as an empty map, a null, or nulls in the
 * array. Several methods also show the server message in a Toast when the code is not "1000".
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.StrFormat;
import com.dalrario.lanfutun.utils.UtilsA;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class EmployApi {
	/**
	 * Shared by every method: each one reassigns it from ConfigInc.getCreateDB before reading
	 * users, so it holds whatever the most recent call set.
	 */
	private static FinalDb database;

	/**
	 * 发布雇佣
	 */
	public static Map createEmploy(String title, String desc, String phone, String deadline, String price,
			String employee_uid, String strFile, String strService, Context context) {
		Map map = new HashMap();
		final String strURL = ConfigInc.getServiceAdress(context)+ "user/createEmploy";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// users.get(0) runs outside the try block in this method and in all the others. If no
		// UserBean is stored, the IndexOutOfBoundsException reaches the caller instead of
		// producing an empty result.
		params.add(new BasicNameValuePair("token", users.get(0).getToken()));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("desc", desc));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("delivery_deadline", deadline));
		params.add(new BasicNameValuePair("bounty", price));
		params.add(new BasicNameValuePair("employee_uid", employee_uid));
		params.add(new BasicNameValuePair("file_id", strFile));
		params.add(new BasicNameValuePair("service_id", strService));
		Log.e("strFile", strFile);
		
		
		try {
			// A missing "code" or "message" key makes getString throw. The exception is caught and
			// the method returns an empty map.
			String strJson = utils.postForm(strURL,params);
			JSONObject jsonObj = new JSONObject(strJson);
			String strCode = jsonObj.getString("code");
			String strMsg = jsonObj.getString("message");
			// The shape of "data" depends on the code. For "1000" it is parsed as an object
			// holding the two ids. For any other code it is parsed as an array, and its first
			// element replaces the envelope message.
			if (strCode.equals("1000")) {
				JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
				map.put("code", strCode);
				map.put("msg", strMsg);
				map.put("employ_id", jsonData.getString("employ_id"));
				map.put("order_id", jsonData.getString("order_id"));
			} else {
				// The map is filled only after this parse succeeds. If "data" is not a JSON array,
				// the exception leaves the map with no "code" at all.
				JSONArray jsonData = new JSONArray(jsonObj.getString("data"));
				map.put("code", strCode);
				map.put("msg", jsonData.get(0).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 支付订单
	 */
	public static Map cashPayEmploy(String order_id, String employ_id, int pay_type,
			String password, Context context) {
		Map map = new HashMap();
		final String strURL = ConfigInc.getServiceAdress(context)
				+ "user/cashPayEmploy";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order_id", order_id));
		params.add(new BasicNameValuePair("employ_id", employ_id));
		// The int is sent as decimal text, for example 2 becomes "2".
		params.add(new BasicNameValuePair("pay_type", String.valueOf(pay_type)));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("token", users.get(0).getToken()));
		try {
			String json = utils.postForm(strURL, params);
			JSONObject jsonObj = new JSONObject(json);
			String strCode = jsonObj.getString("code");
			String strMsg = jsonObj.getString("message");
			// Both entries are stored for any code, so the caller decides success by comparing
			// "code". No "data" is read here.
			map.put("code", strCode);
			map.put("msg", strMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 支付宝、微信第三方支付
	 * 
	 * @param pay_type
	 *            支付类型
	 * @return 支付宝时为 payParam,否则为 params;失败时为 null
	 */
	public static String thirdCashEmployPay(String order_id, String employ_id,
			String pay_type, Context context) {
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);
		String strURL = ConfigInc.getServiceAdress(context)
				+ "user/ThirdCashEmployPay";
		UtilsA utils = UtilsA.getInstance();
		// The value stays null unless the code is "1000" and the chosen key exists in "data".
		String strData = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order_id", order_id));
		params.add(new BasicNameValuePair("employ_id", employ_id));
		params.add(new BasicNameValuePair("pay_type", pay_type));
		params.add(new BasicNameValuePair("token", users.get(0).getToken().toString()));
		try {
			String strJson = utils.postForm(strURL, params);
			Log.e("strJson", strJson);
			JSONObject jsonObject = new JSONObject(strJson);
			String strCode = jsonObject.getString("code");
			if (strCode.equals("1000")) {
				JSONObject jsonData = new JSONObject(
						jsonObject.getString("data"));
				if (pay_type.equals("alipay")) {
					strData = jsonData.getString("payParam").toString();
				} else {
					strData = jsonData.getString("params").toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strData;
	}

	/**
	 * 雇佣详情
	 */
	public static Map getEmployDetail(String employ_id, Context context) {
		Map map = new HashMap();
		final String strURL = ConfigInc.getServiceAdress(context)+"user/employDetail?";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", users.get(0).getToken());
		params.put("employ_id", employ_id);
		try {
			String strJson = utils.getRequestWithParams(strURL, params, context);
			JSONObject jsonObj = new JSONObject(strJson);
			String strCode = jsonObj.getString("code");
			String strMsg = jsonObj.getString("message");
			Log.e("strJson", strJson);
			// The six values come from the top-level object rather than from "data", and each is
			// kept as raw JSON text. They are put in order, so a missing key throws after the
			// earlier ones are stored. For example, if "work" is absent, the map holds only data,
			// employ_att, comment_to_me and comment_to_he.
			if (strCode.equals("1000")) {
				map.put("data", jsonObj.getString("data"));
				map.put("employ_att", jsonObj.getString("employ_att"));
				map.put("comment_to_me", jsonObj.getString("comment_to_me"));
				map.put("comment_to_he", jsonObj.getString("comment_to_he"));
				map.put("work", jsonObj.getString("work"));
				map.put("work_att", jsonObj.getString("work_att"));
			} else {
				// On a code other than "1000", the message is only shown. The returned map is
				// empty.
				Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 雇佣用户信息
	 */
	public static Map getEmployUserDetail(String employ_id, Context context) {
		Map map = new HashMap();
		final String strURL = ConfigInc.getServiceAdress(context)+"user/employUserDetail?";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", users.get(0).getToken());
		params.put("employ_id", employ_id);
		try {
			String strJson = utils.getRequestWithParams(strURL, params, context);
			JSONObject jsonObj = new JSONObject(strJson);
			String strCode = jsonObj.getString("code");
			String strMsg = jsonObj.getString("message");
			Log.e("strJson", strJson);
			if (strCode.equals("1000")) {
				// Unlike getEmployDetail, every field here is read from inside the "data" object.
				JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
				map.put("shop_id", jsonData.getString("shop_id"));
				map.put("type", jsonData.getString("type"));
				map.put("card_type", jsonData.getString("card_type"));
				map.put("status", jsonData.getString("status"));
				map.put("button_word", jsonData.getString("button_word"));
				map.put("button_status", jsonData.getString("button_status"));
				map.put("days", jsonData.getString("days"));
				map.put("user_id", jsonData.getString("user_id"));
				map.put("username", jsonData.getString("username"));
				map.put("avatar", jsonData.getString("avatar"));
				map.put("cash", jsonData.getString("cash"));
				// Only the first ten characters are kept, so a 19-character value becomes its
				// first 10. A value shorter than ten characters throws
				// StringIndexOutOfBoundsException. That is caught, and the map keeps the eleven
				// keys already put.
				map.put("delivery_deadline", jsonData.getString("delivery_deadline").substring(0, 10));
			} else {
				Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return map;
	}

	/**
	 * 项目描述
	 */
	public static Map getEmployServiceDetail(String employ_id, Context context) {
		Map map = new HashMap();
		final String strURL = ConfigInc.getServiceAdress(context)+"user/employServiceDetail?";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", users.get(0).getToken());
		params.put("employ_id", employ_id);
		try {
			String strJson = utils.getRequestWithParams(strURL, params, context);
			JSONObject jsonObj = new JSONObject(strJson);
			String strCode = jsonObj.getString("code");
			String strMsg = jsonObj.getString("message");
			Log.e("strJson", strJson);
			if (strCode.equals("1000")) {
				// title and desc are plain strings, while employ_att is kept as raw JSON text for
				// the caller to parse.
				JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
				map.put("title", jsonData.getString("title"));
				map.put("desc", jsonData.getString("desc"));
				map.put("employ_att", jsonData.getString("employ_att"));
			} else {
				Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 雇佣作品详情
	 */
	public static Map getEmployWorkDetail(String employ_id, Context context) {
		Map map = new HashMap();
		final String strURL = ConfigInc.getServiceAdress(context)+"user/employWorkDetail?";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", users.get(0).getToken());
		params.put("employ_id", employ_id);

		try {
			String strJson = utils.getRequestWithParams(strURL, params, context);
			JSONObject jsonObj = new JSONObject(strJson);
			String strCode = jsonObj.getString("code");
			String strMsg = jsonObj.getString("message");
			Log.e("strJson", strJson);
			if (strCode.equals("1000")) {
				JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
				// StrFormat.formatStr decides whether "work" is parsed as an object. When it
				// returns false, "desc" is set to a single space, so the key is present on either
				// path.
				boolean boolData = StrFormat.formatStr(jsonData.getString("work"));
				if (boolData) {
					JSONObject jsonObject = new JSONObject(
							jsonData.getString("work"));
					map.put("desc", jsonObject.getString("desc"));
				} else {
					map.put("desc", " ");
				}

				// Stored on both paths, as raw JSON text.
				map.put("work_att", jsonData.getString("work_att"));
			} else {
				Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 雇佣评价详情
	 */
	public static Map getEmployCommentDetail(String employ_id, Context context) {
		Map map = new HashMap();
		final String strURL = ConfigInc.getServiceAdress(context)+"user/employCommentDetail?";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", users.get(0).getToken());
		params.put("employ_id", employ_id);
		try {
			String strJson = utils.getRequestWithParams(strURL, params, context);
			JSONObject jsonObj = new JSONObject(strJson);
			String strCode = jsonObj.getString("code");
			String strMsg = jsonObj.getString("message");
			Log.e("strJson", strJson);
			if (strCode.equals("1000")) {
				JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
				// The two comment values are kept as raw JSON text, the same way getEmployDetail
				// keeps them.
				map.put("type", jsonData.getString("type"));
				map.put("comment_to_me", jsonData.getString("comment_to_me"));
				map.put("comment_to_he", jsonData.getString("comment_to_he"));
			} else {
				Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 操作雇佣
	 * 
	 * @return 成功时为返回码,失败时为服务器消息,出错时为 null
	 */
	public static String dealEmploy(String employ_id, String strType,
			Context context) {
		String strMsg = null;
		final String strURL = ConfigInc.getServiceAdress(context)+"user/dealEmploy?";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", users.get(0).getToken());
		params.put("type", strType);
		params.put("employ_id", employ_id);
		try {
			String strJson = utils.getRequestWithParams(strURL, params, context);
			JSONObject jsonObj = new JSONObject(strJson);
			String strCode = jsonObj.getString("code");
			// The message is stored first and is overwritten with the code only on "1000". The
			// catch block resets it to null, so any exception yields null even after the message
			// was read.
			strMsg = jsonObj.getString("message");
			Log.e("strJson", strJson);
			if (strCode.equals("1000")) {
				strMsg = strCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strMsg = null;
		}

		return strMsg;
	}

	/**
	 * 雇主接受雇佣作品
	 * 
	 * @return 成功时为返回码,失败时为服务器消息,出错时为 null
	 */
	public static String acceptEmployWork(String employ_id, Context context) {
		String strMsg = null;
		final String strURL = ConfigInc.getServiceAdress(context)+"user/acceptEmployWork";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);
		// Unlike the form posts above, the fields are sent as UTF-8 text parts of a multipart
		// body.
		MultipartEntity entity = new MultipartEntity();

		try {
			// The parts are added inside the try block because the StringBody constructor declares
			// UnsupportedEncodingException.
			entity.addPart("token", new StringBody(users.get(0).getToken(),
					Charset.forName("UTF-8")));
			entity.addPart("employ_id", new StringBody(employ_id,
					Charset.forName("UTF-8")));
			String json = utils.postMultipart(strURL, entity);
			JSONObject jsonObject = new JSONObject(json);
			String strCode = jsonObject.getString("code");
			// The return value follows the same rule as dealEmploy: the code on "1000", otherwise
			// the message.
			strMsg = jsonObject.getString("message");
			if (strCode.equals("1000")) {
				strMsg = strCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strMsg = null;
		}

		return strMsg;
	}

	/**
	 * 雇佣维权
	 * 
	 * @return 成功时为返回码,失败时为服务器消息,出错时为 null
	 */
	public static String employRights(String employ_id, int type, String desc,
			Context context) {
		String strMsg = null;
		final String strURL = ConfigInc.getServiceAdress(context)+"user/employRights";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);
		MultipartEntity entity = new MultipartEntity();

		try {
			entity.addPart("token", new StringBody(users.get(0).getToken(),
					Charset.forName("UTF-8")));
			entity.addPart("employ_id", new StringBody(employ_id,
					Charset.forName("UTF-8")));
			// The int type is sent as decimal text, for example 3 becomes "3".
			entity.addPart("type", new StringBody(String.valueOf(type),
					Charset.forName("UTF-8")));
			entity.addPart("desc", new StringBody(desc,
					Charset.forName("UTF-8")));
			String json = utils.postMultipart(strURL, entity);
			JSONObject jsonObject = new JSONObject(json);
			String strCode = jsonObject.getString("code");
			strMsg = jsonObject.getString("message");
			if (strCode.equals("1000")) {
				strMsg = strCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			strMsg = null;
		}

		return strMsg;
	}

	/**
	 * 雇佣评价
	 * 
	 * @param attitude_score
	 *            仅当 qualit_score 大于 0 时才提交
	 * @return 返回码与服务器消息
	 */
	public static String[] evaluateEmploy(String employ_id, String type,
			String comment, float speed_score, float qualit_score,
			float attitude_score, Context context) {
		// The array holds the code and the message in that order. An exception leaves unset slots
		// null: a network failure gives [null, null], and a missing "message" gives [code, null].
		String[] strArray = new String[2];
		final String strURL = ConfigInc.getServiceAdress(context)+ "user/employEvaluate";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", users.get(0).getToken()));
		params.add(new BasicNameValuePair("employ_id", employ_id));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("comment", comment));
		// Float scores are formatted with String.valueOf, so 4f is sent as "4.0" and 4.5f as
		// "4.5".
		params.add(new BasicNameValuePair("speed_score", String
				.valueOf(speed_score)));
		params.add(new BasicNameValuePair("quality_score", String
				.valueOf(qualit_score)));
		// The check is on qualit_score, not attitude_score. With qualit_score 0, only the speed
		// and quality scores are sent.
		if (qualit_score > 0) {
			params.add(new BasicNameValuePair("attitude_score", String
					.valueOf(attitude_score)));
		}
		try {
			String jsonString = utils.postForm(strURL,params);
			JSONObject jsonObj = new JSONObject(jsonString);
			strArray[0] = jsonObj.getString("code");
			strArray[1] = jsonObj.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strArray;
	}

	/**
	 * 文件上传
	 * 
	 * @return 上传文件的 id,失败时为 null
	 */
	public static String uploadFile(String strFilePath, Context context) {
		database = ConfigInc.getCreateDB(context);
		List<UserBean> users = database.findAll(UserBean.class);

		final String strURL = ConfigInc.getServiceAdress(context) + "shop/fileUpload";
		UtilsA utils = UtilsA.getInstance();
		StringBody token = null;
		String fileID = null;
		try {
			MultipartEntity entity = new MultipartEntity();
			// The file is attached by path. Any exception raised while building or sending the
			// body is caught, and null is returned.
			FileBody body = new FileBody(new File(strFilePath));
			entity.addPart("file", body);
			token = new StringBody(users.get(0).getToken(), Charset.forName("UTF-8"));
			entity.addPart("token", token);
			String strJson = utils.postMultipart(strURL, entity);

			JSONObject jsonObj = new JSONObject(strJson);
			String strCode = jsonObj.getString("code");
			String strMsg = jsonObj.getString("message");

			if (strCode.equals("1000")) {
				JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
				// The id is read from the "data" object and is the method's only non-null result.
				fileID = jsonData.getString("id");
			} else {
				// On other codes the server message is shown and the method returns null.
				Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileID;
	}
}
