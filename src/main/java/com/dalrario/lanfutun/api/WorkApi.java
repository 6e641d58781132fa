/*
 * Wraps the task-related server endpoints as static calls, each sending one HTTP request through
 * UtilsA and turning the JSON reply into plain Java values. Every method except getAgreementDetail
 * opens the database with ConfigInc.getCreateDB, stores it in the shared static db field, and
 * sends the token of the first stored UserBean, so a user row must exist before they run.
 * createWinBid, createDelivery, updateDeliveryRight and submitEvaluate post forms, uploadFile
 * posts a multipart body, and the rest send GET queries built from a map. Replies are read as a
 * code and message, plus fields from the nested data value when the code is "1000"; failures
 * inside each try block are printed and leave the result empty or null.
 */
package com.dalrario.lanfutun.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.utils.ConfigInc;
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
import org.json.JSONObject;

/**
 * @Description: 和任务相关的接口
 */

public final class WorkApi {

    /**
     * Reassigned by each method to whatever ConfigInc returns for the given Context and then read
     * within that same call, so its value between calls is never relied on.
     */
    private static FinalDb db;

    /**
     * @return String[] 请求返回码和返回信息
     * @name: createWinBid
     * @description: 创建竞标信息
     * @param deBid:描述
     * @param taskId:任务ID
     * @param fileId:文件ID
     * @param price:价格
     * @param ctx:Context
     */
    public static String[] createWinBid(String deBid, String taskId, String fileId, String price, Context ctx) {
        // Index 0 receives the server code and index 1 its message; both stay null if the request
        // or parsing throws, so callers must allow null entries.
        String info[] = new String[2];

        db = ConfigInc.getCreateDB(ctx);
        // findAll returns every stored UserBean and only the first one's token is sent; with no
        // rows, get(0) throws before the try block, so that exception reaches the caller instead
        // of being printed.
        List<UserBean> users = db.findAll(UserBean.class);

        String Url = ConfigInc.getServiceAdress(ctx)
                + "work/createWinBid";
        UtilsA utils = UtilsA.getInstance();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("desc", deBid));
        params.add(new BasicNameValuePair("task_id", taskId));
        params.add(new BasicNameValuePair("file_id", fileId));
        params.add(new BasicNameValuePair("token", users.get(0).getToken()));
        params.add(new BasicNameValuePair("price", price));
        try {
            // postForm sends the pairs as a form POST and returns the reply body; a body that is
            // not a JSON object makes the JSONObject constructor throw, which the catch below
            // absorbs.
            String response = utils.postForm(Url, params);
            JSONObject jb = new JSONObject(response);
            // getString throws when a key is missing; if code is present but message is not,
            // info[0] is already filled while info[1] stays null.
            info[0] = jb.getString("code");
            info[1] = jb.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * @return String 上传成功后的文件ID，失败时为null
     * @name: uploadFile
     * @description: 上传文件
     * @param filePath:文件路径
     * @param ctx:Context
     */
    public static String uploadFile(String filePath, Context ctx) {
        db = ConfigInc.getCreateDB(ctx);
        List<UserBean> users = db.findAll(UserBean.class);
        String Url = ConfigInc.getServiceAdress(ctx) + "fileUpload";
        UtilsA utils = UtilsA.getInstance();
        // Stays null unless the reply code is "1000" and data contains an id, so a null return
        // stands for any failure, including a rejected upload.
        String fileResult = null;
        try {

            // The body carries the file under the part name file and the token as a UTF-8 text
            // part; unlike the other methods, the token lookup here sits inside the try, so an
            // empty user table is caught and yields null.
            MultipartEntity	entity = new MultipartEntity();
            FileBody sourceBody = new FileBody(new File(filePath));
            entity.addPart("file", sourceBody);

            StringBody token = new StringBody(users.get(0).getToken(), Charset.forName("UTF-8"));
            entity.addPart("token", token);

            String response = utils.postMultipart(Url, entity);
            JSONObject jb = new JSONObject(response);
            String code = jb.getString("code");
            String message = jb.getString("message");
            // Only code "1000" leads to reading data; every other code takes the toast branch.
            if (code.equals("1000")) {
                // data is fetched as a string and parsed again; getString on a nested object
                // returns its JSON text, so this works whether the server sends data as an object
                // or as a quoted JSON string.
                JSONObject jbl = new JSONObject(jb.getString("data"));
                fileResult = jbl.getString("id");
            } else {

                // The toast shows the server's own message; Toast.makeText needs a thread with a
                // Looper, and when called elsewhere it throws, which lands in the catch below.
                Toast.makeText(ctx, message,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileResult;
    }

    /**
     * @return Map
     * @name: getWorkDetail
     * @description: 获取任务详情
     * @param workId:任务ID
     * @param ctx:Context
     */
    public static Map getWorkDetail(String workId, Context ctx) {
        db = ConfigInc.getCreateDB(ctx);
        List<UserBean> users = db.findAll(UserBean.class);

        // The map is empty if the request fails, holds just code and message for any code other
        // than "1000", and gains the detail fields when the code is "1000".
        Map<String, String> result = new HashMap<String, String>();
        String url = ConfigInc.getServiceAdress(ctx) + "work/detail?";
        UtilsA utils = UtilsA.getInstance();

        Map<String, String> map = new HashMap<String, String>();
        map.put("id", workId);
        map.put("token", users.get(0).getToken());
        try {
            // The parameter map is passed to getRequestWithParams. The URL already ends in "?" so
            // the query can be appended.
            String response = utils.getRequestWithParams(url, map, ctx);
            JSONObject reJb = new JSONObject(response);
            String code = reJb.getString("code");
            // code and message are stored before the success check, so callers can read the
            // server's message even when no detail fields follow.
            result.put("code", reJb.getString("code"));
            result.put("message", reJb.getString("message"));
            if (code.equals("1000")) {
            JSONObject jb = new JSONObject(reJb.getString("data"));
            // Every field is required: if one getString throws, the fields copied before it remain
            // in the returned map and the later ones are missing, because the catch keeps the
            // partly filled result.
            result.put("id",jb.getString("id"));
            result.put("desc", jb.getString("desc"));
            result.put("task_id", jb.getString("task_id"));
            result.put("status", jb.getString("status"));
            result.put("uid", jb.getString("uid"));
            result.put("bid_by", jb.getString("bid_by"));
            result.put("nickname", jb.getString("nickname"));
            result.put("avatar", jb.getString("avatar"));
            result.put("email_status", jb.getString("email_status"));
            result.put("task_status", jb.getString("task_status"));
            result.put("task_type", jb.getString("task_type"));
            // The rate is stored with a percent sign appended, so a server value of 98 becomes
            // "98%" and callers must not add another.
            result.put("applauseRate", jb.getString("applauseRate") + "%");
            result.put("button_status", jb.getString("button_status"));
                result.put("complete", jb.getString("complete"));
                result.put("attachment", jb.getString("attachment"));
                result.put("isEnterprise", jb.getString("isEnterprise"));
                result.put("bank", jb.getString("bank"));
                result.put("alipay", jb.getString("alipay"));
                result.put("email", jb.getString("email"));
                result.put("realname", jb.getString("realname"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return String[]
     * @name: createDelivery
     * @description: 任务交付
     * @param deBid:描述
     * @param taskId:任务ID
     * @param fileId:文件ID
     * @param complete:排序
     * @param ctx:Context
     */
    public static String[] createDelivery(String deBid, String taskId, String fileId, String complete, Context ctx) {
        // Returns the same code and message pair as createWinBid, with null slots when the call
        // fails.
        String info[] = new String[2];

        db = ConfigInc.getCreateDB(ctx);
        List<UserBean> users = db.findAll(UserBean.class);

        String Url = ConfigInc.getServiceAdress(ctx)
                + "work/createDelivery";
        UtilsA utils = UtilsA.getInstance();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("desc", deBid));
        params.add(new BasicNameValuePair("task_id", taskId));
        params.add(new BasicNameValuePair("file_id", fileId));
        params.add(new BasicNameValuePair("token", users.get(0).getToken()));
        // The complete argument is sent under the form name sort.
        params.add(new BasicNameValuePair("sort", complete));
        try {
            String response = utils.postForm(Url, params);
            JSONObject jb = new JSONObject(response);
            info[0] = jb.getString("code");
            info[1] = jb.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * @return String[]
     * @name: updateDeliveryRight
     * @description: 更换交付
     * @param workId:任务ID
     * @param type:类型
     * @param deBid:描述
     * @param taskId:任务ID
     * @param ctx:Context
     */
    public static String[] updateDeliveryRight(String workId, int type, String deBid, String taskId, Context ctx) {
        String info[] = new String[2];

        db = ConfigInc.getCreateDB(ctx);
        List<UserBean> users = db.findAll(UserBean.class);

        String Url = ConfigInc.getServiceAdress(ctx)
                + "work/deliveryRight";
        UtilsA utils = UtilsA.getInstance();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The form carries work_id and task_id together, both as given by the caller.
        params.add(new BasicNameValuePair("work_id", workId));
        params.add(new BasicNameValuePair("token", users.get(0).getToken()));
        // type is an int and is sent as its decimal text, so 2 is posted as "2".
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("desc", deBid));
        params.add(new BasicNameValuePair("task_id", taskId));
        try {
            String response = utils.postForm(Url, params);
            JSONObject jb = new JSONObject(response);
            info[0] = jb.getString("code");
            info[1] = jb.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * @return String[]
     * @name: submitEvaluate
     * @description: 提交评论
     * @param taskId:任务ID
     * @param comment:评论
     * @param speedScore:速度
     * @param quaScore:质量
     * @param attScore:态度，大于0时才提交
     * @param type:任务类型
     * @param workId:任务ID
     * @param ctx:Context
     */
    public static String[] submitEvaluate(String taskId, String comment,
                                          float speedScore, float quaScore, float attScore, String type, String workId,
                                          Context ctx) {
        String info[] = new String[2];

        db = ConfigInc.getCreateDB(ctx);
        List<UserBean> users = db.findAll(UserBean.class);

        String Url = ConfigInc.getServiceAdress(ctx)
                + "work/evaluate";
        UtilsA utils = UtilsA.getInstance();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("task_id", taskId));
        params.add(new BasicNameValuePair("comment", comment));
        // String.valueOf on a String argument resolves to the Object overload, which returns the
        // same text, or "null" when type is null.
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("work_id", workId));
        params.add(new BasicNameValuePair("token", users.get(0).getToken()));
        // Scores are floats converted with String.valueOf, so 4.0f is posted as "4.0" and 4.5f as
        // "4.5".
        params.add(new BasicNameValuePair("speed_score", String.valueOf(speedScore)));
        params.add(new BasicNameValuePair("quality_score", String.valueOf(quaScore)));
        // attitude_score is left out whenever the value is zero or negative, so passing 0 omits
        // it; speed_score and quality_score are always sent.
        if (attScore > 0) {
            params.add(new BasicNameValuePair("attitude_score", String
                    .valueOf(attScore)));
        }
        try {
            String response = utils.postForm(Url, params);
            JSONObject jb = new JSONObject(response);
            info[0] = jb.getString("code");
            info[1] = jb.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * @return String[] 请求返回码和返回信息
     * @name: getWinBid
     * @description: 设置中标
     * @param workId:任务ID
     * @param ctx:Context
     */
    public static String[] getWinBid(String workId, Context ctx) {
        // Returns the server code and message like the POST methods, but the request is a GET
        // query carrying id and token.
        String[] result=new String[2];
        String url = ConfigInc.getServiceAdress(ctx) + "work/winBid?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(ctx);
        List<UserBean> users = db.findAll(UserBean.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id",workId);
        map.put("token", users.get(0).getToken());

        try {
            // The reply is not checked for "1000" here; the code is returned as is and the caller
            // decides what it means.
            String response = utils.getRequestWithParams(url, map, ctx);
            JSONObject reJb = new JSONObject(response);
            result[0]=reJb.getString("code");
            result[1]=reJb.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return String[] 请求返回码和返回信息
     * @name: updateDeliveryStatus
     * @description: 修改交付状态
     * @param workId:任务ID
     * @param workStatus:任务状态
     * @param ctx:Context
     */
    public static String[] updateDeliveryStatus(String workId, String workStatus, Context ctx) {
        String[] result=new String[2];
        String url = ConfigInc.getServiceAdress(ctx) + "work/deliveryAgree?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(ctx);
        List<UserBean> users = db.findAll(UserBean.class);
        Map<String, String> map = new HashMap<String, String>();
        // This endpoint takes work_id rather than id, plus the status string exactly as given.
        map.put("work_id",workId);
        map.put("token", users.get(0).getToken());
        map.put("status",workStatus);
        try {
            String response = utils.getRequestWithParams(url, map, ctx);
            JSONObject reJb = new JSONObject(response);
            result[0]=reJb.getString("code");
            result[1]=reJb.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return String 协议内容，失败时为null
     * @name: getAgreementDetail
     * @description: 获取协议消息
     * @param codeName:协议代码名称
     * @param ctx:Context
     */
    public static String getAgreementDetail(String codeName, Context ctx) {
        // No database is opened and no token is sent, so this call works even when no user is
        // stored.
        String url = ConfigInc.getServiceAdress(ctx) + "agreementDetail?";
        UtilsA utils = UtilsA.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        map.put("code_name",codeName);
        String result=null;
        try {
            String response = utils.getRequestWithParams(url, map, ctx);
            JSONObject reJb = new JSONObject(response);
            String code=reJb.getString("code");
            // Only code "1000" yields agreeInfo from data; any other code shows a fixed toast and
            // returns null, as does any exception.
            if(code.equals("1000")) {
                JSONObject jb = new JSONObject(reJb.getString("data"));
                result=jb.getString("agreeInfo");
            }else{
            Toast.makeText(ctx,"请求异常",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return Map
     * @name: getGuestDelivery
     * @description: 获取威客交付信息
     * @param taskId:任务ID
     * @param ctx:Context
     */
    public static Map getGuestDelivery(String taskId, Context ctx) {
        // Empty when the request fails or the code is not "1000"; on success it holds gname,
        // wname, desc and attachInfo, unless one of them is missing and parsing stops partway.
        Map<String, String> result = new HashMap<String, String>();

        String url = ConfigInc.getServiceAdress(ctx) + "guestDelivery?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(ctx);
        List<UserBean> users = db.findAll(UserBean.class);

        Map<String, String> map = new HashMap<String, String>();
        map.put("task_id",taskId);
        map.put("token", users.get(0).getToken());
        try {
            String response = utils.getRequestWithParams(url, map, ctx);
            JSONObject reJb = new JSONObject(response);
            String code=reJb.getString("code");
            if(code.equals("1000")) {
                JSONObject jb = new JSONObject(reJb.getString("data"));
                // These four keys are the same ones agreeDelivery fills, so screens can read
                // either result the same way.
                result.put("gname", jb.getString("gname"));
                result.put("wname", jb.getString("wname"));
                result.put("desc", jb.getString("desc"));
                result.put("attachInfo", jb.getString("attachInfo"));
            }else {
                Toast.makeText(ctx,"请求异常",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return Map
     * @name: agreeDelivery
     * @description: 同意交付信息
     * @param taskId:任务ID
     * @param id:ID
     * @param ctx:Context
     */
    public static Map agreeDelivery(String taskId, String id, Context ctx) {
        // Sends task_id and id with the token as a GET query; like getGuestDelivery, it returns an
        // empty map on failure.
        Map<String, String> result = new HashMap<String, String>();
        String url = ConfigInc.getServiceAdress(ctx) + "agreeDelivery?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(ctx);
        List<UserBean> users = db.findAll(UserBean.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("task_id",taskId);
        map.put("id", id);
        map.put("token", users.get(0).getToken());
        try {
            String response = utils.getRequestWithParams(url, map, ctx);
            JSONObject reJb = new JSONObject(response);
            String code=reJb.getString("code");
            // The success branch parses data into the same four keys as getGuestDelivery.
            if(code.equals("1000")) {
                JSONObject jb = new JSONObject(reJb.getString("data"));
                result.put("gname", jb.getString("gname"));
                result.put("wname", jb.getString("wname"));
                result.put("desc", jb.getString("desc"));
                result.put("attachInfo", jb.getString("attachInfo"));
            }else {
                Toast.makeText(ctx,"请求异常",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return Map
     * @name: getEvaluate
     * @description: 获取评论内容
     * @param workId:任务ID
     * @param ctx:Context
     */
    public static Map getEvaluate(String workId, Context ctx) {
        // Empty on failure or a code other than "1000"; which keys are present on success depends
        // on the user type and on comment_by.
        Map<String, String> result=new HashMap<String, String>();
        String url = ConfigInc.getServiceAdress(ctx) + "work/getEvaluate?";
        UtilsA utils = UtilsA.getInstance();
        db = ConfigInc.getCreateDB(ctx);
        List<UserBean> users = db.findAll(UserBean.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("work_id",workId);
        map.put("token", users.get(0).getToken());
        try {
            String response = utils.getRequestWithParams(url, map, ctx);
            JSONObject reJb = new JSONObject(response);
            String code=reJb.getString("code");
            // Logs the whole reply at error level with an empty tag on every call, before the code
            // is checked.
            Log.e("",reJb.toString());
            if(code.equals("1000")){
                JSONObject jb=new JSONObject(reJb.getString("data"));
                result.put("comment",jb.getString("comment"));
                result.put("type",jb.getString("type"));
                result.put("speed_score",jb.getString("speed_score"));
                // quality_score is copied only when UserTypeHelper.loadUserType returns 1; for any
                // other value the key is absent, so readers must allow a missing entry.
                if(UserTypeHelper.loadUserType(ctx)==1){
                    result.put("quality_score",jb.getString("quality_score"));
                    }
                // attitude_score is read regardless of user type, so a reply lacking it throws
                // here and leaves the later comment_by key unset.
                result.put("attitude_score",jb.getString("attitude_score"));
                // The values 0, 1 and 2 are each replaced by a fixed display label; any other
                // value leaves comment_by out of the map, and the field is read again for each
                // comparison.
                if(jb.getString("comment_by").equals("0")){
                    result.put("comment_by","来自威客的评论");
                }else if(jb.getString("comment_by").equals("1")){
                    result.put("comment_by","来自雇主的评价");
                }else if(jb.getString("comment_by").equals("2")){
                    result.put("comment_by","系统产生的评价");
                }
            }else {
                Toast.makeText(ctx,"请求异常",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


}
