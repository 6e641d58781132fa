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
import org.json.JSONObject;

/**
 * Static helpers for shop and commodity endpoints. Non-success codes show the server message as a
 * Toast, so these must run where a Toast can be shown with the given Context.
 */
public final class ShopApi {

	private static FinalDb db;
	
	public static ArrayList getShopList(String shopname,String cateid,String shopdesc,int thispage,Context param)
	{
		ArrayList localArrayList = new ArrayList();
		String str1 = ConfigInc.getServiceAdress(param) + "shopList?";
		UtilsA localUtilsA = UtilsA.getInstance();
		HashMap hm = new HashMap();
		hm.put("name", shopname);
		hm.put("cate_id", cateid);
		hm.put("desc", shopdesc);
		hm.put("page", String.valueOf(thispage));
		
	    try
	    {
	      str1 = localUtilsA.getRequestWithParams(str1, hm, param);
	      JSONObject json = new JSONObject(str1);
	      String str2 = json.getString("code");
	      String str3 = json.getString("message");
	      if (str2.equals("1000")){
	          String map = json.getString("data");
	          // The payload nests one level down: the outer "data" is an object whose own "data" array
	          // holds the rows.
	          JSONObject json2 = new JSONObject(map);
	          JSONArray json3 = json2.getJSONArray("data");
	          
	          for (int i = 0; i < json3.length(); i++) {
	              HashMap items = new HashMap();
	              JSONObject item = json3.optJSONObject(i);
	              items.put("id", item.getString("id"));
	              items.put("uid", item.getString("uid"));
	              items.put("shop_open", item.getString("shop_open"));
	              items.put("shop_pic", item.getString("shop_pic"));
	              items.put("shop_name", item.getString("shop_name"));
	              items.put("total_comment", item.getString("total_comment"));
	              items.put("good_comment", item.getString("good_comment"));
	              items.put("cate_name", item.getString("cate_name"));
	              items.put("city_name", item.getString("city_name"));
	              // The percent value is stored with a "%" appended, for example "95" becomes
	              // "95%".
	              items.put("percent", item.getString("percent") + "%");
	              items.put("isEnterprise", item.getString("isEnterprise"));
	              items.put("bank", item.getString("bank"));
	              items.put("alipay", item.getString("alipay"));
	              items.put("email", item.getString("email"));
	              items.put("realname", item.getString("realname"));
	              localArrayList.add(items);
	          }
	      }
	      else
	      {
	    	  Toast.makeText(param,str3,Toast.LENGTH_SHORT).show();
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return localArrayList;
	}
	
	/**
	 * Returns datasize "1" with the raw data array text, or datasize "0" with the recommend text
	 * when the search found nothing. Unlike getShopList, data here is read as a top-level array.
	 */
	public static Map getShopSearch(String shopname,String cateid,int isnew,int goodorder,int page,Context param)
	{
		HashMap map = new HashMap();
		String str1 = ConfigInc.getServiceAdress(param) + "shopList?";
		UtilsA localUtilsA = UtilsA.getInstance();
		HashMap hm = new HashMap();
		hm.put("name", shopname);
		hm.put("cate_id", cateid);
		hm.put("new", String.valueOf(isnew));
		hm.put("good_order", String.valueOf(goodorder));
		hm.put("page", String.valueOf(page));
		
	    try
	    {
	      str1 = localUtilsA.getRequestWithParams(str1, hm, param);
	      JSONObject json = new JSONObject(str1);
	      
	      JSONArray json3 = json.getJSONArray("data");
	      if(json3.length()<=0){
	    	  // The comment means no data; recommended shops are returned as the fallback list.
	    	  map.put("datasize", "0"); //无数据
	    	  // If recommend is absent this throws, and the map keeps only datasize "0" with no
	    	  // data key.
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
	 * Parses the array text from getShopSearch. percent is fixed at "100%" instead of being read
	 * from the record, so a missing percent field does not fail here.
	 */
	public static ArrayList parseShops(String shopJson)
	{
		ArrayList localArrayList = new ArrayList();
		try
		{
			JSONObject json =null;
			JSONArray json3 = new JSONArray(shopJson);

			for (int i = 0; i < json3.length(); i++) {
				HashMap items = new HashMap();
				json = json3.optJSONObject(i);
				items.put("id", json.getString("id"));
				items.put("uid", json.getString("uid"));
				items.put("shop_pic", json.getString("shop_pic"));
				items.put("shop_name", json.getString("shop_name"));
				items.put("total_comment", json.getString("total_comment"));
				items.put("good_comment", json.getString("good_comment"));
				items.put("cate_name", json.getString("cate_name"));
				items.put("city_name", json.getString("city_name"));
				items.put("percent", "100%");
				items.put("isEnterprise", json.getString("isEnterprise"));
				items.put("bank", json.getString("bank"));
				items.put("alipay", json.getString("alipay"));
				items.put("email", json.getString("email"));
				items.put("realname", json.getString("realname"));
				
				localArrayList.add(items);
			}

	       }
	    
	    catch (Exception param)
	    {
	    	param.printStackTrace();
	    }
		return localArrayList;
		
	}
	
	public static ArrayList getCommodityList(int personal,String title,String shop_id
			,String desc,int thispage,Context param)
	{
		ArrayList localArrayList = new ArrayList();
		String str1 = ConfigInc.getServiceAdress(param) + "commodityList?";
		UtilsA localUtilsA = UtilsA.getInstance();
		HashMap hm = new HashMap();
		hm.put("name", title);
		hm.put("type", String.valueOf(personal));
		// The shop_id argument is sent as cate_id.
		hm.put("cate_id", shop_id);
		hm.put("desc", desc);
		hm.put("page", String.valueOf(thispage));
	    try
	    {
	      str1 = localUtilsA.getRequestWithParams(str1, hm, param);
	      JSONObject json = new JSONObject(str1);
	      String str2 = json.getString("code");
	      String str3 = json.getString("message");
	      if (str2.equals("1000")){
	    	  String map = json.getString("data");
	    	  JSONObject json2 = new JSONObject(map);
	    	  JSONArray json3 = json2.getJSONArray("data");
	    	  if(json3.length()>0){
	    		  for (int i = 0; i < json3.length(); i++) {
		              HashMap items = new HashMap();
		              JSONObject item = json3.optJSONObject(i);
		              items.put("id", item.getString("id"));
		              items.put("uid", item.getString("uid"));
		              items.put("shop_id", item.getString("shop_id"));
		              items.put("cate_id", item.getString("cate_id"));
		              items.put("title", item.getString("title"));
		              items.put("cash", item.getString("cash"));
		              // A currency prefix is prepended to unit, for example "次" becomes "元次".
		              items.put("unit", "元"+item.getString("unit"));
		              items.put("cover", item.getString("cover"));
		              items.put("sales_num", item.getString("sales_num"));
		              items.put("city_name", item.getString("city_name"));
		              items.put("cate_name", item.getString("cate_name"));
		              items.put("percent", item.getString("percent"));
		              localArrayList.add(items);
		          }
	    	  }else{
	    		  // An empty first page and an empty later page both show this "no data" Toast.
	    		  Toast.makeText(param, "无数据", Toast.LENGTH_SHORT).show();
	    	  }
	      }
	      else
	      {
	    	  Toast.makeText(param,str3,Toast.LENGTH_SHORT).show();
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return localArrayList;
	}
	
	
	public static ArrayList getMyCollectShops(int thispage,Context param)
	{
		ArrayList localArrayList = new ArrayList();
		String str1 = ConfigInc.getServiceAdress(param) + "shop/myCollect?";
		UtilsA localUtilsA = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(param);
		List us = db.findAll(UserBean.class);
		
		HashMap hm = new HashMap();
		// Needs at least one stored UserBean; with none, this throws outside the try.
		hm.put("token", ((UserBean)us.get(0)).getToken() );
		hm.put("page", String.valueOf(thispage));
		
	    try
	    {
	      str1 = localUtilsA.getRequestWithParams(str1, hm, param);
	      JSONObject json = new JSONObject(str1);
	      String str2 = json.getString("code");
	      String str3 = json.getString("message");
	      if (str2.equals("1000")){
	    	  String map = json.getString("data");
	    	  JSONObject json2 = new JSONObject(map);
	    	  JSONArray json3 = json2.getJSONArray("data");
	          
	    	  if(json3.length()>0){
	    		  for (int i = 0; i < json3.length(); i++) {
		              HashMap items = new HashMap();
		              JSONObject item = json3.optJSONObject(i);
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
		              localArrayList.add(items);
		          }
	    	  }else{
	    		  Toast.makeText(param, "无数据", Toast.LENGTH_SHORT).show();
	    	  }
	      }
	      else
	      {
	    	  Toast.makeText(param,str3,Toast.LENGTH_SHORT).show();
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return localArrayList;
	}
	
	public static ArrayList getHotShops(Context param, int type)
	{
		ArrayList localArrayList = new ArrayList();
		String str1 = ConfigInc.getServiceAdress(param) + "user/hotShop?";
		UtilsA localUtilsA = UtilsA.getInstance();
		
		HashMap hm = new HashMap();
		hm.put("type", String.valueOf(type));
		
	    try
	    {
	      str1 = localUtilsA.getRequestWithParams(str1, hm, param);
	      JSONObject json = new JSONObject(str1);
	      String str2 = json.getString("code");
	      String str3 = json.getString("message");
	      if (str2.equals("1000")){
	    	  JSONArray json3 = json.getJSONArray("data");
	          
	    	  // type 1 gives shop records; any other type gives commodity records with different
	    	  // keys, so the caller must read them according to the type it asked for.
	    	  if(type==1){
	    		  for (int i = 0; i < json3.length(); i++) {
		              HashMap items = new HashMap();
		              JSONObject item = json3.optJSONObject(i);
		              items.put("id", item.getString("id"));
		              items.put("uid", item.getString("uid"));
		              items.put("shop_pic", item.getString("shop_pic"));
		              items.put("shop_name", item.getString("shop_name"));
		              items.put("total_comment", item.getString("total_comment"));
		              items.put("good_comment", item.getString("good_comment"));
		              // The tags field is stored under cate_name so these maps use the same keys
		              // as the getShopList rows.
		              items.put("cate_name", item.getString("tags"));
		              items.put("city_name", item.getString("city_name"));
		              items.put("percent", item.getString("percent") + "%");
		              items.put("isEnterprise", item.getString("isEnterprise"));
		              items.put("bank", item.getString("bank"));
		              items.put("alipay", item.getString("alipay"));
		              items.put("email", item.getString("email"));
		              items.put("realname", item.getString("realname"));
		              
		              localArrayList.add(items);
		          }
	    	  }else{
	    		  for (int i = 0; i < json3.length(); i++) {
		              HashMap items = new HashMap();
		              JSONObject item = json3.optJSONObject(i);
		              items.put("id", item.getString("id"));
		              items.put("uid", item.getString("uid"));
		              items.put("shop_id", item.getString("shop_id"));
		              items.put("title", item.getString("title"));
		              items.put("cover", item.getString("cover"));
		              items.put("cash", item.getString("cash"));
		              items.put("unit", item.getString("unit"));
		              items.put("sales_num", item.getString("sales_num"));
		              items.put("comments_num", item.getString("comments_num"));
		              items.put("good_comment", item.getString("good_comment"));
		              items.put("percent", item.getString("percent"));
		              localArrayList.add(items);
		          }
	    	  }
	      }
	      else
	      {
	    	  Toast.makeText(param,str3,Toast.LENGTH_SHORT).show();
	      }
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
	    return localArrayList;
	}

}
