/*
 * Wraps the task endpoints of a backend and turns each JSON reply into HashMaps, String arrays,
 * ints or plain strings for the code that calls it. A network method builds its address from
 * ConfigInc.getServiceAdress plus an endpoint path. Where a login is needed, it reads the token
 * from the first UserBean stored in the local FinalDb. It then sends the request through the
 * UtilsA singleton and copies reply fields into its result, usually only when the reply's code is
 * "1000". Exceptions caught in the try blocks are printed and not rethrown, so callers get empty
 * or partly filled results instead of errors. Some methods hand back nested JSON as raw text,
 * which the parse methods (parseTaskList, parseAttachments, parseDeliveryList, parsePaySections,
 * parseOrderInfo) later turn into maps.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.StrFormat;
import com.dalrario.lanfutun.utils.UtilsA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is declared final, so it is used without an instance. Results are
 * raw untyped collections whose keys are the string names put below, and callers must use those
 * exact names.
 */
public final class TaskService {
	/**
	 * Each method that needs the stored user sets this from ConfigInc.getCreateDB(context) before
	 * reading it, so it holds whatever the most recent such call assigned. No method here reads it
	 * without assigning it first.
	 */
	private static FinalDb db;
	/**
	 * 获取热门任务
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList getHotTasks(Context context) {
		// Stays empty unless the reply's code is "1000". If parsing fails partway, the list keeps
		// the rows added before the failing element.
		ArrayList list = new ArrayList();
		// No token is added to this request, so it runs without any stored UserBean.
		String adress = ConfigInc.getServiceAdress(context) + "task/hotTask";
		UtilsA utils = UtilsA.getInstance();
		try {
			String strjson = utils.getRequest(adress, context);
			JSONObject json = new JSONObject(strjson);
			if (json.getString("code").equals("1000")) {
				JSONArray array = json.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					HashMap map = new HashMap();
					JSONObject each = array.optJSONObject(i);
					map.put("id", each.getString("id"));// id
					map.put("title", each.getString("title"));// 标题
					map.put("bounty", each.getString("bounty"));// 赏金
					// substring(0, 10) keeps characters 0 to 9 of the timestamp text, so a
					// 19-character value is cut to its first 10. A value shorter than 10
					// characters throws StringIndexOutOfBoundsException, which the catch below
					// absorbs, ending the loop with the rows built so far.
					map.put("created_at", each.getString("created_at").substring(
							0, 10));// 发布时间
					map.put("view_count", each.getString("view_count"));
					map.put("delivery_count",
							each.getString("delivery_count"));// 投标人数
					map.put("cate_name", each.getString("name"));// 分类名称
					map.put("task_type", each.getString("task_type"));
					map.put("task_service", each.getString("task_service"));
					// The hosting label is built locally from bounty_status: exactly "0" gives the
					// first label, and any other value gives the second. The other list methods
					// copy bounty_status_desc from the server instead.
					if (each.getString("bounty_status").equals("0")) {
						map.put("bounty_status_desc", "未托管");
					} else {
						map.put("bounty_status_desc", "已托管");

					}
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 搜索任务
	 * 
	 * @return
	 */
	public static ArrayList searchTasks(String cate_id, int type, int currentPage, String title,
			String phone, Context context) {
		ArrayList list = new ArrayList();
		// The trailing "?" stays in the base address; the parameter map is passed separately to
		// getRequestWithParams.
		String adress = ConfigInc.getServiceAdress(context) + "tasks?";
		UtilsA utils = UtilsA.getInstance();
		// All five filters are put into the map whatever their values. The search text travels
		// under taskName and the phone argument under desc, and the two ints are turned into
		// strings because the map holds String values.
		HashMap param = new HashMap();
		param.put("cate_id", cate_id);
		param.put("type", String.valueOf(type));
		param.put("page", String.valueOf(currentPage));
		param.put("taskName", title);
		param.put("desc", phone);
		try {
			String json = utils.getRequestWithParams(adress, param, context);
			JSONObject jobj = new JSONObject(json);
			String code = jobj.getString("code");
			// The nested data.data array is read before code is checked. If either level is
			// absent, the JSONException jumps to the catch and an empty list comes back.
			JSONObject jsonobject2 = jobj.getJSONObject("data");
			JSONArray jsonArray = jsonobject2.getJSONArray("data");
			if (code.equals("1000")) {
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap map = new HashMap();
					JSONObject ob1 = jsonArray.optJSONObject(i);
					map.put("id", ob1.getString("id"));// 任务id
					map.put("title", ob1.getString("title"));// 标题
					map.put("view_count", ob1.getString("view_count"));// 浏览次数
					map.put("delivery_count", ob1.getString("delivery_count"));// 交付数量
					map.put("created_at", ob1.getString("created_at").substring(
							0, 10));// 发布时间
					map.put("bounty", ob1.getString("bounty"));// 赏金
					map.put("bounty_status", ob1.getString("bounty_status"));// 托管状态
					// 托管状态
					map.put("bounty_status_desc",
							ob1.getString("bounty_status_desc"));
					// StrFormat.formatStr decides whether the category name is usable. When it
					// rejects the name, a fixed placeholder label is stored instead, so cate_name
					// is always present in a finished row.
					if (StrFormat.formatStr(ob1.getString("name"))) {
						map.put("cate_name", ob1.getString("name"));// 分类名称
					} else {
						map.put("cate_name", "暂无");// 分类名称为空
					}
					map.put("uid", ob1.getString("uid"));// 雇主id
					map.put("task_type", ob1.getString("task_type"));// 任务类型
					map.put("task_service", ob1.getString("task_service"));
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Sends the same request as searchTasks but returns the page's nested data array as unparsed
	 * JSON text under "data", the form parseTaskList accepts, plus a "datasize" flag. The flag is
	 * "0" for an empty page and "1" for any non-empty one, so three rows still give "1", not "3".
	 * The reply's code is not examined here. On an error the map keeps the keys put before the
	 * failure.
	 */
	public static Map searchTaskPage(String cate_id, int type, int currentPage,
			String title, String phone, Context context) {
		HashMap result = new HashMap();
		String adress = ConfigInc.getServiceAdress(context) + "tasks?";
		UtilsA utils = UtilsA.getInstance();
		HashMap param = new HashMap();
		param.put("cate_id", cate_id);
		param.put("type", String.valueOf(type));
		param.put("page", String.valueOf(currentPage));
		param.put("taskName", title);
		param.put("desc", phone);
		try {
			String json = utils.getRequestWithParams(adress, param, context);
			JSONObject jobj = new JSONObject(json);
			JSONObject jobj1 = jobj.getJSONObject("data");
			// data is stored before the array is inspected, so even an empty page carries its data
			// text to the caller.
			result.put("data", jobj1.get("data").toString());
			JSONArray arr = jobj1.getJSONArray("data");
			// recommend is required only when the page is empty. If it is absent then, get throws
			// and the map ends up with data but no datasize.
			if (arr.length() <= 0) {
				result.put("datasize", "0");
				result.put("recommend", jobj1.get("recommend").toString());
			} else {
				result.put("datasize", "1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Parses a JSON array string into row maps with the same keys searchTasks builds, for instance
	 * the data text kept by searchTaskPage. A string that is not a JSON array lands in the catch
	 * and gives an empty list. A row missing any field stops the loop, keeping the earlier rows.
	 */
	public static ArrayList parseTaskList(String strJson){
		ArrayList list = new ArrayList();
		try{
		JSONArray jsonArray = new JSONArray(strJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap map = new HashMap();
				JSONObject ob1 = jsonArray.optJSONObject(i);
				map.put("id", ob1.getString("id"));// 任务id
				map.put("title", ob1.getString("title"));// 标题
				map.put("view_count", ob1.getString("view_count"));// 浏览次数
				map.put("delivery_count", ob1.getString("delivery_count"));// 交付数量
				map.put("created_at", ob1.getString("created_at").substring(
						0, 10));// 发布时间
				map.put("bounty", ob1.getString("bounty"));// 赏金
				map.put("bounty_status", ob1.getString("bounty_status"));// 托管状态
				// 托管状态
				map.put("bounty_status_desc",
						ob1.getString("bounty_status_desc"));
				// Same placeholder rule as searchTasks: a name rejected by StrFormat.formatStr
				// becomes the fixed label.
				if (StrFormat.formatStr(ob1.getString("name"))) {
					map.put("cate_name", ob1.getString("name"));// 分类名称
				} else {
					map.put("cate_name", "暂无");// 分类名称为空
				}
				map.put("uid", ob1.getString("uid"));// 雇主id
				map.put("task_type", ob1.getString("task_type"));// 任务类型
				map.put("task_service", ob1.getString("task_service"));
				list.add(map);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
		
	}
	/**
	 * 任务编辑详情
	 * 
	 * @param task_id
	 * @return
	 */
	public static Map getTaskEditDetail(String task_id, Context context) {
		// Fills a flat map for the edit screen, with code and message beside the task fields.
		HashMap result = new HashMap();
		String url = ConfigInc.getServiceAdress(context) + "myTask/editTask?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		// Precondition: at least one UserBean must be stored. list.get(0) runs outside the try
		// block, so with an empty table its exception reaches the caller.
		List list = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("id", task_id);// 任务id
		param.put("token", ((UserBean) list.get(0)).getToken());
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			// code and message are stored before data is touched, and data is parsed whatever the
			// code. When data is missing or is not an object, the map holds only these two keys.
			result.put("code", object.getString("code"));// 状态码
			result.put("message", object.getString("message"));// 消息
			String strjson1 = object.getString("data");// 相关数据
			// data arrives as a string and is re-parsed as an object. Every field after this is
			// required, so the first missing one stops filling the map at that point.
			JSONObject jsonobject = new JSONObject(strjson1);
			result.put("id", jsonobject.getString("id"));// 任务id;
			result.put("title", jsonobject.getString("title"));// 任务标题
			result.put("desc", jsonobject.getString("desc"));
			result.put("cate_id", jsonobject.getString("cate_id"));
			result.put("phone", jsonobject.getString("phone"));
			result.put("status", jsonobject.getString("status"));// 任务状态
			result.put("bounty", jsonobject.getString("bounty"));// 赏金
			// 托管状态
			result.put("bounty_status", jsonobject.getString("bounty_status"));
			result.put("created_at", jsonobject.getString("created_at"));
			result.put("begin_at", jsonobject.getString("begin_at"));
			result.put("view_count", jsonobject.getString("view_count"));
			result.put("delivery_count", jsonobject.getString("delivery_count"));
			result.put("province", jsonobject.getString("province"));
			result.put("city", jsonobject.getString("city"));
			result.put("area", jsonobject.getString("area"));
			result.put("uid", jsonobject.getString("uid"));// 雇主id
			result.put("worker_num", jsonobject.getString("worker_num"));

			// 任务分类名称
			result.put("cate_name", jsonobject.getString("cate_name"));
			result.put("task_type", jsonobject.getString("task_type"));// 任务类型
			// attachment is copied as raw text rather than parsed. parseAttachments accepts it
			// when it holds a JSON array.
			result.put("attachment", jsonobject.getString("attachment"));// 附件
			result.put("province_name", jsonobject.getString("province_name"));// 省份名称
			result.put("city_name", jsonobject.getString("city_name"));// 城市名称
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 任务详情接口
	public static Map getTaskDetail(String task_id, Context context) {
		// Gives the detail screen code and message plus, for code "1000", several dozen task
		// fields, all as strings.
		HashMap result = new HashMap();
		String url = ConfigInc.getServiceAdress(context) + "myTask/detail?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List list = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("id", task_id);
		// Here the token is optional. With no stored UserBean the request carries only the id, so
		// a detail page can load without a login.
		if (list.size() > 0) {
			param.put("token", ((UserBean) list.get(0)).getToken());
		}
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			result.put("code", object.getString("code"));
			result.put("message", object.getString("message"));
			// Only code "1000" leads to the detail fields. Any other code shows a short toast and
			// returns just code and message.
			if (object.getString("code").equals("1000")) {
				// data is read as text and re-parsed. Each getString below is required, so a
				// missing key stops filling the map at that field, and the catch keeps the fields
				// set so far.
				String strjson = object.getString("data");
				JSONObject jsonobject = new JSONObject(strjson);
				result.put("id", jsonobject.getString("id"));
				result.put("title", jsonobject.getString("title"));// 标题
				result.put("desc", jsonobject.getString("desc"));

				result.put("phone", jsonobject.getString("phone"));// 联系方式
				result.put("status", jsonobject.getString("status"));// 任务状态
				result.put("bounty", jsonobject.getString("bounty"));// 赏金
				result.put("bounty_status",
						jsonobject.getString("bounty_status"));// 托管状态
				result.put("created_at", jsonobject.getString("created_at"));// 创建时间
				result.put("begin_at", jsonobject.getString("begin_at"));// 开始时间
				result.put("view_count", jsonobject.getString("view_count"));// 浏览次数
				result.put("delivery_count",
						jsonobject.getString("delivery_count"));// 投标数量
				result.put("uid", jsonobject.getString("uid"));// 雇主id
				result.put("worker_num", jsonobject.getString("worker_num"));// 需要人数
				result.put("top_status", jsonobject.getString("top_status"));// 置顶状态
				result.put("engine_status",
						jsonobject.getString("engine_status"));
				result.put("work_status", jsonobject.getString("work_status"));
				result.put("cate_name", jsonobject.getString("cate_name"));// 分类名称
				result.put("type_name", jsonobject.getString("type_name"));// 任务类型
				result.put("task_type", jsonobject.getString("task_type"));
				result.put("bidnum", jsonobject.getString("bidnum"));
				// 托管状态desc
				result.put("bounty_status_desc",
						jsonobject.getString("bounty_status_desc"));
				result.put("focused", jsonobject.getString("focused"));
				result.put("name", jsonobject.getString("name"));
				// attachment and the list fields below (work_list and the *_desc / *_count pairs)
				// are kept as strings. Nothing here parses them, and parseAttachments takes the
				// attachment text when it is a JSON array.
				result.put("attachment", jsonobject.getString("attachment"));// 附件
				result.put("city_name", jsonobject.getString("city_name"));
				result.put("status_desc", jsonobject.getString("status_desc"));// 状态描述
				result.put("time_desc", jsonobject.getString("time_desc"));
				result.put("role", jsonobject.getString("role"));// 权限
				result.put("employee_button",
						jsonobject.getString("employee_button"));// 乙方状态按钮
				result.put("employee_button_desc",
						jsonobject.getString("employee_button_desc"));// 乙方状态按钮描述
				result.put("employer_button",
						jsonobject.getString("employer_button"));// 甲方操作按钮
				result.put("employer_button_desc",
						jsonobject.getString("employer_button_desc"));// 甲方操作按钮描述
				result.put("task_service", jsonobject.getString("task_service"));// 服务名称

				// delivery_sort and delivery_work_id are copied verbatim. getDeliveryList reads
				// delivery_sort per row as well.
				result.put("delivery_sort", jsonobject.getString("delivery_sort"));// 投标奖励
				result.put("delivery_work_id",
						jsonobject.getString("delivery_work_id"));

				result.put("to_comment_name",
						jsonobject.getString("to_comment_name"));
				result.put("to_comment_avatar",
						jsonobject.getString("to_comment_avatar"));

				result.put("work_list_desc",
						jsonobject.getString("work_list_desc"));
				result.put("work_list_count",
						jsonobject.getString("work_list_count"));
				result.put("work_list", jsonobject.getString("work_list"));

				result.put("delivery_list_desc",
						jsonobject.getString("delivery_list_desc"));
				result.put("delivery_list_count",
						jsonobject.getString("delivery_list_count"));

				result.put("right_list_desc",
						jsonobject.getString("right_list_desc"));
				result.put("right_list_count",
						jsonobject.getString("right_list_count"));

				result.put("comment_list_desc",
						jsonobject.getString("comment_list_desc"));
				result.put("comment_list_count",
						jsonobject.getString("comment_list_count"));

			} else {
				// The toast uses the passed Context, so the caller must supply one that can show
				// it.
				Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Turns a JSON array string into maps of id, url, name, type and status. Only JSONException is
	 * caught here, and rows parsed before a bad element stay in the list.
	 */
	public static ArrayList parseAttachments(String strJson){
		ArrayList list = new ArrayList();
		try{
			JSONArray array = new JSONArray(strJson);
			for (int i = 0; i < array.length(); i++) {
				HashMap map = new HashMap();
				JSONObject each = array.optJSONObject(i);
				map.put("id", each.getString("id"));
				map.put("url", each.getString("url"));
				map.put("name", each.getString("name"));
				map.put("type", each.getString("type"));
				map.put("status", each.getString("status"));
				list.add(map);
			}		
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Builds rows with the same ten keys as getDeliveryList and getRightList, so rows from any of
	 * the three can be handled alike. delivery_sort is always empty here, and price comes from
	 * each element.
	 */
	public static ArrayList parseDeliveryList(String strJson){
		ArrayList list = new ArrayList();
		try{
			JSONArray array = new JSONArray(strJson);
			for (int i = 0; i < array.length(); i++) {
				HashMap map = new HashMap();
				JSONObject each = array.optJSONObject(i);
				map.put("id", each.getString("id"));// id
				map.put("uid", each.getString("uid"));
				map.put("desc", each.getString("desc"));// delivery_desc
				map.put("status", each.getString("status"));
				map.put("nickname", each.getString("nickname"));
				map.put("avatar", each.getString("avatar"));// 投标用户头像
				map.put("percent", each.getString("percent"));
				map.put("created_at", each.getString("created_at"));// 投标时间
				map.put("delivery_sort", "");// 投标奖励
				// price is kept only if StrFormat.formatStr accepts it. Otherwise an empty string
				// is stored, so the key exists either way. A missing price key throws before this
				// check and ends the loop.
				if (StrFormat.formatStr(each.getString("price").toString())) {
					map.put("price", each.getString("price").toString());
				} else {
					map.put("price", "");
				}
				// Rewrites percent with the same value put a few lines above, so the map still
				// holds a single percent entry.
				map.put("percent", each.getString("percent"));
				list.add(map);
			}		
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return list;
	}

	/**
	 * 投标列表
	 * 
	 * @param key
	 * @return
	 */
	public static ArrayList getDeliveryList(String key, Context context) {
		// Returns the bid rows for a task, or an empty list when the code is not "1000" or
		// anything fails.
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "task/deliveryList?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("id", key);
		// Token optional, as in getTaskDetail: without a stored UserBean the id alone is sent.
		if (users.size() > 0) {
			param.put("token", ((UserBean) users.get(0)).getToken());
		}
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			if (object.getString("code").equals("1000")) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					HashMap map = new HashMap();
					JSONObject each = array.optJSONObject(i);
					map.put("id", each.getString("id"));// id
					map.put("uid", each.getString("uid"));
					map.put("desc", each.getString("desc"));// delivery_desc
					map.put("status", each.getString("status"));
					map.put("nickname", each.getString("nickname"));
					map.put("avatar", each.getString("avatar"));// 投标用户头像
					map.put("percent", each.getString("percent"));
					map.put("created_at", each.getString("created_at"));// 投标时间

					map.put("delivery_sort", each.getString("delivery_sort"));// 投标奖励
					// The reverse of parseDeliveryList: price is always empty here and
					// delivery_sort is read from each element.
					map.put("price", "");
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 中标列表
	 * 
	 * @param key
	 * @return
	 */
	public static ArrayList getRightList(String key, Context context) {
		// Fetches the winning-bid rows in the shared ten-key delivery shape.
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "task/rightList?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("id", key);
		if (users.size() > 0) {
			param.put("token", ((UserBean) users.get(0)).getToken());
		}
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			if (object.getString("code").equals("1000")) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					HashMap map = new HashMap();
					JSONObject each = array.optJSONObject(i);
					map.put("id", each.getString("id"));// id
					map.put("uid", each.getString("uid"));
					// desc, delivery_sort and price are filled with empty strings, because this
					// reply is not read for them, which keeps the rows the same shape as the
					// delivery lists.
					map.put("desc", "");// delivery_desc
					map.put("status", each.getString("status"));
					map.put("nickname", each.getString("nickname"));
					map.put("avatar", each.getString("avatar"));// 投标用户头像
					map.put("percent", each.getString("percent"));
					map.put("created_at", each.getString("created_at"));// 投标时间

					map.put("delivery_sort", "");// 投标奖励
					map.put("price", "");
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 评论列表
	 * 
	 * @param key
	 * @return
	 */
	public static ArrayList getCommentList(String key, Context context) {
		// Token optional here as well, so comments can be listed without a login.
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "task/commentList?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("id", key);
		if (users.size() > 0) {
			param.put("token", ((UserBean) users.get(0)).getToken());
		}
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			String code = object.getString("code");
			// The full reply is logged at error level under a fixed tag before the code is
			// checked, so it is logged even for failing codes.
			Log.e("1123", json);
			if (code.equals("1000")) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					HashMap map = new HashMap();
					JSONObject comment = array.optJSONObject(i);
					// Each comment row copies sixteen fields verbatim. The three *_score values
					// stay strings and are not converted to numbers.
					map.put("id", comment.getString("id"));
					map.put("task_id", comment.getString("task_id"));
					map.put("from_uid", comment.getString("from_uid"));
					map.put("to_uid", comment.getString("to_uid"));
					map.put("comment", comment.getString("comment"));
					map.put("comment_by", comment.getString("comment_by"));
					map.put("speed_score", comment.getString("speed_score"));
					map.put("quality_score", comment.getString("quality_score"));
					map.put("attitude_score", comment.getString("attitude_score"));
					map.put("type", comment.getString("type"));
					map.put("created_at", comment.getString("created_at"));
					map.put("uid", comment.getString("uid"));
					map.put("nickname", comment.getString("nickname"));
					map.put("avatar", comment.getString("avatar"));
					map.put("to_desc", comment.getString("to_desc"));
					map.put("to_status", comment.getString("to_status"));
					list.add(map);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 发放托管或者释放托管
	 * 
	 * @return
	 */
	public static Map getPaySection(String id, Context context) {
		// Returns code and message, plus the pay settings when the code is "1000".
		HashMap result = new HashMap();
		String url = ConfigInc.getServiceAdress(context) + "myTask/paySection?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		// Precondition: a stored UserBean is required, since users.get(0) runs before the try
		// block.
		List users = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("id", id);
		param.put("token", ((UserBean) users.get(0)).getToken());
		try {
			String strjson = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(strjson);
			result.put("code", object.getString("code"));
			result.put("message", object.getString("message"));
			if (object.getString("code").equals("1000")) {
				String strjson1 = object.getString("data");
				JSONObject json = new JSONObject(strjson1);
				result.put("role", json.getString("role"));
				result.put("pay_type_status",
						json.getString("pay_type_status"));
				result.put("task_bounty", json.getString("task_bounty"));
				result.put("pay_type", json.getString("pay_type"));
				result.put("pay_type_append", json.getString("pay_type_append"));
				// pay_section is stored unparsed. parsePaySections turns it into rows when it
				// holds a JSON array.
				result.put("pay_section", json.getString("pay_section"));
			} else {
				// Non-"1000" replies show a toast and leave only code and message in the map.
				Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * strJson字符串解析
	 * @param strJson
	 * @return
	 */
	public static ArrayList parsePaySections(String strJson){
		// Returns one map per section with name, sort, percent, price and desc. A string that is
		// not a JSON array yields an empty list, and a failing element keeps earlier rows.
		ArrayList list = new ArrayList();
		try{
			JSONArray json = new JSONArray(strJson);
			for (int i = 0; i < json.length(); i++) {
				HashMap map = new HashMap();
				JSONObject obj = json.optJSONObject(i);
				map.put("name", obj.getString("name"));
				map.put("sort", obj.getString("sort"));
				map.put("percent", obj.getString("percent"));
				map.put("price", obj.getString("price"));
				map.put("desc", obj.getString("desc").toString());
				list.add(map);
			}		
		}catch(JSONException e){
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 我发布的任务(托管列表)
	 * 
	 * @param status
	 * @param currentPage
	 * @param type
	 * @return
	 */
	public static ArrayList getMyPublishedTasks(int status, int currentPage,
			String type, Context context) {
		// Lists the user's published tasks for one status, type and page.
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "myTask/index?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		// The two ints become strings for the query map, while type is passed as given. The token
		// read needs a stored UserBean, because it runs outside the try block.
		param.put("status", String.valueOf(status));
		param.put("type", type);
		param.put("token", ((UserBean) users.get(0)).getToken());
		param.put("page", String.valueOf(currentPage));
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			// Three outcomes: a code other than "1000" shows the error toast and returns an empty
			// list. A "1000" reply with zero rows shows the no-data toast and also returns empty.
			// Otherwise the list holds one map per row.
			if (object.getString("code").equals("1000")) {
				String strjson = object.getString("data");
				JSONObject jsonObject = new JSONObject(strjson);
				JSONArray array = jsonObject.getJSONArray("data");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						HashMap map = new HashMap();
						JSONObject o = array.optJSONObject(i);
						map.put("id", o.getString("id")); // 任务id
						map.put("title", o.getString("title")); // 标题
						map.put("bounty", o.getString("bounty")); // 赏金
						map.put("bounty_status_desc",
								o.getString("bounty_status_desc")); // 托管状态
						map.put("task_service", o.getString("task_service")); // 任务类别
						map.put("view_count", o.getString("view_count")); // 浏览次数
						map.put("delivery_count",
								o.getString("delivery_count"));// 投标数量
						// created_at is filled from the server's begin_at, not its created_at, and
						// cut to the first ten characters.
						map.put("created_at", o.getString("begin_at").substring(
								0, 10)); // 发布时间
						map.put("cate_name", o.getString("cate_name")); // 分类名称
						map.put("task_type", o.getString("task_type")); // 任务类型
						list.add(map);
					}
				} else {
					Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 我接受的任务
	 * 
	 * @param status
	 * @param currentPage
	 * @param type
	 * @return
	 */
	public static ArrayList getMyAcceptedTasks(int status, int currentPage,
			String type, Context context) {
		// Same request shape as getMyPublishedTasks against the accepted-tasks endpoint. The same
		// stored UserBean is required.
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "myTask/myAccept?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("status", String.valueOf(status));
		param.put("token", ((UserBean) users.get(0)).getToken());
		param.put("page", String.valueOf(currentPage));
		param.put("type", type);
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			if (object.getString("code").equals("1000")) {
				String strjson = object.getString("data");
				JSONObject jsonObject = new JSONObject(strjson);
				JSONArray array = jsonObject.getJSONArray("data");
				// An empty page returns an empty list silently. Only a code other than "1000"
				// shows a toast here.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						HashMap map = new HashMap();
						JSONObject o = array.optJSONObject(i);
						map.put("id", o.getString("id")); // 任务id
						map.put("title", o.getString("title")); // 标题
						map.put("bounty", o.getString("bounty")); // 赏金
						map.put("view_count", o.getString("view_count")); // 浏览次数
						map.put("delivery_count",
								o.getString("delivery_count"));// 投标数量
						map.put("created_at", o.getString("begin_at").substring(
								0, 10)); // 发布时间
						map.put("bounty_status_desc",
								o.getString("bounty_status_desc")); // 托管状态
						map.put("task_service", o.getString("task_service")); // 任务类别
						// cate_name is taken from the server's service field in this reply.
						map.put("cate_name", o.getString("service")); // 分类列表
						map.put("task_type", o.getString("task_type")); // 任务类型
						list.add(map);
					}
				}
			} else {
				Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 创建任务或者编辑任务
	 * 
	 * @param task_id
	 * @param title
	 * @param desc
	 * @param cate_id
	 * @param bounty
	 * @param worker_num
	 * @param province
	 * @param city
	 * @param delivery_deadline
	 * @param status
	 * @param file_id
	 * @param begin_at
	 * @param phone
	 * @param type_id
	 * @param service_id
	 * @return
	 */
	public static String[] createTask(String task_id, String title,
			String desc, String cate_id, String bounty, String worker_num,
			String province, String city, String delivery_deadline,
			String status, String file_id, String begin_at, String phone,
			String type_id, String service_id, Context context) {
		// Slots: [0] code, [1] message, and [2] the data text only when the code is "1000". A slot
		// that is not reached stays null, so after a network or parse failure all three are null.
		String[] result = new String[3];
		String url = ConfigInc.getServiceAdress(context)
				+ "myTask/createTask";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		// Sent as form pairs in the order added. Optional pairs are left out of the list entirely
		// rather than sent empty.
		ArrayList param = new ArrayList();
		if (StrFormat.formatStr(task_id)) {
			param.add(new BasicNameValuePair("task_id", task_id)); // 当任务id存在的时候，编辑任务，否则为创建任务

		}
		param.add(new BasicNameValuePair("title", title)); // 任务标题
		param.add(new BasicNameValuePair("desc", desc)); // 任务描述
		param.add(new BasicNameValuePair("cate_id", cate_id)); // 任务分类
		param.add(new BasicNameValuePair("bounty", bounty)); // 任务赏金
		param.add(new BasicNameValuePair("worker_num", worker_num)); // 交付人数

		param.add(new BasicNameValuePair("province", province));
		param.add(new BasicNameValuePair("city", city));
		param.add(new BasicNameValuePair("delivery_deadline",
				delivery_deadline));
		param.add(new BasicNameValuePair("token", ((UserBean) users.get(0))
				.getToken()));

		param.add(new BasicNameValuePair("status", status));
		// file_id follows the same optional rule as task_id: it is sent only when
		// StrFormat.formatStr accepts it.
		if (StrFormat.formatStr(file_id)) {
			param.add(new BasicNameValuePair("file_id", file_id));
		}
		param.add(new BasicNameValuePair("begin_at", begin_at));
		param.add(new BasicNameValuePair("phone", phone));
		param.add(new BasicNameValuePair("type_id", type_id));
		param.add(new BasicNameValuePair("service_id", service_id));
		try {
			// postForm takes no Context, unlike getRequestWithParams. The reply is logged right
			// after parsing succeeds.
			String json = utils.postForm(url, param);
			JSONObject object = new JSONObject(json);
			Log.e("strjson", json);
			result[0] = object.getString("code");
			result[1] = object.getString("message");
			if (object.getString("code").equals("1000")) {
				result[2] = object.getString("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取赏金托管数据
	 * 
	 * @param task_id
	 * @return
	 */
	public static String getBountyBidData(String task_id, Context context) {
		// Returns the reply's data field as raw text whatever the code. The string keeps its
		// initial empty value when the request or parse fails. parseOrderInfo parses this text.
		String result = "";
		String url = ConfigInc.getServiceAdress(context)
				+ "myTask/bountyBidTask?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("id", task_id);// 任务id
		// Token read outside the try block; a stored UserBean must exist.
		param.put("token", ((UserBean) users.get(0)).getToken());
		try {
			String strjson = utils.getRequestWithParams(url, param, context);
			JSONObject json = new JSONObject(strjson);
			result = json.getString("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * strJson字符串解析
	 * @param strJson
	 * @return
	 */
	public static Map parseOrderInfo(String strJson){
		// Expects an object with five top-level fields and a nested task_info object. title is
		// written twice, so the task_info title replaces the top-level one. If task_info is
		// missing, the map keeps only the five top-level keys.
		HashMap result = new HashMap();
		try{
			JSONObject json = new JSONObject(strJson);
			result.put("task_id", json.getString("task_id"));// 任务id
			result.put("title", json.getString("title"));
			result.put("balance", json.getString("balance"));// 用户余额
			result.put("money", json.getString("money"));// 任务赏金
			result.put("create_order", json.getString("create_order"));// 是否可操作
			JSONObject json1 = json.getJSONObject("task_info");
			result.put("id", json1.getString("id"));
			result.put("title", json1.getString("title"));
			result.put("desc", json1.getString("desc"));
			result.put("type_id", json1.getString("type_id"));
			result.put("cate_id", json1.getString("cate_id"));
			result.put("phone", json1.getString("phone"));
			result.put("region_limit", json1.getString("region_limit"));
			result.put("status", json1.getString("status"));
			result.put("bounty", json1.getString("bounty"));
			result.put("bounty_status", json1.getString("bounty_status"));
			result.put("created_at", json1.getString("created_at"));
			result.put("begin_at", json1.getString("begin_at"));
			result.put("end_at", json1.getString("end_at"));		
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取服务分类
	 * 
	 * @return
	 */
	public static ArrayList getTaskServices(Context context) {
		// Each service row holds id, title, price and identify. The reply is logged before the
		// code is checked.
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context)
				+ "myTask/gettaskService?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("token", ((UserBean) users.get(0)).getToken());
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			String code = object.getString("code");
			Log.e("strjson", json);
			if (code.equals("1000")) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					HashMap map = new HashMap();
					JSONObject o = array.optJSONObject(i);
					map.put("id", o.getString("id"));
					map.put("title", o.getString("title"));
					map.put("price", o.getString("price"));
					map.put("identify", o.getString("identify"));
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 我未发布的任务列表
	 * 
	 * @param currentPage
	 * @return
	 */
	public static ArrayList getUnpublishedTasks(int currentPage, Context context) {
		// Pages through the user's unpublished tasks. The endpoint path sits at the service root,
		// not under myTask.
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "noPubTask?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("page", String.valueOf(currentPage));
		param.put("token", ((UserBean) users.get(0)).getToken());
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			if (object.getString("code").equals("1000")) {
				String strjson = object.getString("data");
				JSONObject jsonObject = new JSONObject(strjson);
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					HashMap map = new HashMap();
					JSONObject o = array.optJSONObject(i);
					map.put("id", o.getString("id"));
					map.put("title", o.getString("title"));
					map.put("task_type", o.getString("task_type"));
					map.put("desc", o.getString("desc"));
					map.put("cate_id", o.getString("cate_id"));
					map.put("task_service", o.getString("task_service"));
					// 任务赏金
					map.put("bounty", o.getString("bounty"));
					// 托管状态
					map.put("bounty_status_desc",
							o.getString("bounty_status_desc"));
					map.put("phone", o.getString("phone"));
					// 工人人数
					map.put("worker_num", o.getString("worker_num"));

					map.put("province", o.getString("province"));
					map.put("city", o.getString("city"));
					map.put("cate_id", o.getString("cate_id"));
					// 任务分类的名称
					map.put("cate_name", o.getString("cate_name"));
					// 任务开始时间
					map.put("begin_at", o.getString("begin_at")
							.substring(0, 10));
					map.put("view_count", o.getString("view_count"));
					map.put("delivery_deadline",
							o.getString("delivery_deadline").substring(0, 10));
					// delivery_count is fixed at "0" rather than read from the reply.
					map.put("delivery_count", "0");
					list.add(map);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 我关注的任务列表
	 * 
	 * @param currentPage
	 * @return
	 */
	public static ArrayList getFocusedTasks(int currentPage, Context context) {
		// Lists the tasks the user follows, one page at a time.
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "user/myfocus?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		param.put("page", String.valueOf(currentPage));
		param.put("token", ((UserBean) users.get(0)).getToken());
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			String code = object.getString("code");
			// data is parsed before the code check, so a reply without a data object ends in the
			// catch with no toast and an empty list.
			String strdata = object.getString("data");
			JSONObject eachData = new JSONObject(strdata);
			JSONArray array = eachData.getJSONArray("data");
			// Toasts mirror getMyPublishedTasks: error text for a code other than "1000", no-data
			// text for an empty page.
			if (code.equals("1000")) {
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						HashMap map = new HashMap();
						JSONObject o = array.optJSONObject(i);
						// focus_id is kept beside the task id, so each row carries both values.
						map.put("focus_id", o.getString("focus_id"));
						map.put("id", o.getString("id")); // 任务id
						map.put("title", o.getString("title")); // 标题
						map.put("bounty", o.getString("bounty")); // 赏金
						map.put("created_at", o.getString("created_at")
								.substring(0, 10));
						map.put("view_count", o.getString("view_count")); // 浏览次数
						map.put("delivery_count",
								o.getString("delivery_count"));// 投标数量
						// cate_name comes from category_name in this reply.
						map.put("cate_name", o.getString("category_name"));
						list.add(map);
					}
				} else {
					Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 添加到关注列表
	 * 
	 * @param task_id
	 * @return
	 */
	public static int addFocus(String task_id, Context context) {
		// Returns the reply code as an int, so "1000" gives 1000. 0 is what any failure leaves,
		// including a non-numeric code that makes Integer.valueOf throw.
		int result = 0;
		String url = ConfigInc.getServiceAdress(context) + "user/addFocus?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List list = db.findAll(UserBean.class);
		HashMap param = new HashMap();
		// String.valueOf on a String returns it unchanged, or the text "null" for a null
		// reference.
		param.put("task_id", String.valueOf(task_id));
		param.put("token", ((UserBean) list.get(0)).getToken());
		try {
			String json = utils.getRequestWithParams(url, param, context);
			JSONObject object = new JSONObject(json);
			result = Integer.valueOf(object.getString("code"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除关注
	 * 
	 * @param id
	 * @return
	 */
	public static int deleteFocus(String id, Context context) {
		// Same int-code contract as addFocus, but sent as a POST form with the value under "id".
		int result = 0;
		String url = ConfigInc.getServiceAdress(context) + "user/deleteFocus";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		ArrayList param = new ArrayList();
		param.add(new BasicNameValuePair("id", id));
		param.add(new BasicNameValuePair("token", ((UserBean) users.get(0))
				.getToken()));
		try {
			String strjson = utils.postForm(url, param);
			JSONObject json = new JSONObject(strjson);
			result = Integer.valueOf(json.getString("code"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 托管余额支付
	 * 
	 * @param task_id
	 * @param int_type
	 * @param password
	 * @return
	 */
	public static String[] payByBalance(String task_id, int int_type, String password, Context context) {
		// [0] code, [1] message. Both stay null when the request or parse fails.
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context)
				+ "pay/bountyByBalance";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		Log.e("taskId", task_id);
		Log.e("intType", String.valueOf(int_type));
		ArrayList param = new ArrayList();
		param.add(new BasicNameValuePair("task_id", task_id));
		// The int pay type is sent as its decimal text; for example, 2 becomes "2".
		param.add(new BasicNameValuePair("pay_type", String.valueOf(int_type)));
		param.add(new BasicNameValuePair("password", password));
		param.add(new BasicNameValuePair("token", ((UserBean) users.get(0))
				.getToken()));
		try {
			String strjson = utils.postForm(url, param);
			JSONObject json = new JSONObject(strjson);
			Log.e("strJson", strjson);
			result[0] = json.getString("code");
			result[1] = json.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 提交托管余额
	 * 
	 * @param title
	 * @param cash
	 * @param payType
	 * @param task_id
	 * @return
	 */
	public static String postCash(String title, String cash, String payType,
			String task_id, Context context) {
		// Returns a payment parameter string only for a "1000" reply. Otherwise, or on any
		// failure, it stays null.
		String result = null;
		db = ConfigInc.getCreateDB(context);
		List list = db.findAll(UserBean.class);
		String url = ConfigInc.getServiceAdress(context) + "user/postCash";
		UtilsA utils = UtilsA.getInstance();
		ArrayList param = new ArrayList();
		param.add(new BasicNameValuePair("title", title));
		param.add(new BasicNameValuePair("cash", cash));
		param.add(new BasicNameValuePair("pay_type", payType));
		param.add(new BasicNameValuePair("token", ((UserBean) list.get(0))
				.getToken().toString()));
		// note repeats the title argument, and task_id is added only when StrFormat.formatStr
		// accepts it.
		param.add(new BasicNameValuePair("note", title));
		if (StrFormat.formatStr(task_id)) {
			param.add(new BasicNameValuePair("task_id", task_id));
		}
		try {
			String str = utils.postForm(url, param);
			Log.e("strJson", str);
			JSONObject object = new JSONObject(str);
			if (object.getString("code").equals("1000")) {
				JSONObject data = new JSONObject(object.getString("data"));
				// payType "alipay" selects payParam and any other value selects params. A null
				// payType throws inside the try, so null is returned.
				if (payType.equals("alipay")) {
					result = data.getString("payParam").toString();
				} else {
					result = data.getString("params").toString();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts the chosen pay type for a task and returns [code, message], both null if the request
	 * or parse fails. The token read needs a stored UserBean, because it runs before the try
	 * block.
	 */
	public static String[] postPayType(String task_id, int int_type,
			String str_desc, String postageDesc, String submit_again,
			Context context) {
		String[] result = new String[2];
		db = ConfigInc.getCreateDB(context);
		List list = db.findAll(UserBean.class);
		String url = ConfigInc.getServiceAdress(context)
				+ "myTask/postPayType";
		UtilsA utils = UtilsA.getInstance();
		ArrayList param = new ArrayList();
		param.add(new BasicNameValuePair("token", ((UserBean) list.get(0))
				.getToken()));
		param.add(new BasicNameValuePair("task_id", task_id));
		param.add(new BasicNameValuePair("pay_type", String.valueOf(int_type)));
		param.add(new BasicNameValuePair("desc", str_desc));
		// pay_type_append, carrying postageDesc, is sent only when int_type is 4. For any other
		// type postageDesc is ignored.
		if (int_type == 4) {
			param.add(new BasicNameValuePair("pay_type_append", postageDesc));
		}
		param.add(new BasicNameValuePair("submit_again", submit_again));
		try {
			String str = utils.postForm(url, param);
			Log.e("strJson", str);
			JSONObject object = new JSONObject(str);
			result[0] = object.getString("code");
			result[1] = object.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 处理手动线下支付
	 * 
	 * @param task_id
	 * @param mark_type
	 * @return
	 */
	public static String[] dealPayType(String task_id, String mark_type,
			Context context) {
		// Sent as a GET with token, task_id and mark_type under "type". Returns [code, message],
		// both null on failure.
		String[] result = new String[2];
		db = ConfigInc.getCreateDB(context);
		List list = db.findAll(UserBean.class);
		String url = ConfigInc.getServiceAdress(context)
				+ "myTask/dealPayType?";
		UtilsA utils = UtilsA.getInstance();
		HashMap param = new HashMap();
		param.put("token", ((UserBean) list.get(0)).getToken());
		param.put("task_id", task_id);
		param.put("type", mark_type);
		try {
			String str = utils.getRequestWithParams(url, param, context);
			JSONObject jobj = new JSONObject(str);
			result[0] = jobj.getString("code");
			result[1] = jobj.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
