package com.dalrario.lanfutun.api;

import android.content.Context;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.StrFormat;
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

public final class BankAuthApi {
	private static FinalDb db;
	
	/**
	 * @title获取银行卡列表
	 * @param context  上下文
	 * @return  银行卡列表
	 */
	public static ArrayList getBankList(Context context){
		ArrayList<Map> bankArrayList = new ArrayList<Map>();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> users = db.findAll(UserBean.class);
		String url = ConfigInc.getServiceAdress(context) + "auth/bankList?token="+users.get(0).getToken();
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
					orderMap.put("bank_name", json.getString("bank_name"));
					orderMap.put("deposit_name", json.getString("deposit_name"));
					orderMap.put("account", json.getString("bank_account"));
					orderMap.put("bank_img", json.getString("bank_img"));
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
					}else if(!StrFormat.formatStr(json.getString("status"))){
						orderMap.put("status_string", "异常");
					}
					orderMap.put("status", json.getString("status"));
					orderMap.put("username", json.getString("username"));
					orderMap.put("deposit_area", json.getString("deposit_area"));
					bankArrayList.add(orderMap);
				}
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bankArrayList;
	}

	/**
	 * @title     银行卡认证
	 * @param deposit_name  持卡人姓名
	 * @param bankname  开户银行
	 * @param account_number  账号
	 * @param confirm_account_number  确认账号
	 * @param context  上下文
     */
	public static String[] bankAuth(String deposit_name,String bankname,String account_number,String confirm_account_number,Context context) {
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context) + "auth/bankAuth";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);
		List<UserBean> users = db.findAll(UserBean.class);
		 ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
         param.add(new BasicNameValuePair("depositName", deposit_name));
         param.add(new BasicNameValuePair("bankname", bankname));
         param.add(new BasicNameValuePair("bankAccount", account_number));
         param.add(new BasicNameValuePair("confirmBankAccount", confirm_account_number));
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
	 * @title     验证银行卡金额
	 * @param cash  金额
	 * @param auth_id  支付认证ID
	 * @param context  上下文
     */
	public static String[] verifyBankCash(String cash,String auth_id,Context context) {
		String[] result = new String[2];
		String url = ConfigInc.getServiceAdress(context) + "auth/verifyBankAuthCash";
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
