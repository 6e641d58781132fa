/*
 * Fetches shop data from the service and flattens each JSON reply into untyped HashMaps, or
 * ArrayLists of HashMaps, of strings for the caller. Every request follows the same path:
 * ConfigInc supplies the base address, UtilsA.getInstance() performs a GET with a parameter map or
 * a form POST, and org.json parses the reply, where a "code" of "1000" marks success. Failures are
 * caught and printed, so callers get an empty or partly filled result, "0" or 0 rather than an
 * exception. The exception is collectShop and cancelCollect, which read a stored user before their
 * try block. The static database field is reassigned from ConfigInc.getCreateDB on each call that
 * needs the saved token.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.util.Log;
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
import org.json.JSONObject;

public final class ShopApi3 {

	/**
	 * Shared by the methods that read the logged-in user; each of them overwrites it with the
	 * handle from ConfigInc.getCreateDB before use, so no method depends on an earlier call having
	 * set it.
	 */
	private static FinalDb database;

	/**
	 * 得到店铺详细信息
	 */
	public static Map getShopDetail(String sid, Context context) {
		Map shopDetail = new HashMap();
		String url = ConfigInc.getServiceAdress(context) + "shop/shopDetail?";
		UtilsA utils = UtilsA.getInstance();
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("shop_id", sid);

		try {
			// Any network or parse failure jumps to the catch and returns the map as built so far;
			// if the reply cannot be parsed at all the map is empty, so callers should check for
			// the "code" key before reading others.
			String json = utils.getRequestWithParams(url, jsonParams, context);
			JSONObject jsonObj = new JSONObject(json);
			// Logs only the reply code: the body carries bank, email and real-name fields.
			Log.e("strJson", jsonObj.getString("code"));
			String code = jsonObj.getString("code");
			// Code and message are stored before the success check, so a failed request still
			// reports why: a reply with code "1061" yields a map holding only those two keys.
			shopDetail.put("code", jsonObj.getString("code"));
			shopDetail.put("message", jsonObj.getString("message"));
			if (code.equals("1000")) {
				String data = jsonObj.getString("data");
				// The data value is read as a string and parsed again; getString renders a nested
				// object as its JSON text, so this gives the same object that getJSONObject would.
				JSONObject dataObj = new JSONObject(data);
				// getString throws on a missing key, and the catch keeps the keys already put: if
				// "bank" is absent, the map holds everything up to isEnterprise and nothing after
				// it. Numeric fields such as avg_score come back as their string form.
				shopDetail.put("id", dataObj.getString("id"));
				shopDetail.put("uid", dataObj.getString("uid"));
				shopDetail.put("status", dataObj.getString("status"));
				shopDetail.put("shop_pic", dataObj.getString("shop_pic"));
				shopDetail.put("shop_desc", dataObj.getString("shop_desc"));
				shopDetail.put("shop_name", dataObj.getString("shop_name"));
				shopDetail.put("cate_name", dataObj.getString("cate_name"));
				shopDetail.put("city_name", dataObj.getString("city_name"));
				shopDetail.put("good_comment_rate",
						dataObj.getString("good_comment_rate"));
				shopDetail.put("avg_score", dataObj.getString("avg_score"));
				shopDetail.put("total_service", dataObj.getString("total_service"));
				shopDetail.put("isEnterprise", dataObj.getString("isEnterprise"));
				shopDetail.put("bank", dataObj.getString("bank"));
				shopDetail.put("email", dataObj.getString("email"));
				shopDetail.put("realname", dataObj.getString("realname"));
				shopDetail.put("goods_num", dataObj.getString("goods_num"));
				shopDetail.put("service_num", dataObj.getString("service_num"));
				shopDetail.put("success_case_num",
						dataObj.getString("success_case_num"));
				shopDetail.put("comment_num", dataObj.getString("comment_num"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return shopDetail;
	}

	/**
	 * 得到个人详细信息
	 */
	public static Map getUserDetail(String uid, Context context) {
		Map userDetail = new HashMap();
		String url = ConfigInc.getServiceAdress(context) + "shop/userDetail?";
		UtilsA utils = UtilsA.getInstance();
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("uid", uid);

		try {
			// Same pattern as getShopDetail: code and message go in first, so a reply other than
			// "1000" yields a map with just those two keys, and a missing data field stops the
			// copy with the earlier keys kept.
			String json = utils.getRequestWithParams(url, jsonParams, context);
			JSONObject jsonObj = new JSONObject(json);
			userDetail.put("code", jsonObj.getString("code"));
			userDetail.put("message", jsonObj.getString("message"));
			String code = jsonObj.getString("code");
			if (code.equals("1000")) {
				String data = jsonObj.getString("data");
				JSONObject dataObj = new JSONObject(data);
				userDetail.put("id", dataObj.getString("id"));
				userDetail.put("name", dataObj.getString("name"));
				userDetail.put("avatar", dataObj.getString("avatar"));
				userDetail.put("introduce", dataObj.getString("introduce"));
				userDetail.put("cate_name", dataObj.getString("cate_name"));
				userDetail.put("service_num",
						dataObj.getString("service_num"));
				userDetail.put("city_name", dataObj.getString("city_name"));
				userDetail.put("good_comment",
						dataObj.getString("good_comment"));
				userDetail.put("total_comment",
						dataObj.getString("total_comment"));
				userDetail.put("good_comment_rate",
						dataObj.getString("good_comment_rate"));
				userDetail.put("avg_score", dataObj.getString("avg_score"));
				userDetail.put("isEnterprise",
						dataObj.getString("isEnterprise"));
				userDetail.put("bank", dataObj.getString("bank"));
				userDetail.put("alipay", dataObj.getString("alipay"));
				userDetail.put("realname", dataObj.getString("realname"));
				userDetail.put("email", dataObj.getString("email"));
				userDetail.put("comment_num", dataObj.getString("comment_num"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return userDetail;
	}

	/**
	 * 解析分类列表
	 */
	public static ArrayList parseCategories(String json) {
		ArrayList list = new ArrayList();
		try {
			// Expects a JSON array of strings, and each element becomes its own map under the key
			// "cate", so ["a","b"] yields two one-entry maps. An empty array returns an empty
			// list, and text that is not an array is caught and also returns an empty list.
			JSONArray data = new JSONArray(json);
			if (data.length() > 0) {
				for (int i = 0; i < data.length(); i++) {
					HashMap map = new HashMap();
					map.put("cate", data.getString(i));
					list.add(map);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取作品列表
	 */
	public static ArrayList getWorkList(String shopId, int page, Context context) {
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "shop/workList?";
		UtilsA utils = UtilsA.getInstance();
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("shop_id", shopId);
		// The page number travels as decimal text, e.g. 2 becomes "2".
		jsonParams.put("page", String.valueOf(page));
		try {
			String json = utils.getRequestWithParams(url, jsonParams, context);
			JSONObject jsonObj = new JSONObject(json);
			String code = jsonObj.getString("code");
			String message = jsonObj.getString("message");
			// Only "1000" produces rows; any other code shows the server message and returns the
			// empty list.
			if (code.equals("1000")) {
				String data = jsonObj.getString("data");
				JSONObject dataObj = new JSONObject(data);
				// The item array is nested as data.data in the reply, one level below the data
				// object itself.
				JSONArray goods = dataObj.getJSONArray("data");
				if (goods.length() > 0) {
					for (int i = 0; i < goods.length(); i++) {
						HashMap goodsInfo = new HashMap();
						// optJSONObject returns null for an element that is not an object; the
						// next getString then throws, and the catch returns the rows built before
						// it.
						JSONObject good = goods.optJSONObject(i);
						goodsInfo.put("id", good.getString("id"));
						goodsInfo.put("title", good.getString("title"));
						goodsInfo.put("unit", good.getString("unit"));
						goodsInfo.put("cash", good.getString("cash"));
						goodsInfo.put("cover", good.getString("cover"));
						goodsInfo.put("sales_num", good.getString("sales_num"));
						goodsInfo.put("percent", good.getString("percent"));
						list.add(goodsInfo);
					}
				}
			} else {
				// Shown when the code is not "1000"; it needs a Looper thread.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取服务列表
	 */
	public static ArrayList getServiceList(String uid, int page, Context context) {
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "shop/serviceList?";
		UtilsA utils = UtilsA.getInstance();
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("page", String.valueOf(page));
		// uid is sent as the shop_id parameter; String.valueOf turns a null uid into the text
		// "null" rather than leaving the parameter out.
		jsonParams.put("shop_id", String.valueOf(uid));
		try {
			String json = utils.getRequestWithParams(url, jsonParams, context);
			JSONObject jsonObj = new JSONObject(json);
			String code = jsonObj.getString("code");
			String message = jsonObj.getString("message");
			if (code.equals("1000")) {
				String data = jsonObj.getString("data");
				JSONObject dataObj = new JSONObject(data);
				JSONArray goods = dataObj.getJSONArray("data");
				if (goods.length() > 0) {
					for (int i = 0; i < goods.length(); i++) {
						HashMap goodsInfo = new HashMap();
						JSONObject good = goods.optJSONObject(i);
						goodsInfo.put("id", good.getString("id"));
						goodsInfo.put("title", good.getString("title"));
						goodsInfo.put("cash", good.getString("cash"));
						goodsInfo.put("unit", good.getString("unit"));
						goodsInfo.put("cover", good.getString("cover"));
						goodsInfo.put("sales_num", good.getString("sales_num"));
						// city_name is always set to an empty string and never read from the
						// reply, while cate_name and percent come from each item.
						goodsInfo.put("city_name", "");
						goodsInfo.put("cate_name", good.getString("cate_name"));
						goodsInfo.put("percent", good.getString("percent"));
						list.add(goodsInfo);
					}
				}
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取成功案例列表
	 */
	public static ArrayList getSuccessCaseList(String uid, int page, Context context) {
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "shop/successList?";
		UtilsA utils = UtilsA.getInstance();
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("page", String.valueOf(page));
		jsonParams.put("shop_id", String.valueOf(uid));
		try {
			String json = utils.getRequestWithParams(url, jsonParams, context);
			JSONObject jsonObj = new JSONObject(json);
			String code = jsonObj.getString("code");
			String message = jsonObj.getString("message");
			if (code.equals("1000")) {
				String data = jsonObj.getString("data");
				JSONObject dataObj = new JSONObject(data);
				JSONArray goods = dataObj.getJSONArray("data");
				if (goods.length() > 0) {
					for (int i = 0; i < goods.length(); i++) {
						HashMap goodsInfo = new HashMap();
						JSONObject good = goods.optJSONObject(i);
						goodsInfo.put("id", good.getString("id"));
						goodsInfo.put("title", good.getString("title"));
						// Each case keeps only id, title and pic; any other item fields are
						// dropped.
						goodsInfo.put("pic", good.getString("pic"));
						list.add(goodsInfo);
					}
				}
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * 是否收藏该店铺
	 */
	public static String getCollectStatus(String uid, Context context) {
		String url = ConfigInc.getServiceAdress(context)
				+ "shop/collectStatus?";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> localUser = database.findAll(UserBean.class);
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("shop_id", String.valueOf(uid));
		// The token is added only when a user is stored, so without a login the status is still
		// queried, just without a token.
		if (localUser.size() > 0) {
			jsonParams.put("token", localUser.get(0).getToken());
		}
		// Defaults to "0" and stays so on any failure; the reply code is not checked, so a reply
		// lacking data.status also yields "0".
		String status = "0";
		try {
			String json = utils.getRequestWithParams(url, jsonParams, context);
			JSONObject jsonObj = new JSONObject(json);
			String data = jsonObj.getString("data");
			JSONObject dataObj = new JSONObject(data);
			status = dataObj.getString("status");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return status;
	}

	/**
	 * 收藏店铺
	 */
	public static int collectShop(String shopId, Context context) {
		String url = ConfigInc.getServiceAdress(context)
				+ "shop/collect";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> localUser = database.findAll(UserBean.class);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shop_id", shopId));
		// Requires at least one stored UserBean: with none, get(0) throws
		// IndexOutOfBoundsException outside the try, so it reaches the caller instead of producing
		// 0.
		params.add(new BasicNameValuePair("token", localUser.get(0).getToken()));
		int result = 0;
		try {
			String strData = utils.postForm(url, params);
			JSONObject jsonResult = new JSONObject(strData);
			// The reply code is returned as an int, e.g. "1000" becomes 1000; a non-numeric code
			// throws NumberFormatException, which is caught, leaving 0.
			result = Integer.valueOf(jsonResult.getString("code"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 取消收藏店铺
	 */
	public static int cancelCollect(String shopId, Context context) {
		String url = ConfigInc.getServiceAdress(context)
				+ "shop/cancelCollect";
		UtilsA utils = UtilsA.getInstance();
		database = ConfigInc.getCreateDB(context);
		List<UserBean> localUser = database.findAll(UserBean.class);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shop_id", shopId));
		// Same stored-user precondition as collectShop, and the same result rules, with 0 meaning
		// no code was parsed.
		params.add(new BasicNameValuePair("token", localUser.get(0).getToken()));
		int result = 0;
		try {
			String strData = utils.postForm(url, params);
			JSONObject jsonResult = new JSONObject(strData);
			result = Integer.valueOf(jsonResult.getString("code"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取店铺任务评论列表
	 */
	public static ArrayList getTaskCommentList(String shopId, String money, Context context) {
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context)
				+ "shop/taskCommentList?";
		UtilsA utils = UtilsA.getInstance();
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		// shopId is sent as uid and money as type, unlike the shop_id parameter the other shop
		// calls use.
		jsonParams.put("uid", shopId);
		jsonParams.put("type", money);

		try {
			String strResult = utils.getRequestWithParams(url, jsonParams, context);
			JSONObject jsonObj = new JSONObject(strResult);
			// The code is not checked: rows come straight from data.data, and a reply without it
			// is caught and returns an empty list.
			JSONObject data = jsonObj.getJSONObject("data");
			JSONArray board = data.getJSONArray("data");
			if (board.length() > 0) {
				for (int i = 0; i < board.length(); i++) {
					HashMap info = new HashMap();
					JSONObject jbiInfo = board.optJSONObject(i);
					info.put("name", jbiInfo.getString("name"));
					info.put("avatar", jbiInfo.getString("avatar"));
					info.put("avg_score", jbiInfo.getString("avg_score"));
					// The reply key "comment" is stored as comment_desc, so these rows carry the
					// same six keys as those built by parseComments.
					info.put("comment_desc", jbiInfo.getString("comment"));
					info.put("created_at", jbiInfo.getString("created_at"));
					info.put("desc", jbiInfo.getString("desc"));
					list.add(info);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取评论列表
	 */
	public static Map getCommentList(String shopId, int page, String type, Context context) {
		Map result = new HashMap();
		String url = ConfigInc.getServiceAdress(context) + "shop/commentList?";
		UtilsA utils = UtilsA.getInstance();
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("shop_id", shopId);
		jsonParams.put("page", String.valueOf(page));
		jsonParams.put("type", type);
		// No code check here either; the counts and scores are copied as strings after code and
		// message, and a missing key stops the copy with the keys so far kept.
		try {
			String json = utils.getRequestWithParams(url,jsonParams,context);
			JSONObject jsonObj = new JSONObject(json);
			result.put("code", jsonObj.getString("code"));
			result.put("message", jsonObj.getString("message"));
			JSONObject data = new JSONObject(jsonObj.getString("data"));
			result.put("all_comment", data.getString("all_comment"));
			result.put("good_comment", data.getString("good_comment"));
			result.put("mid_comment", data.getString("mid_comment"));
			result.put("bad_comment", data.getString("bad_comment"));
			result.put("attitude_score", data.getString("attitude_score"));
			result.put("speed_score", data.getString("speed_score"));
			result.put("quality_score", data.getString("quality_score"));
			result.put("avg_score", data.getString("avg_score"));
			// data stays unparsed JSON text; parseComments turns such text, an array of comment
			// objects, into rows.
			result.put("data", data.getString("data"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析评论列表
	 */
	public static ArrayList parseComments(String string) {
		ArrayList list = new ArrayList();
		try {
			// String.valueOf logs a null argument as "null"; that text then fails to parse as an
			// array, the catch runs, and the list comes back empty.
			Log.e("string", String.valueOf(string));
			JSONArray comments = new JSONArray(string);
			if (comments.length() > 0) {
				for (int i = 0; i < comments.length(); i++) {
					HashMap info = new HashMap();
					JSONObject json = comments.optJSONObject(i);
					info.put("name", json.getString("name"));
					info.put("avatar", json.getString("avatar"));
					info.put("avg_score", json.getString("avg_score"));
					info.put("comment_desc", json.getString("comment_desc"));
					info.put("created_at", json.getString("created_at"));
					info.put("desc", json.getString("desc"));
					list.add(info);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}
}
