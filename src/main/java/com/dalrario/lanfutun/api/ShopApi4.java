package com.dalrario.lanfutun.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.UtilsA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShopApi4 {

	/**
	 * 获取商品信息
	 */
	public static Map getGoodContent(String type,String id,Context context){
		Map goodContent=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"shop/goodContent?";
		
		UtilsA utils=UtilsA.getInstance();
		Map paramM=new HashMap();
		paramM.put("id", id);
		paramM.put("type", type);
		try {
			String strJson=utils.sendGet(linkUrl, paramM, context);
			JSONObject json=new JSONObject(strJson);
			Log.e("strJson", strJson);
			// The code is always stored first when the reply parses, so callers can branch on it;
			// on failure only "message" is added.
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
				// The error message is returned in the map, not shown as a toast like
				// getGoodDetail does.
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
		Map goodDetail=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"shop/goodDetail?";
		UtilsA utils=UtilsA.getInstance();
		Map paramM=new HashMap();
		paramM.put("id", id);
		paramM.put("type", type);
		try {
			String strJson=utils.sendGet(linkUrl, paramM, context);
			JSONObject json=new JSONObject(strJson);
			String code=json.getString("code");
			// "message" is read for every reply, so a reply without it throws before the code is
			// checked and returns an empty map.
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
		ArrayList arrayList=new ArrayList();
		String linkUrl=ConfigInc.getServiceAdress(context)+"shop/goodComment?";
		
		UtilsA utils=UtilsA.getInstance();
		Map paramM=new HashMap();
		paramM.put("id", id);
		paramM.put("type", type);
		paramM.put("sorts", sorts);
		paramM.put("page", String.valueOf(p));
		try {
			String strJson=utils.sendGet(linkUrl, paramM, context);
			JSONObject json=new JSONObject(strJson);
			String code=json.getString("code");
			String string=json.getString("data");
			// "data" is parsed as an object before the code is checked; if it is missing or not an
			// object, the result is an empty list.
			JSONObject outJosn=new JSONObject(string);
			if(code.equals("1000")){
				// An empty comment list arrives as the literal "[]" instead of an object, so it
				// has to be checked before getJSONObject.
				if(outJosn.getString("commentInfo").equals("[]")){
					return arrayList;
				}else{
					JSONObject obj=outJosn.getJSONObject("commentInfo");
					
					JSONArray array=obj.getJSONArray("data");
					if(array.length()>0){
						for(int i=0;i<array.length();i++){
							Map map=new HashMap();
							JSONObject jsonObject=array.optJSONObject(i);
							// The totals and the good, middle and bad counts are copied into every
							// row, so the caller can read them from any element.
							map.put("total", obj.getString("total"));//总记录数
							map.put("good_num", outJosn.getString("good_num"));
							map.put("middle_num", outJosn.getString("middle_num"));
							map.put("bad_num", outJosn.getString("bad_num"));
							
							map.put("id", jsonObject.getString("id"));
							map.put("uid", jsonObject.getString("uid"));
							map.put("comment_desc", jsonObject.getString("comment_desc"));
							// The first 10 characters keep the date part, for example "2017-03-05
							// 12:00:00" gives "2017-03-05"; a shorter value throws and drops the
							// whole page.
							map.put("created_at", jsonObject.getString("created_at").substring(0, 10));
							map.put("name", jsonObject.getString("name"));
							map.put("avatar", jsonObject.getString("avatar"));
							// The server's total_score is stored under the key avg_score.
							map.put("avg_score",jsonObject.getString("total_score"));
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
