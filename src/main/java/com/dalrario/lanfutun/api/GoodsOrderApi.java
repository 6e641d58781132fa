/*
 * Wraps the server's endpoints for ordering service goods: buying, paying from balance or through
 * a third party, reading buyer and seller order details, confirming receipt, filing a rights
 * claim, and posting or reading a review. Each method builds its URL from ConfigInc's service
 * address, opens the FinalDb, takes the token of the first stored UserBean, sends the request
 * through the UtilsA singleton and reads the JSON "code", where "1000" means success. Exceptions
 * raised inside the try blocks are printed and swallowed, so callers get an empty map, a null
 * string or null array entries instead. The static db field is the only state shared between
 * methods.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.UtilsA;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 服务商品的接口
 */
public final class GoodsOrderApi {

	/**
	 * Reassigned from ConfigInc.getCreateDB at the start of every method and read right after
	 * that, so no method relies on a value left behind by an earlier call.
	 */
	private static FinalDb db;
	
	/**
	 * 买服务商品
	 * @param id	商品id
	 */
	public static Map buyGoods(String id,Context context){
		// On success this holds code, order_id and message; for any other code it holds only code
		// and message; it stays empty if the request or the parsing throws before the first put.
		Map result=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/buyGoods?";
		
		UtilsA utils=UtilsA.getInstance();
		db=ConfigInc.getCreateDB(context);
		// Unlike UserApi.getWorkerDetail, these methods need at least one stored user: get(0) on
		// an empty list throws before the try block and reaches the caller.
		List<UserBean> users=db.findAll(UserBean.class);
		Map paramM=new HashMap();
		paramM.put("token", users.get(0).getToken());
		paramM.put("goods_id", id);
		try {
			String json=utils.getRequestWithParams(linkUrl, paramM, context);
			JSONObject jsonObject=new JSONObject(json);
			String code=jsonObject.getString("code");
			String message=jsonObject.getString("message");
			if(code.equals("1000")){//操作成功
				JSONObject data=new JSONObject(jsonObject.getString("data"));
				// code is put before order_id is read, so if "data" has no order_id the exception
				// leaves a map whose code is "1000" but which has no order_id.
				result.put("code", code);
				result.put("order_id", data.getString("order_id"));
				result.put("message", message);
			}else {
				result.put("code", code);
				result.put("message", message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 现金支付商品订单
	 * @param order_id		订单id
	 * @param pay_type		支付方式
	 * @param password		支付密码
	 */
	public static Map cashPayGoods(String order_id,int pay_type,String password,Context context){
		// Results go under the key "msg", not "message" as in buyGoods, so callers of this method
		// must read "msg".
		Map map=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/cashPayGoods";
		
		UtilsA utils=UtilsA.getInstance();
		db=ConfigInc.getCreateDB(context);
		List<UserBean> users=db.findAll(UserBean.class);
		List<BasicNameValuePair> bnvps=new ArrayList<BasicNameValuePair>();
		bnvps.add(new BasicNameValuePair("order_id", order_id));
		// pay_type is sent as its decimal string, for example 2 becomes "2".
		bnvps.add(new BasicNameValuePair("pay_type", String.valueOf(pay_type)));
		bnvps.add(new BasicNameValuePair("password", password));
		bnvps.add(new BasicNameValuePair("token", users.get(0).getToken()));
		
		try {
			// Unlike buyGoods, the fields travel as a form POST through postForm, which takes no
			// context.
			String json=utils.postForm(linkUrl, bnvps);
			JSONObject jsonObject=new JSONObject(json);
			String code=jsonObject.getString("code");
			String msg=jsonObject.getString("message");
			map.put("code", code);
			map.put("msg", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 第三方支付
	 * @param order_id    订单id
	 * @param pay_type    支付方式，"alipay" 时取 payParam，否则取 params
	 * @return 支付参数，失败时为 null
	 */
	public static String thirdPartyPay(String order_id,String pay_type,Context context){
		db=ConfigInc.getCreateDB(context);
		List<UserBean> users=db.findAll(UserBean.class);
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/ThirdCashGoodsPay?";
		UtilsA utils=UtilsA.getInstance();
		// Stays null for any code other than "1000", and also when pay_type is null, because
		// pay_type.equals then throws inside the try and the exception is caught.
		String payParam=null;
		Map map=new HashMap();
		map.put("order_id", order_id);
		map.put("pay_type", pay_type);
		map.put("token", users.get(0).getToken().toString());
		try {
			String strJson=utils.getRequestWithParams(linkUrl, map, context);
			// The whole raw response is logged at error level under the tag "strJson" before it is
			// parsed.
			Log.e("strJson", strJson);
			JSONObject jsonObject=new JSONObject(strJson);
			String code=jsonObject.getString("code");
			if(code.equals("1000")){
				JSONObject data=new JSONObject(jsonObject.getString("data"));
				if(pay_type.equals("alipay")){
					payParam=data.getString("payParam").toString();
				}else{
					payParam=data.getString("params").toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payParam;
	}
	
	/**
	 * 订单详情 
	 */
	public static Map getOrderDetail(String order_id,Context context){
		// If a field is missing from "data", getString throws and the map keeps only the entries
		// put before that field, so callers should not assume every key is present.
		Map orderD=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/buyGoodsDetail?";
		
		UtilsA utils=UtilsA.getInstance();
		db=ConfigInc.getCreateDB(context);
		List<UserBean> users=db.findAll(UserBean.class);
		Map paramM=new HashMap();
		paramM.put("order_id", order_id);
		paramM.put("token", users.get(0).getToken());
		try {
			String json=utils.getRequestWithParams(linkUrl, paramM, context);
			JSONObject jsonObject=new JSONObject(json);
			String code=jsonObject.getString("code");
			String message=jsonObject.getString("message");
			if(code.equals("1000")){
				JSONObject innerObject=new JSONObject(jsonObject.getString("data"));
				orderD.put("id", innerObject.getString("id"));
				orderD.put("buy_uid", innerObject.getString("buy_uid"));
				// Amount and unit are joined into one display string: cash "50" with unit "hour"
				// gives "￥ 50/hour".
				orderD.put("cash", "￥ "+innerObject.getString("cash")+"/"+innerObject.getString("unit"));
				orderD.put("status", innerObject.getString("status"));
				orderD.put("goods_id", innerObject.getString("goods_id"));
				orderD.put("title", innerObject.getString("title"));
				orderD.put("sales_num", innerObject.getString("sales_num"));
				orderD.put("uid", innerObject.getString("uid"));
				orderD.put("shop_id", innerObject.getString("shop_id"));
				orderD.put("address", innerObject.getString("address"));
				orderD.put("button_status", innerObject.getString("button_status"));
				orderD.put("attachment", innerObject.getString("attachment"));
				orderD.put("cover", innerObject.getString("cover"));
				orderD.put("username", innerObject.getString("username"));
			}else{
				// On a non-success code the server message is shown as a short toast with the
				// given context, and the map is returned empty.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderD;
	}
	
	/**
	 * 确认收货
	 * @return 成功时为 code，否则为 message，出错时为 null
	 */
	public static String confirmGoods(String order_id, Context context){
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/confirmGoods?";
		
		UtilsA utils=UtilsA.getInstance();
		db=ConfigInc.getCreateDB(context);
		List<UserBean> users=db.findAll(UserBean.class);
		
		Map parameter=new HashMap();
		parameter.put("order_id", order_id);
		parameter.put("token", users.get(0).getToken());
		// Success returns the literal "1000", so callers must compare the result with that code to
		// tell success apart from a server message; null means only that the request or the
		// parsing failed.
		String msg=null;
		try {
			String strJson=utils.getRequestWithParams(linkUrl, parameter, context);
			// The response string serves as both the log tag and the logged text.
			Log.e(strJson, String.valueOf(strJson));
			JSONObject jsonObject=new JSONObject(strJson);
			String code=jsonObject.getString("code");
			String string=jsonObject.getString("message");
			if(code.equals("1000")){
				msg=code;
			}else{
				msg=string;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 申请维权
	 * @param order_id
	 * @param type
	 * @param desc
	 * @return 成功时为 code，否则为 message，出错时为 null
	 */
	public static String rightGoods(String order_id,int type,String desc, Context context){
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/rightGoods";
		
		UtilsA utils=UtilsA.getInstance();
		db=ConfigInc.getCreateDB(context);
		List<UserBean> users=db.findAll(UserBean.class);

		// The four fields are sent as a multipart POST, each part encoded as UTF-8.
		MultipartEntity mEntity=new MultipartEntity();
		String msg=null;
		try {
			// Here the token lookup sits inside the try, so an empty user list is caught and the
			// method returns null instead of throwing to the caller.
			mEntity.addPart("token", new StringBody(users.get(0).getToken(),Charset.forName("UTF-8")));
			mEntity.addPart("order_id", new StringBody(order_id,Charset.forName("UTF-8")));
			mEntity.addPart("type", new StringBody(String.valueOf(type),Charset.forName("UTF-8")));
			mEntity.addPart("desc", new StringBody(desc,Charset.forName("UTF-8")));
			
			String strJson=utils.postMultipart(linkUrl, mEntity);
			JSONObject jsonObject=new JSONObject(strJson);
			String code=jsonObject.getString("code");
			String string=jsonObject.getString("message");
			if(code.equals("1000")){
				msg=code;
			}else{
				msg=string;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * 服务商品评价
	 * @param order_id		订单id
	 * @param type			点评级别
	 * @param desc			留言
	 * @param speed_score	评分   速度
	 * @param quality_score	评分   质量
	 * @param attitude_score评分   态度
	 * @return [code, message]
	 */
	public static String[] commentGoods(String order_id,String type,String desc,float speed_score,float quality_score,float attitude_score,Context context){
		// Both entries stay null if the request or the parsing fails; if "code" parses but
		// "message" is missing, str[0] holds the code and str[1] stays null.
		String[] str=new String[2];
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/commentGoods";
				
		UtilsA utils=UtilsA.getInstance();
		db=ConfigInc.getCreateDB(context);
		List<UserBean> users=db.findAll(UserBean.class);
				
		List<BasicNameValuePair> bnvps=new ArrayList<BasicNameValuePair>();
		bnvps.add(new BasicNameValuePair("token", users.get(0).getToken()));
		bnvps.add(new BasicNameValuePair("order_id", order_id));
		bnvps.add(new BasicNameValuePair("type", type));
		bnvps.add(new BasicNameValuePair("desc", desc));
		// Scores go through String.valueOf(float), so 4.5f is sent as "4.5" and 5f as "5.0".
		bnvps.add(new BasicNameValuePair("speed_score", String.valueOf(speed_score)));
		bnvps.add(new BasicNameValuePair("quality_score", String.valueOf(quality_score)));
		bnvps.add(new BasicNameValuePair("attitude_score", String.valueOf(attitude_score)));
		try {
			String strJson=utils.postForm(linkUrl, bnvps);
			JSONObject jsonObject=new JSONObject(strJson);
			str[0]=jsonObject.getString("code");
			str[1]=jsonObject.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 卖家订单详情
	 */
	public static Map getSaleGoodsDetail(String order_id,Context context){
		// Seller view of an order: same steps and "cash" formatting as getOrderDetail, but it adds
		// avatar and comment and omits button_status and attachment.
		Map detailMap=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/saleGoodsDetail?";
		
		UtilsA utils=UtilsA.getInstance();
		db=ConfigInc.getCreateDB(context);
		List<UserBean> users=db.findAll(UserBean.class);
		Map paramM=new HashMap();
		paramM.put("order_id", order_id);
		paramM.put("token", users.get(0).getToken());
		try {
			String json=utils.getRequestWithParams(linkUrl, paramM, context);
			JSONObject jsonObject=new JSONObject(json);
			String code=jsonObject.getString("code");
			String message=jsonObject.getString("message");
			if(code.equals("1000")){
				JSONObject innerObject=new JSONObject(jsonObject.getString("data"));
				detailMap.put("id", innerObject.getString("id"));
				detailMap.put("buy_uid", innerObject.getString("buy_uid"));
				detailMap.put("cash", "￥ "+innerObject.getString("cash")+"/"+innerObject.getString("unit"));
				detailMap.put("status", innerObject.getString("status"));
				detailMap.put("goods_id", innerObject.getString("goods_id"));
				detailMap.put("title", innerObject.getString("title"));
				detailMap.put("sales_num", innerObject.getString("sales_num"));
				detailMap.put("uid", innerObject.getString("uid"));
				detailMap.put("shop_id", innerObject.getString("shop_id"));
				detailMap.put("address", innerObject.getString("address"));
				detailMap.put("cover", innerObject.getString("cover"));
				detailMap.put("username", innerObject.getString("username"));
				detailMap.put("avatar", innerObject.getString("avatar"));
				detailMap.put("comment", innerObject.getString("comment"));
			}else{
				// As in getOrderDetail, a non-success code is shown as a toast and the empty map
				// is returned.
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailMap;
	}
	
	/**
	 * 获取评论内容
	 */
	public static Map getGoodsComment(String order_id,Context context){
		// Holds the review fields on success; it stays empty when the code is not "1000" or when
		// parsing fails, and is partly filled if a field is missing midway.
		Map detailMap=new HashMap();
		String linkUrl=ConfigInc.getServiceAdress(context)+"user/getComment?";
		
		UtilsA utils=UtilsA.getInstance();
		
		db=ConfigInc.getCreateDB(context);
		List<UserBean> users=db.findAll(UserBean.class);
		Map paramM=new HashMap();
		paramM.put("token", users.get(0).getToken());
		paramM.put("order_id", order_id);
		try {
			String json=utils.getRequestWithParams(linkUrl, paramM, context);
			JSONObject jsonObject=new JSONObject(json);
			String code=jsonObject.getString("code");
			String message=jsonObject.getString("message");
			// Logged only after code and message have parsed, so a response that lacks either
			// field never reaches the log.
			Log.e("strJson", json);
			if(code.equals("1000")){
				JSONObject innerObject=new JSONObject(jsonObject.getString("data"));
				detailMap.put("id", innerObject.getString("id"));
				detailMap.put("goods_id", innerObject.getString("goods_id"));
				detailMap.put("uid", innerObject.getString("uid"));
				detailMap.put("comment_by", innerObject.getString("comment_by"));
				detailMap.put("speed_score", innerObject.getString("speed_score"));
				detailMap.put("quality_score", innerObject.getString("quality_score"));
				detailMap.put("attitude_score", innerObject.getString("attitude_score"));
				detailMap.put("comment_desc", innerObject.getString("comment_desc"));
				detailMap.put("type", innerObject.getString("type"));
				detailMap.put("created_at", innerObject.getString("created_at"));
				detailMap.put("name", innerObject.getString("name"));
				detailMap.put("avatar", innerObject.getString("avatar"));
			}else{
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailMap;
	}
}
