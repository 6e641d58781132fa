/*
 * Account and password flows: registration, sending a verification code to a phone, checking
 * codes, and resetting or changing login and payment passwords. Every method except userRegPin
 * forwards to UserApi and returns its String[] result. userRegPin builds and sends the request
 * itself with UtilsA, returns nothing and reports a failure code only as a toast.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.dalrario.lanfutun.api.UserApi;
import com.dalrario.lanfutun.utils.ConfigInc;
import com.dalrario.lanfutun.utils.UtilsA;

import org.json.JSONObject;

/**
 * 注册、密码处理
 */
public class RegisterDP {
    /**
     * 注册
     */
    public static String[] userReg(String tel, String pwd, String name, Context context) {
        return UserApi.register(tel,pwd,name,context);
    }

    //请求验证码
    public static void userRegPin(final String phone, String type, final Context context) {
        // The phone is encoded for the query string; type is appended as given.
        String url = ConfigInc.getServiceAdress(context) + "user/sendCode?phone=" + Uri.encode(phone) + "&type=" + type;
        UtilsA utils = UtilsA.getInstance();
        try {
            // The request blocks the calling thread until the response string returns. A code of
            // "1000" counts as success, and nothing more is done.
            String result = utils.getRequest(url, context);
            JSONObject jo = new JSONObject(result);
            if (jo.getString("code").equals("1000")){
            }else{
                // Any other code shows the server's message; the caller gets no result either way.
                Toast.makeText(context,jo.getString("message"),Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Network errors, bad JSON and missing keys all end here, so the caller cannot tell
            // that no code was sent.
            e.printStackTrace();
        }

    }

    public static String[] phoneCodeVertiy(String phone, String code, Context context) {
        return UserApi.verifyPhoneCode(phone,code,context);
    }

    /**
     * 验证重置登陆密码的验证码
     */
    public static String[] userRetPwd(String mobile, String code,Context context) {
        return UserApi.verifyResetCode(mobile,code,context);
    }
    public static String[] userRetNewPwd(String password, String repassword, String token, Context context) {
        // Sets the new password with the token that userRetPwd gave back.
        return UserApi.resetPassword(password,repassword,token,context);
    }

    /**
     * Takes the old password plus the new one twice; updatePayCode below uses the same three-field
     * shape for the payment password.
     */
    public static String[] userChangePwd(String oldpassword, String newpassword, String repassword, Context context) {
        return UserApi.updatePassword(oldpassword,newpassword,repassword,context);
    }
    public static String[] updatePayCode(String oldpaypass, String newpaypass, String repaypass,Context context) {
        return UserApi.updatePayPassword(oldpaypass,newpaypass,repaypass,context);
    }
    //重置支付密码
    public static String[] payPwdReset(String mobile, String code, String paypassword, String repaypassword, Context context) {
        // A payment password reset needs the mobile, its verification code and the new password twice.
        return UserApi.resetPayPassword(mobile,code,paypassword,repaypassword,context);
    }


}
