/*
 * Builds requests for the shop, commodity and comment endpoints under ConfigInc.getServiceAdress,
 * sends them through the UtilsA singleton as query GETs or multipart POSTs, and turns each JSON
 * reply into HashMaps, lists of maps or a code/message pair for the UI. Most replies carry a
 * string "code" where only "1000" is treated as success. Other codes are shown in a Toast, copied
 * into the result or ignored, depending on the method. Methods that need the signed-in user reload
 * the shared db field and take the token of the first stored UserBean. Most methods catch their
 * own exceptions, print them and return whatever they had built, so callers get partial or empty
 * results rather than exceptions.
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

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for shop and commodity endpoints. Non-success codes show the server message as a
 * Toast, so these must run where a Toast can be shown with the given Context.
 * Every call blocks on the network and may show a Toast, so it belongs on a worker thread that can
 * still reach the UI.
 */
public final class ShopApi {

	/**
	 * Shared handle to the local FinalDb. Every method that needs the token overwrites it with
	 * ConfigInc.getCreateDB(context) before reading users, so no call depends on an earlier call
	 * having set it.
	 */
	private static FinalDb db;
	
	/**
	 * Fetches one page of shops filtered by name, category and desc, and returns one map of
	 * fifteen string fields per shop. The rows sit two levels down: the "data" string is parsed
	 * again as an object whose own "data" array holds them. A non-1000 code shows the server
	 * message and returns an empty list. A row missing any listed key throws, which ends the loop
	 * and returns only the rows read before it.
	 */
	public static ArrayList getShopList(String shopname,String cateid,String shopdesc,int thispage,Context context)
	{
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "shopList?";
		UtilsA utils = UtilsA.getInstance();
		HashMap params = new HashMap();
		params.put("name", shopname);
		params.put("cate_id", cateid);
		params.put("desc", shopdesc);
		params.put("page", String.valueOf(thispage));
		
	    try
	    {
	      String result = utils.getRequestWithParams(url, params, context);
	      JSONObject json = new JSONObject(result);
	      String code = json.getString("code");
	      String message = json.getString("message");
	      if (code.equals("1000")){
	          String dataStr = json.getString("data");
	          JSONObject page = new JSONObject(dataStr);
	          JSONArray data = page.getJSONArray("data");
	          
	          for (int i = 0; i < data.length(); i++) {
	              HashMap items = new HashMap();
	              JSONObject item = data.optJSONObject(i);
	              items.put("id", item.getString("id"));
	              items.put("uid", item.getString("uid"));
	              items.put("shop_open", item.getString("shop_open"));
	              items.put("shop_pic", item.getString("shop_pic"));
	              items.put("shop_name", item.getString("shop_name"));
	              items.put("total_comment", item.getString("total_comment"));
	              items.put("good_comment", item.getString("good_comment"));
	              items.put("cate_name", item.getString("cate_name"));
	              items.put("city_name", item.getString("city_name"));
	              // The raw rate gets a percent sign appended, so "95" is stored as "95%".
	              items.put("percent", item.getString("percent") + "%");
	              items.put("isEnterprise", item.getString("isEnterprise"));
	              items.put("bank", item.getString("bank"));
	              items.put("alipay", item.getString("alipay"));
	              items.put("email", item.getString("email"));
	              items.put("realname", item.getString("realname"));
	              list.add(items);
	          }
	      }
	      else
	      {
	    	  Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return list;
	}
	
	/**
	 * Queries the same shopList endpoint as getShopList, with new and good_order flags instead of
	 * desc, and returns raw JSON rather than parsed rows. "data" holds a JSON array string and
	 * "datasize" says which list it came from. No code is checked, so the reply must have a
	 * top-level "data" array. Otherwise the exception leaves the map empty and callers must handle
	 * the missing keys. parseShops accepts such an array string.
	 */
	public static Map getShopSearch(String shopname,String cateid,int isnew,int goodorder,int page,Context context)
	{
		HashMap map = new HashMap();
		String url = ConfigInc.getServiceAdress(context) + "shopList?";
		UtilsA utils = UtilsA.getInstance();
		HashMap params = new HashMap();
		params.put("name", shopname);
		params.put("cate_id", cateid);
		params.put("new", String.valueOf(isnew));
		params.put("good_order", String.valueOf(goodorder));
		params.put("page", String.valueOf(page));
		
	    try
	    {
	      String result = utils.getRequestWithParams(url, params, context);
	      JSONObject json = new JSONObject(result);
	      
	      JSONArray data = json.getJSONArray("data");
	      // An empty result falls back to the server's "recommend" list. For example, zero matches
	      // give datasize "0" plus the recommended shops, and three matches give datasize "1" plus
	      // those three.
	      if(data.length()<=0){
	    	  map.put("datasize", "0"); //无数据
	    	  map.put("data", json.get("recommend").toString());
	      }else{
	    	  //有数据
	    	  map.put("datasize", "1");
	    	  map.put("data", json.get("data").toString());
	    	  
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
		return map;
	}
	
	
	/**
	 * Parses a JSON array string, such as the "data" value from getShopSearch, into shop maps with
	 * getShopList's keys minus shop_open. It makes no request and shows no Toast. Invalid JSON
	 * yields an empty list, and a row missing a key ends parsing with the rows read so far.
	 */
	public static ArrayList parseShops(String shopJson)
	{
		ArrayList list = new ArrayList();
		try
		{
			JSONObject json =null;
			JSONArray array = new JSONArray(shopJson);

			for (int i = 0; i < array.length(); i++) {
				HashMap items = new HashMap();
				json = array.optJSONObject(i);
				items.put("id", json.getString("id"));
				items.put("uid", json.getString("uid"));
				items.put("shop_pic", json.getString("shop_pic"));
				items.put("shop_name", json.getString("shop_name"));
				items.put("total_comment", json.getString("total_comment"));
				items.put("good_comment", json.getString("good_comment"));
				items.put("cate_name", json.getString("cate_name"));
				items.put("city_name", json.getString("city_name"));
				// percent is fixed at "100%" here rather than read from the row, unlike
				// getShopList, which appends "%" to the row's value.
				items.put("percent", "100%");
				items.put("isEnterprise", json.getString("isEnterprise"));
				items.put("bank", json.getString("bank"));
				items.put("alipay", json.getString("alipay"));
				items.put("email", json.getString("email"));
				items.put("realname", json.getString("realname"));
				
				list.add(items);
			}

	       }
	    
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
		return list;
		
	}
	
	/**
	 * Fetches one page of commodities. personal becomes the "type" parameter and the shop_id
	 * argument is sent under the "cate_id" key. Rows sit in data.data as in getShopList. An empty
	 * page shows a fixed "no data" Toast and returns an empty list, so a caller paging past the
	 * last page gets both.
	 */
	public static ArrayList getCommodityList(int personal,String title,String shop_id
			,String desc,int thispage,Context context)
	{
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "commodityList?";
		UtilsA utils = UtilsA.getInstance();
		HashMap params = new HashMap();
		params.put("name", title);
		params.put("type", String.valueOf(personal));
		params.put("cate_id", shop_id);
		params.put("desc", desc);
		params.put("page", String.valueOf(thispage));
	    try
	    {
	      String result = utils.getRequestWithParams(url, params, context);
	      JSONObject json = new JSONObject(result);
	      String code = json.getString("code");
	      String message = json.getString("message");
	      if (code.equals("1000")){
	    	  String dataStr = json.getString("data");
	    	  JSONObject page = new JSONObject(dataStr);
	    	  JSONArray data = page.getJSONArray("data");
	    	  if(data.length()>0){
	    		  for (int i = 0; i < data.length(); i++) {
		              HashMap items = new HashMap();
		              JSONObject item = data.optJSONObject(i);
		              items.put("id", item.getString("id"));
		              items.put("uid", item.getString("uid"));
		              items.put("shop_id", item.getString("shop_id"));
		              items.put("cate_id", item.getString("cate_id"));
		              items.put("title", item.getString("title"));
		              items.put("cash", item.getString("cash"));
		              // "元" is prefixed to the unit, so a unit "piece" is stored as "元piece",
		              // ready to follow the cash figure.
		              items.put("unit", "元"+item.getString("unit"));
		              items.put("cover", item.getString("cover"));
		              items.put("sales_num", item.getString("sales_num"));
		              items.put("city_name", item.getString("city_name"));
		              items.put("cate_name", item.getString("cate_name"));
		              items.put("percent", item.getString("percent"));
		              list.add(items);
		          }
	    	  }else{
	    		  Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
	    	  }
	      }
	      else
	      {
	    	  Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return list;
	}
	
	
	/**
	 * Fetches one page of the current user's collected shops. The token is read from the first
	 * stored UserBean before the try block, so with no stored user, get(0) throws to the caller
	 * instead of being caught. An empty page shows the no-data Toast. Rows carry no uid or
	 * shop_open, and percent is always "100%".
	 */
	public static ArrayList getMyCollectShops(int thispage,Context context)
	{
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "shop/myCollect?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List users = db.findAll(UserBean.class);
		
		HashMap params = new HashMap();
		params.put("token", ((UserBean)users.get(0)).getToken() );
		params.put("page", String.valueOf(thispage));
		
	    try
	    {
	      String result = utils.getRequestWithParams(url, params, context);
	      JSONObject json = new JSONObject(result);
	      String code = json.getString("code");
	      String message = json.getString("message");
	      if (code.equals("1000")){
	    	  String dataStr = json.getString("data");
	    	  JSONObject page = new JSONObject(dataStr);
	    	  JSONArray data = page.getJSONArray("data");
	          
	    	  if(data.length()>0){
	    		  for (int i = 0; i < data.length(); i++) {
		              HashMap items = new HashMap();
		              JSONObject item = data.optJSONObject(i);
		              items.put("id", item.getString("id"));
		              items.put("shop_pic", item.getString("shop_pic"));
		              items.put("shop_name", item.getString("shop_name"));
		              items.put("total_comment", item.getString("total_comment"));
		              items.put("good_comment", item.getString("good_comment"));
		              items.put("cate_name", item.getString("cate_name"));
		              items.put("city_name", item.getString("city_name"));
		              items.put("isEnterprise", item.getString("isEnterprise"));
		              items.put("bank", item.getString("bank"));
		              items.put("alipay", item.getString("alipay"));
		              items.put("email", item.getString("email"));
		              items.put("realname", item.getString("realname"));
		              items.put("percent", "100%");
		              list.add(items);
		          }
	    	  }else{
	    		  Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
	    	  }
	      }
	      else
	      {
	    	  Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return list;
	}
	
	/**
	 * Fetches hot items, where "type" picks both the request and how rows are read. A value of 1
	 * yields shop maps; any other value yields commodity maps with title, cover, cash, unit, sales
	 * and comment counts. Here "data" is read directly as an array, not nested under a page object
	 * as in the list methods.
	 */
	public static ArrayList getHotShops(Context context, int type)
	{
		ArrayList list = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "user/hotShop?";
		UtilsA utils = UtilsA.getInstance();
		
		HashMap params = new HashMap();
		params.put("type", String.valueOf(type));
		
	    try
	    {
	      String result = utils.getRequestWithParams(url, params, context);
	      JSONObject json = new JSONObject(result);
	      String code = json.getString("code");
	      String message = json.getString("message");
	      if (code.equals("1000")){
	    	  JSONArray data = json.getJSONArray("data");
	          
	    	  if(type==1){
	    		  for (int i = 0; i < data.length(); i++) {
		              HashMap items = new HashMap();
		              JSONObject item = data.optJSONObject(i);
		              items.put("id", item.getString("id"));
		              items.put("uid", item.getString("uid"));
		              items.put("shop_pic", item.getString("shop_pic"));
		              items.put("shop_name", item.getString("shop_name"));
		              items.put("total_comment", item.getString("total_comment"));
		              items.put("good_comment", item.getString("good_comment"));
		              // The row's "tags" value is stored under the "cate_name" key, keeping the
		              // key name the other shop lists use.
		              items.put("cate_name", item.getString("tags"));
		              items.put("city_name", item.getString("city_name"));
		              items.put("percent", item.getString("percent") + "%");
		              items.put("isEnterprise", item.getString("isEnterprise"));
		              items.put("bank", item.getString("bank"));
		              items.put("alipay", item.getString("alipay"));
		              items.put("email", item.getString("email"));
		              items.put("realname", item.getString("realname"));
		              
		              list.add(items);
		          }
	    	  }else{
	    		  for (int i = 0; i < data.length(); i++) {
		              HashMap items = new HashMap();
		              JSONObject item = data.optJSONObject(i);
		              items.put("id", item.getString("id"));
		              items.put("uid", item.getString("uid"));
		              items.put("shop_id", item.getString("shop_id"));
		              items.put("title", item.getString("title"));
		              items.put("cover", item.getString("cover"));
		              items.put("cash", item.getString("cash"));
		              // unit is kept as sent, without the "元" prefix that getCommodityList adds.
		              items.put("unit", item.getString("unit"));
		              items.put("sales_num", item.getString("sales_num"));
		              items.put("comments_num", item.getString("comments_num"));
		              items.put("good_comment", item.getString("good_comment"));
		              items.put("percent", item.getString("percent"));
		              list.add(items);
		          }
	    	  }
	      }
	      else
	      {
	    	  Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return list;
	}

	// 获取当前用户的店铺信息
	public static Map getShop(Context context) {
		// Loads the current user's own shop. Here "data" is a string holding an object with
		// "shop_info" for the shop and "is_company_auth" beside it. If shop_info is not a JSON
		// object, getJSONObject throws and an empty map is returned. A non-1000 code shows the
		// server message and also returns an empty map.
		Map shopinfo = new HashMap();
		String url = ConfigInc.getServiceAdress(context) + "user/getShop?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> userdata = db.findAll(UserBean.class);
		Map<String, String> params = new HashMap<String, String>();
		if (userdata.size() > 0) {
			params.put("token", userdata.get(0).getToken());
		}
		try {
			String jsonStr = utils.getRequestWithParams(url, params, context);
			JSONObject json = new JSONObject(jsonStr);
			String code = json.getString("code");
			String message = json.getString("message");
			if (code.equals("1000")) {
				JSONObject codeJson = new JSONObject(json.getString("data"));
				JSONObject datastr = codeJson.getJSONObject("shop_info");
				if (!datastr.equals("null")) {
					shopinfo.put("id", datastr.getString("id"));
					shopinfo.put("uid", datastr.getString("uid"));
					shopinfo.put("shop_pic", datastr.getString("shop_pic"));
					shopinfo.put("shop_name", datastr.getString("shop_name"));
					shopinfo.put("shop_desc", datastr.getString("shop_desc"));
					shopinfo.put("province", datastr.getString("province"));
					shopinfo.put("city", datastr.getString("city"));
					shopinfo.put("status", datastr.getString("status"));
					shopinfo.put("city_name", datastr.getString("city_name"));
					shopinfo.put("cate_name", datastr.getString("cate_name"));
					shopinfo.put("type", datastr.getString("type"));
					// is_company_auth is read from the outer data object, not from shop_info.
					shopinfo.put("is_company_auth", codeJson.getString("is_company_auth"));
				}
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return shopinfo;
	}

	// 获得店铺综合信息
	public static Map getMyShop(Context context) {
		// Loads the user's shop summary into one flat map: counts, ratings, background picture and
		// payment details. Unlike getShop, "code" and "message" are copied first and no Toast is
		// shown. The caller decides how to report a failure by reading the "code" key.
		Map mMap = new HashMap();
		String url = ConfigInc.getServiceAdress(context) + "user/myShop?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> userdata = db.findAll(UserBean.class);
		Map<String, String> params = new HashMap<String, String>();
		if (userdata.size() > 0) {
			params.put("token", userdata.get(0).getToken());
		}
		try {
			String jsonStr = utils.getRequestWithParams(url, params, context);
			JSONObject json = new JSONObject(jsonStr);
			mMap.put("code", json.getString("code"));
			mMap.put("message", json.getString("message"));
			// "data" is read as an object before the code is checked. A failed reply whose data is
			// not an object throws here, leaving only code and message in the map, which is still
			// enough for the caller to see the failure.
			JSONObject codeJson = json.getJSONObject("data");
			if (json.getString("code").equals("1000")) {
				mMap.put("id", codeJson.getString("id"));
				mMap.put("status", codeJson.getString("status"));
				mMap.put("uid", codeJson.getString("uid"));
				mMap.put("shop_pic", codeJson.getString("shop_pic"));
				mMap.put("shop_desc", codeJson.getString("shop_desc"));
				mMap.put("shop_name", codeJson.getString("shop_name"));
				mMap.put("shop_bg", codeJson.getString("shop_bg"));
				mMap.put("province", codeJson.getString("province"));
				mMap.put("city", codeJson.getString("city"));
				mMap.put("total_comment", codeJson.getString("total_comment"));
				mMap.put("good_comment", codeJson.getString("good_comment"));
				mMap.put("cate_name", codeJson.getString("cate_name"));
				mMap.put("city_name", codeJson.getString("city_name"));
				mMap.put("good_comment_rate", codeJson.getString("good_comment_rate"));
				mMap.put("sale_goods_num", codeJson.getString("sale_goods_num"));
				mMap.put("sale_service_num", codeJson.getString("sale_service_num"));
				mMap.put("employ_num", codeJson.getString("employ_num"));
				mMap.put("goods_num", codeJson.getString("goods_num"));
				mMap.put("service_num", codeJson.getString("service_num"));
				mMap.put("success_case_num", codeJson.getString("success_case_num"));
				mMap.put("comment_num", codeJson.getString("comment_num"));
				mMap.put("isEnterprise", codeJson.getString("isEnterprise"));
				mMap.put("bank", codeJson.getString("bank"));
				mMap.put("alipay", codeJson.getString("alipay"));
				mMap.put("email", codeJson.getString("email"));
				mMap.put("realname", codeJson.getString("realname"));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMap;
	}

	// 提交店铺基本信息
	public static String[] postShopInfo(String shop_id, String shop_name, String shop_desc,
										String avatar, String tags, String provincec,
										String city, Context context) {
		// Creates or updates the user's shop with a multipart POST and returns {code, message}
		// from the reply. The "id" part is added only when shop_id passes StrFormat.formatStr. The
		// avatar path is uploaded as the shop_pic file part only when it passes the same check. If
		// anything throws, including get(0) with no stored user, both elements stay null, so
		// callers must check str[0] for null before comparing it with "1000".
		String[] str = new String[2];
		String url = ConfigInc.getServiceAdress(context) + "user/postShopInfo";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> userdata = db.findAll(UserBean.class);
		MultipartEntity mentity = new MultipartEntity();
		try {
			mentity.addPart("token", new StringBody(userdata.get(0).getToken(),
					Charset.forName("UTF-8")));
			if (StrFormat.formatStr(shop_id)) {
				mentity.addPart("id", new StringBody(shop_id, Charset.forName("UTF-8")));
			}
			mentity.addPart("shop_name", new StringBody(shop_name, Charset.forName("UTF-8")));
			mentity.addPart("shop_desc", new StringBody(shop_desc,
					Charset.forName("UTF-8")));
			if (StrFormat.formatStr(avatar)) {
				FileBody fileBody = new FileBody(new File(avatar));
				mentity.addPart("shop_pic", fileBody);
			}
			if (StrFormat.formatStr(tags)) {
				mentity.addPart("tags", new StringBody(tags, Charset.forName("UTF-8")));
			}
			// province is sent only together with city and only when city passes the check.
			// provincec itself is not checked.
			if (StrFormat.formatStr(city)) {
				mentity.addPart("province", new StringBody(provincec, Charset.forName("UTF-8")));
				mentity.addPart("city", new StringBody(city, Charset.forName("UTF-8")));
				Log.e("strCity", provincec + "---" + city);
			}
			// postMultipart receives no Context and this method shows no Toast. Reporting the
			// result is left to the caller through the returned array.
			String jsonStr = utils.postMultipart(url, mentity);
			JSONObject json = new JSONObject(jsonStr);
			str[0] = json.getString("code");
			str[1] = json.getString("message");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	// 提交企业认证
	public static String[] submitEnterpriseAuth(String company_name,
												String cate_id, String employee_num, String business_license,
												String begin_at, String province, String city, String address,
												String file_id, String website,
												Context context) {

		// Submits company verification as a multipart POST in which every field except website is
		// always included, and returns {code, message} as postShopInfo does. website is added only
		// when it passes StrFormat.formatStr. Any exception, such as get(0) with no stored user,
		// leaves both array elements null.
		String[] str = new String[2];
		String url = ConfigInc.getServiceAdress(context) + "user/enterpriseAuth";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> userdata = db.findAll(UserBean.class);
		MultipartEntity mentity = new MultipartEntity();
		try {
			mentity.addPart("token", new StringBody(userdata.get(0).getToken(),
					Charset.forName("UTF-8")));
			mentity.addPart("company_name", new StringBody(company_name, Charset.forName("UTF-8")));
			mentity.addPart("cate_id", new StringBody(cate_id,
					Charset.forName("UTF-8")));
			mentity.addPart("employee_num", new StringBody(employee_num, Charset.forName("UTF-8")));
			mentity.addPart("business_license", new StringBody(business_license, Charset.forName("UTF-8")));
			mentity.addPart("begin_at", new StringBody(begin_at, Charset.forName("UTF-8")));
			mentity.addPart("province", new StringBody(province, Charset.forName("UTF-8")));
			mentity.addPart("city", new StringBody(city, Charset.forName("UTF-8")));
			mentity.addPart("address", new StringBody(address, Charset.forName("UTF-8")));
			mentity.addPart("file_id", new StringBody(file_id, Charset.forName("UTF-8")));
			if (StrFormat.formatStr(website)) {
				mentity.addPart("website", new StringBody(website, Charset.forName("UTF-8")));
			}

			String jsonStr = utils.postMultipart(url, mentity);
			JSONObject json = new JSONObject(jsonStr);
			str[0] = json.getString("code");
			str[1] = json.getString("message");

		} catch (Exception e) {

			e.printStackTrace();
		}

		return str;
	}

	// 更改店铺状态
	public static void changeShopStatus(Context context) {
		// Calls user/changeShopStatus with the token and reports the outcome only through a Toast.
		// On success it shows the "msg" field of the parsed data; otherwise it shows the top-level
		// message. Nothing is returned, so the caller gets no status value back.
		String url = ConfigInc.getServiceAdress(context) + "user/changeShopStatus?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> userdata = db.findAll(UserBean.class);
		Map<String, String> params = new HashMap<String, String>();
		if (userdata.size() > 0) {
			params.put("token", userdata.get(0).getToken());
		}
		try {
			String jsonStr = utils.getRequestWithParams(url, params, context);
			JSONObject json = new JSONObject(jsonStr);
			String code = json.getString("code");
			String message = json.getString("message");
			if (code.equals("1000")) {
				// data arrives as a string and is parsed again to reach its "msg" field.
				JSONObject codeJson = new JSONObject(json.getString("data"));
				Toast.makeText(context, codeJson.getString("msg"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更改店铺背景图
	public static String uploadShopBg(String filePath, Context context) {
		// Uploads the file at filePath as the shop_bg part of a multipart POST and shows the
		// server message whatever code comes back. It always returns null, so the outcome is
		// visible only through the Toast. Any exception, such as get(0) with no stored user, ends
		// in the catch with no Toast.
		String url = ConfigInc.getServiceAdress(context) + "user/saveShopBg";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> userdata = db.findAll(UserBean.class);
		MultipartEntity mentity = new MultipartEntity();
		try {
			mentity.addPart("token", new StringBody(userdata.get(0).getToken(), Charset.forName("UTF-8")));
			File myFile = new File(filePath);
			FileBody fileBody = new FileBody(myFile);
			mentity.addPart("shop_bg", fileBody);
			String jsonStr = utils.postMultipart(url, mentity);
			JSONObject json = new JSONObject(jsonStr);
			String code = json.getString("code");
			String message = json.getString("message");
			if (code.equals("1000")) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 获得商家技能
	public static ArrayList getShopSkills(Context context) {
		// Reads the skill tags under data.all_tag and maps each one to {id, value, key}, where
		// value comes from tag_name and key from cate_id. A non-1000 code shows the server
		// message. An empty all_tag array returns an empty list with no Toast.
		ArrayList mList = new ArrayList();
		String url = ConfigInc.getServiceAdress(context) + "user/getShopSkill?";
		UtilsA utils = UtilsA.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> userdata = db.findAll(UserBean.class);
		// As in the other GET methods here, with no stored user the request goes out with no token.
		if (userdata.size() > 0) {
			params.put("token", userdata.get(0).getToken());
		}
		try {
			String jsonStr = utils.getRequestWithParams(url, params, context);
			JSONObject json = new JSONObject(jsonStr);
			String code = json.getString("code");
			String message = json.getString("message");
			if (code.equals("1000")) {
				String dataStr = json.getString("data");
				JSONObject datajson = new JSONObject(dataStr);
				JSONArray jsonArray = datajson.getJSONArray("all_tag");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Map temp = new HashMap();
						JSONObject codeJson = jsonArray.optJSONObject(i);
						temp.put("id", codeJson.getString("id"));
						temp.put("value", codeJson.getString("tag_name"));
						temp.put("key", codeJson.getString("cate_id"));
						mList.add(temp);
					}
				}
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 获取商品信息
	 */
	public static Map getGoodContent(String type,String id,Context context){
		// Fetches a single item by id and type and returns product fields, seller details and
		// scores in one map. "code" is stored first. On a non-1000 code, "message" is added
		// instead of showing a Toast, so callers decide by reading the code key. If the reply
		// cannot be parsed, the map is empty and has no code key.
		Map goodContent=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"shop/goodContent?";
		
		UtilsA utils=UtilsA.getInstance();
		Map paramM=new HashMap();
		paramM.put("id", id);
		paramM.put("type", type);
		try {
			String strJson=utils.getRequestWithParams(linkUrl, paramM, context);
			JSONObject json=new JSONObject(strJson);
			// The whole raw reply is logged at error level on every call.
			Log.e("strJson", strJson);
			goodContent.put("code", json.getString("code"));
			if(json.getString("code").equals("1000")){//操作成功
				JSONObject datas=new JSONObject(json.getString("data"));
				goodContent.put("id", datas.getString("id"));
				goodContent.put("shop_id", datas.getString("shop_id"));
				goodContent.put("title", datas.getString("title"));
				goodContent.put("cash", datas.getString("cash"));
				goodContent.put("unit", datas.getString("unit"));
				goodContent.put("cover", datas.getString("cover"));
				goodContent.put("sales_num", datas.getString("sales_num"));
				goodContent.put("desc", datas.getString("desc"));
				goodContent.put("comments_num", datas.getString("comments_num"));
				goodContent.put("good_comment", datas.getString("good_comment"));
				//商家信息
				goodContent.put("uid", datas.getString("uid"));
				goodContent.put("percent", datas.getString("percent"));
				goodContent.put("city_name", datas.getString("city_name"));
				goodContent.put("username", datas.getString("username"));
				goodContent.put("avg_score", datas.getString("avg_score"));
				goodContent.put("speed_score", datas.getString("speed_score"));
				goodContent.put("quality_score", datas.getString("quality_score"));
				goodContent.put("attitude_score", datas.getString("attitude_score"));
				
			}else{
				goodContent.put("message",json.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodContent;
	}
	
	/**
	 * 商品详情
	 */
	public static Map getGoodDetail(String type,String id,Context context){
		// Fetches the same id/type pair from shop/goodDetail but keeps only id, shop_id, uid and
		// desc. Unlike getGoodContent, it shows the server message as a Toast on failure and
		// returns an empty map. An empty map here therefore means either a failure code or an
		// unparseable reply.
		Map goodDetail=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"shop/goodDetail?";
		UtilsA utils=UtilsA.getInstance();
		Map paramM=new HashMap();
		paramM.put("id", id);
		paramM.put("type", type);
		try {
			String strJson=utils.getRequestWithParams(linkUrl, paramM, context);
			JSONObject json=new JSONObject(strJson);
			String code=json.getString("code");
			String message=json.getString("message");
			if(code.equals("1000")){//操作成功
				JSONObject datas=new JSONObject(json.getString("data"));
				goodDetail.put("id", datas.getString("id"));
				goodDetail.put("shop_id", datas.getString("shop_id"));
				goodDetail.put("uid", datas.getString("uid"));
				goodDetail.put("desc", datas.getString("desc"));
			}else{
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodDetail;
	}
	
	/**
	 * 商品评论内容
	 * @param type		店铺类型
	 * @param id		商品id
	 * @param sorts		评论排序
	 * @param p			评论列表页码
	 */
	public static ArrayList getGoodComments(String type,String id,String sorts,int p,Context context){
		// Fetches one page of comments for an item and flattens them into one map per comment. The
		// page-wide totals (total, good_num, middle_num, bad_num) are copied into every row, so
		// they can be read from any element. "data" is parsed before the code is checked, so a
		// reply without an object there returns an empty list. A non-1000 code also returns an
		// empty list, with no Toast.
		ArrayList arrayList=new ArrayList();
		String linkUrl=ConfigInc.getServiceAdress(context)+"shop/goodComment?";
		
		UtilsA utils=UtilsA.getInstance();
		Map paramM=new HashMap();
		paramM.put("id", id);
		paramM.put("type", type);
		paramM.put("sorts", sorts);
		paramM.put("page", String.valueOf(p));
		try {
			String strJson=utils.getRequestWithParams(linkUrl, paramM, context);
			JSONObject json=new JSONObject(strJson);
			String code=json.getString("code");
			String string=json.getString("data");
			JSONObject outJosn=new JSONObject(string);
			if(code.equals("1000")){
				// commentInfo arrives as an empty array when there are no comments and as an
				// object otherwise. Comparing its string form with "[]" picks the case before
				// getJSONObject, which would throw on an array.
				if(outJosn.getString("commentInfo").equals("[]")){
					return arrayList;
				}else{
					JSONObject obj=outJosn.getJSONObject("commentInfo");
					
					JSONArray array=obj.getJSONArray("data");
					if(array.length()>0){
						for(int i=0;i<array.length();i++){
							Map map=new HashMap();
							JSONObject jsonObject=array.optJSONObject(i);
							map.put("total", obj.getString("total"));//总记录数
							map.put("good_num", outJosn.getString("good_num"));
							map.put("middle_num", outJosn.getString("middle_num"));
							map.put("bad_num", outJosn.getString("bad_num"));
							
							map.put("id", jsonObject.getString("id"));
							map.put("uid", jsonObject.getString("uid"));
							map.put("comment_desc", jsonObject.getString("comment_desc"));
							// Only the first ten characters are kept, so a "YYYY-MM-DD hh:mm:ss"
							// stamp becomes "YYYY-MM-DD". A shorter value throws, and the list
							// returned holds only the earlier rows.
							map.put("created_at", jsonObject.getString("created_at").substring(0, 10));
							map.put("name", jsonObject.getString("name"));
							map.put("avatar", jsonObject.getString("avatar"));
							// The row's total_score is exposed under the avg_score key.
							map.put("avg_score",jsonObject.getString("total_score"));
							// The price text is built as "￥ " + cash + "/" + unit, so cash "50"
							// and unit "hour" give "￥ 50/hour".
							map.put("desc", "￥ "+jsonObject.getString("cash")+"/"+jsonObject.getString("unit"));
							arrayList.add(map);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}
}
