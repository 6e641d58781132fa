/*
 * Wraps the server's user, payment and task-count endpoints as static calls. Each call builds a
 * URL from ConfigInc.getServiceAdress, sends a form or query through the UtilsA singleton, and
 * turns the JSON reply into an array, map or list. The local FinalDb table of UserBean rows ties
 * them together: login and oauthLogin save a row on success, refreshToken updates it, logout
 * deletes it, and the other calls read the token from the first row. Most token calls read index 0
 * with no size check, so a login must have saved a row first. A reply counts as success only when
 * its code field equals "1000". A failure is returned as code and message, shown as a Toast, or
 * left as an empty or null result.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.UtilsA;
import com.dalrario.lanfutun.utils.StrFormat;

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

public final class UserApi2 {
	
	/**
	 * Shared by every method and reassigned from ConfigInc.getCreateDB at the start of each call
	 * before use, so no method relies on a value left by an earlier call.
	 */
	private static FinalDb db;	
	 
	//用户登录
	public static String [] login(String username, String password, Context context) {
			
		// Slot 0 receives the server code and slot 1 its message; both stay null if the request or
		// JSON parsing throws before they are set.
		String  result[] = new String [2];

		db = ConfigInc.getCreateDB(context);	
				
		UserBean userBean = new UserBean();
		
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "user/login";
		UtilsA utils = UtilsA.getInstance();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("username",username));
		params.add(new BasicNameValuePair("password",password));
		
		try {
			//httpPost请求服务器
			String strJson = utils.postForm(url, params);
			JSONObject obj = null; 
			obj = new JSONObject(strJson);
			Log.e("strJson", obj.getString("code"));
			// Only on code "1000" is a UserBean built and saved, with the password given here kept
			// alongside the server fields so refreshToken can resend it later. Because result is
			// filled after this block, an exception while reading data (for example a missing
			// im_password key) skips the save and leaves both result slots null even though the
			// server reported success.
			if(obj.getString("code").equals("1000")){
				JSONObject infoObj = new JSONObject(obj.getString("data"));
				userBean.setUid(infoObj.getString("id"));
				userBean.setUserName(infoObj.getString("name"));
				userBean.setPassWord(password);
				userBean.setEmail(infoObj.getString("email"));
				userBean.setToken(infoObj.getString("token"));
				userBean.setImage(infoObj.getString("avatar"));
				userBean.setImPass(infoObj.getString("im_password"));
				// Inserts a row without removing earlier ones; the token-based calls below read
				// only row 0 of the table.
				db.save(userBean);				
			}
			
			result[0] = obj.getString("code");
			result[1] = obj.getString("message");
			
		} catch (Exception  e) {
			e.printStackTrace();
		}
	
		return result;
	}
	
	//用已保存的账号重新登录以更新Token
	public static void refreshToken(Context context) {
			
		db = ConfigInc.getCreateDB(context);	
		
		// With no saved row the method does nothing; otherwise it logs in again with the user name
		// and password stored in row 0.
		List<UserBean> userBeans  = db.findAll(UserBean.class);
		
		if(userBeans.size()>0){
			
			// This bean carries only the new token and is written against the row whose id matches
			// row 0, so that row is the one that gets the new token.
			UserBean userBean = new UserBean();
			
			String url = ConfigInc.getServiceAdress(context);
			url =  url + "user/login";
			UtilsA utils = UtilsA.getInstance();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("username",userBeans.get(0).getUserName()));
			params.add(new BasicNameValuePair("password",userBeans.get(0).getPassWord()));
			
			try {
				//httpPost请求服务器
				String strJson = utils.postForm(url, params);
				JSONObject obj = null; 
				obj = new JSONObject(strJson);
				if(obj.getString("code").equals("1000")){
					JSONObject infoObj = new JSONObject(obj.getString("data"));
					userBean.setToken(infoObj.getString("token"));
					db.update(userBean, "id=" + userBeans.get(0).getId());
				}
				
			} catch (Exception  e) {
				// Failures are only printed; when the update is not reached, the stored token
				// stays as it was.
				e.printStackTrace();
			}
		}
	}
	
	//第三方登录
	public static String [] oauthLogin(String platform, String uid, String nickName, String sex, Context context) {
			
		String  result[] = new String [2];

		db = ConfigInc.getCreateDB(context);	
				
		UserBean userBean = new UserBean();
		
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "oauth";
		UtilsA utils = UtilsA.getInstance();
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// The platform name maps to the server type: "SinaWeibo" to weibo, "QQ" to qq, and any
		// other value to weixinweb. The same mapping is repeated below for the stored bean, so
		// both places must change together. A null platform throws here, outside the try, to the
		// caller.
		if(platform.equals("SinaWeibo")){
			params.add(new BasicNameValuePair("type","weibo"));
		}else if(platform.equals("QQ")){
			params.add(new BasicNameValuePair("type","qq"));
		}else{
			params.add(new BasicNameValuePair("type","weixinweb"));
		}
		params.add(new BasicNameValuePair("uid",uid));
		params.add(new BasicNameValuePair("nickname",nickName));
		params.add(new BasicNameValuePair("sex",sex));
		params.add(new BasicNameValuePair("source","2"));
		Log.d("params", platform+"----" + uid+"----" +nickName+"----" +sex);
		
		try {
			//httpPost请求服务器
			String strJson = utils.postForm(url, params);
			JSONObject obj = null; 
			obj = new JSONObject(strJson);
			// Unlike login, code and message are stored before data is parsed, so the caller still
			// receives them if reading data throws afterwards.
			result[0] = obj.getString("code");
			result[1] = obj.getString("message");
			if(obj.getString("code").equals("1000")){
				JSONObject infoObj = new JSONObject(obj.getString("data"));
				userBean.setUid(infoObj.getString("uid"));
				// The stored user name is the nickname passed in rather than a server value; the
				// third-party uid goes into oauthid while the server's uid becomes the bean's uid.
				userBean.setUserName(nickName);
				userBean.setOauthid(uid);
				if(platform.equals("SinaWeibo")){
					userBean.setType("weibo");
				}else if(platform.equals("QQ")){
					userBean.setType("qq");
				}else{
					userBean.setType("weixinweb");
				}
				
				userBean.setToken(infoObj.getString("token"));
				userBean.setSex(sex);
				db.save(userBean);			
			}
			
		} catch (Exception  e) {
			e.printStackTrace();
		}
	
		return result;
	}
	
	/**
	 * 获取用户信息
	 * @param context:上下文
	 * @return result:返回结果
	 */
	public static Map getUserInfo(Context context) {
		Map map = new HashMap();
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "user/loadUserInfo?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		
		// Row 0 must exist. An empty table makes get(0) throw IndexOutOfBoundsException here,
		// before the try, so the exception reaches the caller instead of an empty map being
		// returned.
		params.put("token", userBeans.get(0).getToken());
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			
			// The map is filled only on code "1000". Any other code shows the server message as a
			// Toast and returns an empty map, and an exception returns whatever keys were put
			// before it.
			if(obj.getString("code").equals("1000")){
				JSONObject jsonDatas = new JSONObject(obj.getString("data"));
				map.put("nickname", jsonDatas.getString("nickname"));
				map.put("avatar", jsonDatas.getString("avatar"));
				map.put("isRealName", jsonDatas.getString("isRealName"));
				map.put("avatar", jsonDatas.getString("avatar"));
				map.put("name", jsonDatas.getString("name"));
				map.put("tag", jsonDatas.getString("tag"));
				// When StrFormat.formatStr rejects the value, an empty string is stored in its
				// place, so a fully parsed reply always yields qq and wechat keys.
				if(!StrFormat.formatStr(jsonDatas.getString("qq"))){
					map.put("qq", "");
				}else{
					map.put("qq", jsonDatas.getString("qq"));
				}
				if(!StrFormat.formatStr(jsonDatas.getString("wechat"))){
					map.put("wechat", "");
				}else{
					map.put("wechat", jsonDatas.getString("wechat"));
				}
				
			}else{
				Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}
	
	/**
	 * 用户退出接口
	 */
	public static void logout(Context context) {
		
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "user/loginOut?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		
		// As in getUserInfo, an empty table throws here before the request is sent.
		params.put("token", userBeans.get(0).getToken());
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params,context);
			JSONObject obj = new JSONObject(strJson);
			// Only on success is row 0 deleted; rows saved by other logins are left in the table.
			if(obj.getString("code").equals("1000")){
				//删除数据
				db.deleteById(UserBean.class, userBeans.get(0).getId());
				Toast.makeText(context, "退出成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, obj.getString("message"), Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改个人信息
	 * @param qq:QQ号
	 * @param weixin:微信号
	 * @param avatar:个人照片
	 */
	public static void updateUserInfo(String qq,String weixin,String avatar,Context context) {
		
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "user/updateUserInfo";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		try {
			  /*
	    	     * MultipartEntity ：用来创建multipart post请求的消息实体
	    	     */
	    	    MultipartEntity multipartEntity = new MultipartEntity();
	    	    //设置上传参数的集合
	    	    if(StrFormat.formatStr(avatar)){
		    	    //图片的路径
		    	    File file = new File(avatar);
		    	    //以文件形式上传图片
		    	    FileBody fileBody = new FileBody(file);
		    	    multipartEntity.addPart("avatar", fileBody);
	    	    }

	    	    multipartEntity.addPart("qq" , new StringBody(qq, Charset.forName("UTF-8")));
	    	    multipartEntity.addPart("wechat", new StringBody(weixin, Charset.forName("UTF-8")));
	    	    multipartEntity.addPart("token", new StringBody(userBeans.get(0).getToken(), Charset.forName("UTF-8")));
	    	    
			//httpPost请求服务器
			String strJson = utils.postMultipart(url, multipartEntity);
			JSONObject obj = new JSONObject(strJson);
			// Only success gives feedback; other codes and exceptions return silently, so the
			// caller cannot tell whether the update took effect.
			if(obj.getString("code").equals("1000")){
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 我的余额
	 * @param context:上下文
	 * @return result:返回结果
	 */
	public static String  getBalance(Context context) {
		
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "pay/balance?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		// Stays null unless the reply has code "1000" and a readable balance, so callers must
		// handle a null return.
		String balance = null;
		params.put("token", userBeans.get(0).getToken());
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			
			if(obj.getString("code").equals("1000")){

				JSONObject dataInfo = new JSONObject(obj.getString("data"));
				balance = dataInfo.getString("balance");
				
			}else{
				// Any non-success code shows the fixed "请求异常" Toast rather than the server
				// message.
				Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return balance;
	}
	
	/**
	 * 获取余额以及可提现金额
	 * @param context:上下文
	 * @return result:返回结果
	 */
	public static Map getMoneyConfig(Context context) {
		Map map = new HashMap();
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "user/moneyConfig?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("token", userBeans.get(0).getToken());
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			
			if(obj.getString("code").equals("1000")){
										
				JSONObject dataInfo = new JSONObject(obj.getString("data"));
				// Both amounts are kept as the server's strings; no parsing or arithmetic is done
				// here.
				map.put("balance", dataInfo.getString("balance"));
				map.put("withdrawals", dataInfo.getString("withdrawals"));
				
			}else{
				Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}
	
	/**
	 * 获取银行账号列表
	 * @param context:上下文
	 * @return result:返回结果
	 */
	public static ArrayList getBankAccounts(Context context) {
		ArrayList arrayList = new ArrayList();
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "pay/bankAccount?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("token", userBeans.get(0).getToken());
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			
			int i = 0;
			String success = obj.getString("code");
			// data is read as an array before the code is checked. A failure reply whose data is
			// not an array throws here, skips the "请求异常" Toast and returns an empty list.
			JSONArray contentJSONArray = obj.getJSONArray("data");
			if(success.equals("1000")){
				if(contentJSONArray.length() > 0){
					for (i = 0; i < contentJSONArray.length(); i++) {
						HashMap map = new HashMap();
						JSONObject contentInfo = contentJSONArray.optJSONObject(i);
						map.put("id", contentInfo.getString("id"));
						map.put("uid", contentInfo.getString("uid"));
						map.put("username", contentInfo.getString("username"));
						// getString renders a JSON null as the text "null", which is replaced by
						// an empty string; the other fields get no such handling.
						if(contentInfo.getString("realname").equals("null")){
							map.put("realname", "");
						}else{
							map.put("realname", contentInfo.getString("realname"));
						}
						
						map.put("bank_name", contentInfo.getString("bank_name"));
						map.put("bank_img", contentInfo.getString("bank_img"));
						map.put("account", contentInfo.getString("bank_account"));
						// The deposit name is wrapped in parentheses for display, so a value X is
						// stored as "(X)".
						map.put("deposit_name", "("+contentInfo.getString("deposit_name")+")");
						map.put("status", contentInfo.getString("status"));
						arrayList.add(map);
					}
					
				}else{
					// A successful but empty array shows "无数据" and returns an empty list, the same
					// shape a failure returns.
					Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
				}
				
			}else {
				Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return arrayList;
	}
	
	
	/**
	 * Sends a cash-out request with amount, cash-out type, account and password and returns the
	 * server code and message unchanged. No local data is touched, and both slots stay null if the
	 * request or parsing throws.
	 */
	public static String[] cashOut(String cash,String type,String account, String password, Context context) {

			String  result[] = new String [2];
			String url = ConfigInc.getServiceAdress(context);
			url =  url + "pay/cashOut";
			UtilsA utils = UtilsA.getInstance();
			db = ConfigInc.getCreateDB(context);	
			List<UserBean> userBeans  = db.findAll(UserBean.class);	
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// An empty user table throws here, outside the try, to the caller.
			params.add(new BasicNameValuePair("token", userBeans.get(0).getToken()));
			params.add(new BasicNameValuePair("cash", cash));
			params.add(new BasicNameValuePair("cashout_type", type));
			params.add(new BasicNameValuePair("cashout_account",account));
			params.add(new BasicNameValuePair("alternate_password",password));
			
			try {
				//httpPost请求服务器
				String strJson = utils.postForm(url, params);
				JSONObject obj = new JSONObject(strJson);
				result[0] = obj.getString("code");
				result[1] = obj.getString("message");
			} catch (Exception  e) {
				e.printStackTrace();
			}
		
			return result;
		}
	
	/**
	 * 获取支付宝账号列表
	 * @param context:上下文
	 * @return result:返回结果
	 */
	public static ArrayList getAlipayAccounts(Context context) {
		ArrayList arrayList = new ArrayList();
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "pay/alipayAccount?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		
		// Unlike the other token reads here, an empty table is tolerated: the request goes out
		// without a token instead of throwing.
		if(userBeans.size()>0){
			params.put("token", userBeans.get(0).getToken());
		}
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			
			int i = 0;
			String success = obj.getString("code");
			if(success.equals("1000")){
				
				JSONArray contentJSONArray = obj.getJSONArray("data");
				
				if(contentJSONArray.length() > 0){
					for (i = 0; i < contentJSONArray.length(); i++) {
						HashMap map = new HashMap();
						JSONObject contentInfo = contentJSONArray.optJSONObject(i);

						map.put("id", contentInfo.getString("id"));
						map.put("uid", contentInfo.getString("uid"));
						map.put("username", contentInfo.getString("username"));
						map.put("realname", contentInfo.getString("realname"));
						map.put("alipay_name", contentInfo.getString("alipay_name"));
						map.put("account", contentInfo.getString("alipay_account"));
						// The raw account stays under account, and account11 holds
						// StrFormat.getStarString of the same value with arguments 4 and 0, so the
						// map carries both forms.
						map.put("account11", StrFormat.getStarString(contentInfo.getString("alipay_account"), 4, 0));
						map.put("status", contentInfo.getString("status"));
						arrayList.add(map);
					}
					
				}else{
					Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
				}
				
			}else {
				// Any non-success code is reported as no verified Alipay account, whatever message
				// the server sent.
				Toast.makeText(context, "暂无已认证的支付宝信息", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return arrayList;
	}
	
	/**
	 * 获取资金明细列表
	 * @param id:当前页
	 * @param context:上下文
	 * @return result:返回结果
	 */
	public static ArrayList getFinanceList(int id,int timeStatus,Context context) {
		ArrayList arrayList = new ArrayList();
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "pay/financeList?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("token", userBeans.get(0).getToken());
		// page carries the id argument, so a call with id 2 and timeStatus 1 sends page=2 and
		// timeStatus=1 along with the token.
		params.put("timeStatus", String.valueOf(timeStatus));
		params.put("page", String.valueOf(id));
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			
			int i = 0;
			String success = obj.getString("code");
			if(success.equals("1000")){
				JSONObject dataInfo= new JSONObject(obj.getString("data"));
				// Here data is an object whose finance field holds the array. An empty array
				// returns an empty list with no Toast, unlike the account lists above.
				JSONArray contentJSONArray = dataInfo.getJSONArray("finance");
				
				if(contentJSONArray.length() > 0){
					for (i = 0; i < contentJSONArray.length(); i++) {
						HashMap map = new HashMap();
						JSONObject contentInfo = contentJSONArray.optJSONObject(i);

						map.put("id", contentInfo.getString("id"));
						map.put("action", contentInfo.getString("action"));
						map.put("pay_type", contentInfo.getString("pay_type"));
						map.put("pay_account", contentInfo.getString("pay_account"));
						map.put("pay_code", contentInfo.getString("pay_code"));
						map.put("cash", contentInfo.getString("cash"));
						map.put("uid", contentInfo.getString("uid"));
						map.put("created_at", contentInfo.getString("created_at"));
						arrayList.add(map);
					}
				}
				
			}else {
				Toast.makeText(context, "请求异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return arrayList;
	}
	
	/**
	 * 关于我们
	 * @param context:上下文
	 * @return result:返回结果
	 */
	public static Map getAboutUs(Context context) {
		Map map = new HashMap();
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "user/aboutUs?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("token", userBeans.get(0).getToken());

		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			String success = obj.getString("code");
			// code and message go into the map before the success check, so callers can read them
			// for failure replies too.
			map.put("code", obj.getString("code"));
			map.put("message", obj.getString("message"));
			
			if(success.equals("1000")){
				// getString renders an empty JSON array as the text "[]", which is treated as no
				// content and gives empty title and content. Otherwise data must be an object, or
				// getJSONObject throws and title and content are absent from the map.
				if(obj.getString("data").equals("[]")){
					map.put("title", "");
					map.put("content", "");
				}else{
					JSONObject dataObj = obj.getJSONObject("data");
					map.put("title", dataObj.getString("title"));
					map.put("content", dataObj.getString("content"));
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 我接受的任务各状态数量列表
	 * @param context:上下文
	 * @return result:返回结果
	 */
	public static Map getMyAcceptCount(String type,Context context) {
		Map map = new HashMap();
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "myTask/myAcceptCount?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		
		// The type argument is passed through unchanged to the server.
		params.put("token", userBeans.get(0).getToken());
		params.put("type", type);
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			if(obj.getString("code").equals("1000")){
				JSONObject dataInfo = new JSONObject(obj.getString("data"));
				map.put("bid", dataInfo.getString("bid"));
				map.put("choose", dataInfo.getString("choose"));
				map.put("work_in", dataInfo.getString("work_in"));
				map.put("comment", dataInfo.getString("comment"));
				map.put("success", dataInfo.getString("success"));
				map.put("right", dataInfo.getString("right"));
				map.put("failure", dataInfo.getString("failure"));
				// verify is fixed at "0" here while getTaskIndexCount reads it from the reply, so
				// both count maps share the same eight keys.
				map.put("verify", "0");
		
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}
	
	/**
	 * 我发布的任务各状态数量列表
	 * @param context:上下文
	 * @return result:返回结果
	 */
	public static Map getTaskIndexCount(String type,Context context) {
		Map map = new HashMap();
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "myTask/indexCount?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("token", userBeans.get(0).getToken());
		params.put("type", type);
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			if(obj.getString("code").equals("1000")){
				JSONObject dataInfo = new JSONObject(obj.getString("data"));
				map.put("bid", dataInfo.getString("bid"));
				map.put("choose", dataInfo.getString("choose"));
				map.put("work_in", dataInfo.getString("work_in"));
				map.put("comment", dataInfo.getString("comment"));
				map.put("success", dataInfo.getString("success"));
				map.put("right", dataInfo.getString("right"));
				map.put("failure", dataInfo.getString("failure"));
				map.put("verify", dataInfo.getString("verify"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}
	
	/**
	 * 我发布的服务各状态数量列表
	 * @param context:上下文
	 * @param type:为"1"时返回is_pay，否则返回is_wait和working
	 * @return result:返回结果
	 */
	public static Map getSaleGoodsCount(String type,Context context) {
		Map map = new HashMap();
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "user/mySaleGoodsCount?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("token", userBeans.get(0).getToken());
		params.put("type", type);
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			if(obj.getString("code").equals("1000")){
				JSONObject dataInfo = new JSONObject(obj.getString("data"));
				// type "1" yields all, is_pay, finish and other; any other value yields all,
				// is_wait, working, finish and other. A missing key throws and leaves the map
				// partly filled.
				if(type.equals("1")){
					map.put("all", dataInfo.getString("all")); 
					map.put("is_pay", dataInfo.getString("is_pay"));
					map.put("finish", dataInfo.getString("finish"));
					map.put("other", dataInfo.getString("other"));
				}else{
					map.put("all", dataInfo.getString("all")); 
					map.put("is_wait", dataInfo.getString("is_wait"));
					map.put("working", dataInfo.getString("working"));
					map.put("finish", dataInfo.getString("finish"));
					map.put("other", dataInfo.getString("other"));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}
	
	/**
	 * 我购买的服务各状态数量列表
	 * @param context:上下文
	 * @param type:为"1"时返回is_pay，否则返回is_wait和working
	 * @return result:返回结果
	 */
	public static Map getBuyGoodsCount(String type,Context context) {
		Map map = new HashMap();
		String url = ConfigInc.getServiceAdress(context);
		url =  url + "user/myBuyGoodsCount?";
		UtilsA utils = UtilsA.getInstance();
		db = ConfigInc.getCreateDB(context);	
		List<UserBean> userBeans  = db.findAll(UserBean.class);	
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("token", userBeans.get(0).getToken());
		params.put("type", type);
		
		try {
			//请求服务器
			String strJson = utils.getRequestWithParams(url, params, context);
			JSONObject obj = new JSONObject(strJson);
			if(obj.getString("code").equals("1000")){
				JSONObject dataInfo = new JSONObject(obj.getString("data"));
				// Uses the same key split by type as getSaleGoodsCount, against the buy endpoint
				// instead of the sale one.
				if(type.equals("1")){
					map.put("all", dataInfo.getString("all")); 
					map.put("is_pay", dataInfo.getString("is_pay"));
					map.put("finish", dataInfo.getString("finish"));
					map.put("other", dataInfo.getString("other"));
				}else{
					map.put("all", dataInfo.getString("all")); 
					map.put("is_wait", dataInfo.getString("is_wait"));
					map.put("working", dataInfo.getString("working"));
					map.put("finish", dataInfo.getString("finish"));
					map.put("other", dataInfo.getString("other"));
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return map;
	}
}
