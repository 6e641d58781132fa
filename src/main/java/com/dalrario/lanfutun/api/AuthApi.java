package com.dalrario.lanfutun.api;

import android.content.Context;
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

public final class AuthApi {
	private static FinalDb db;

	/**
	 * @title     实名认证
	 * @param realname  真实姓名
	 * @param card_number  身份证号码
	 * @param card_front_side  身份证正面图片文件路径
	 * @param card_back_dside  身份证背面面图片文件路径
	 * @param validation_img  验证图片文件路径，type为1时上传
	 * @param type  	类型
	 * @param context  上下文
     */
	public static String[] realnameAuth(String realname,String card_number,String card_front_side,String card_back_dside,String validation_img,String type,Context context) {
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context) + "auth/realnameAuth";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> users = db.findAll(UserBean.class);
		MultipartEntity entity;
		try {
			File file1 = new File(card_front_side);
			File file2 = new File(card_back_dside);
			entity = new MultipartEntity();
			entity.addPart("realname", new StringBody(realname,Charset.forName("UTF-8")));
			entity.addPart("card_number", new StringBody(card_number));
			entity.addPart("card_front_side", new FileBody(file1));
			entity.addPart("card_back_dside", new FileBody(file2));
			entity.addPart("type", new StringBody(type,Charset.forName("UTF-8")));
			entity.addPart("token", new StringBody(users.get(0).getToken(),Charset.forName("UTF-8")));
			if(type.equals("1")){
				File file3 = new File(validation_img);
				entity.addPart("validation_img", new FileBody(file3));
			}
			String jsonString=utils.postMultipart(url, entity);
			
			JSONObject jsonObject = new  JSONObject(jsonString);
			result[0] = jsonObject.getString("code");
			result[1] = jsonObject.getString("message");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * @title     获取实名认证信息
	 * @param context  上下文
     */
	public static Map getRealnameInfo(Context context) {
		Map<String, Object> infoHashMap = new HashMap<String, Object>();
		String url = ConfigInc.getServiceAdress(context) + "auth/realnameAuthInfo?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> users = db.findAll(UserBean.class);
		HashMap<String, String> param = new HashMap<String, String>();
        param.put("token", users.get(0).getToken());
        
		try {
			String jsonString=utils.getRequestWithParams(url, param, context);
			JSONObject jsonObject = new  JSONObject(jsonString);
			if(jsonObject.getString("code").equals("1000")){
				JSONObject data = new  JSONObject(jsonObject.getString("data"));
				infoHashMap.put("realname", data.getString("realname"));
				infoHashMap.put("card_number", data.getString("card_number"));
				infoHashMap.put("status", data.getString("status"));
			}else{
				Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infoHashMap;
	}
	
	/**
	 * @title     支付宝认证
	 * @param alipayName  支付宝户名
	 * @param alipayAccount  支付宝账号
	 * @param confirmAlipayAccount  确认支付宝账号
	 * @param context  上下文
     */
	public static String[] alipayAuth(String alipayName,String alipayAccount,String confirmAlipayAccount,Context context) {
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context) + "auth/alipayAuth";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> users = db.findAll(UserBean.class);
		 ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
         param.add(new BasicNameValuePair("alipayName", alipayName));
         param.add(new BasicNameValuePair("alipayAccount", alipayAccount));
         param.add(new BasicNameValuePair("confirmAlipayAccount", confirmAlipayAccount));
         param.add(new BasicNameValuePair("token", users.get(0).getToken()));
		try {
			String jsonString=utils.postForm(url, param);
			JSONObject jsonObject = new  JSONObject(jsonString);
			result[0] = jsonObject.getString("code");
			result[1] = jsonObject.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		} 

		return result;
	}
	
	/**
	 * @title获取支付宝认证列表
	 * @param context  上下文
	 * @return  支付宝认证列表
	 */
	public static ArrayList getAlipayList(Context context){
		ArrayList<Map> alipayArrayList = new ArrayList<Map>();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> users = db.findAll(UserBean.class);
		String url = ConfigInc.getServiceAdress(context) + "auth/alipayList?token="+users.get(0).getToken();
		UtilsA utils = UtilsA.getInstance();
		try {
			String jsonString = utils.getRequest(url, context);
			JSONObject jsonObject = new JSONObject(jsonString);
			String code = jsonObject.getString("code");
			JSONArray jArray = jsonObject.getJSONArray("data");
			if(code.equals("1000")){
				for(int i=0;i<jArray.length();i++){
					Map<String, Object> orderMap = new HashMap<String, Object>();
					JSONObject json = jArray.optJSONObject(i);
					orderMap.put("id", json.getString("id"));
					orderMap.put("uid", json.getString("uid"));
					orderMap.put("alipay_name", json.getString("alipay_name"));
					orderMap.put("alipay_account", StrFormat.getStarString(json.getString("alipay_account"), 4, 0));
					orderMap.put("pay_to_user_cash", json.getString("pay_to_user_cash"));
					orderMap.put("user_get_cash", json.getString("user_get_cash"));
					orderMap.put("status", json.getString("status"));
					if(json.getString("status").equals("0")){
						orderMap.put("status_string", "待打款");
					}else if(json.getString("status").equals("1")){
						orderMap.put("status_string", "确认金额");
					}else if(json.getString("status").equals("2")){
						orderMap.put("status_string", "已认证");
					}else if(json.getString("status").equals("3")){
						orderMap.put("status_string", "认证失败");
					}
					orderMap.put("status", json.getString("status"));
					orderMap.put("auth_time", json.getString("auth_time"));
					alipayArrayList.add(orderMap);
				}
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alipayArrayList;
	}
	
	/**
	 * @title     验证支付宝金额
	 * @param cash  金额
	 * @param auth_id  支付认证ID
	 * @param context  上下文
     */
	public static String[] verifyAlipayCash(String cash,String auth_id,Context context) {
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context) + "auth/verifyAlipayAuthCash";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> users = db.findAll(UserBean.class);
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("token", users.get(0).getToken()));
        param.add(new BasicNameValuePair("cash", cash));
        param.add(new BasicNameValuePair("auth_id", auth_id));
        try {
        	String jsonString=utils.postForm(url, param);
			JSONObject jsonObject = new  JSONObject(jsonString);
			result[0] = jsonObject.getString("code");
			result[1] = jsonObject.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
