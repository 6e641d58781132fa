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
    public static String[] userReg(String tel, String pwd, String code, Context context) {
        return UserApi.register(tel,pwd,code,context);
    }

    //请求验证码
    public static void userRegPin(final String name, String type, final Context context) {
        // The phone is encoded for the query string; type is appended as given.
        String add = ConfigInc.getServiceAdress(context) + "user/sendCode?phone=" + Uri.encode(name) + "&type=" + type;
        UtilsA utils = UtilsA.getInstance();
        try {
            String re = utils.getRequest(add, context);
            JSONObject jo = new JSONObject(re);
            // Code "1000" means the code was sent, and nothing more is done. Any other code shows
            // the server message.
            if (jo.getString("code").equals("1000")){
            }else{
                Toast.makeText(context,jo.getString("message"),Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no result either way.
            e.printStackTrace();
        }

    }

    public static String[] phoneCodeVertiy(String phone, String code, Context context) {
        // Checks the code sent to phone.
        return UserApi.verifyPhoneCode(phone,code,context);
    }

    /**
     * 验证重置登陆密码的验证码
     */
    public static String[] userRetPwd(String mobile, String code,Context context) {
        // Verifies the code before a login password reset.
        return UserApi.verifyResetCode(mobile,code,context);
    }
    public static String[] userRetNewPwd(String mobile, String code, String type, Context context) {
        // Sets the new password once mobile and code pass.
        return UserApi.resetPassword(mobile,code,type,context);
    }

    public static String[] userChangePwd(String newpassword, String oldpassword, String type, Context context) {
        return UserApi.updatePassword(newpassword,oldpassword,type,context);
    }
    public static String[] updatePayCode(String newpaypass, String oldpaypass, String type,Context context) {
        // Changes the payment password from oldpaypass to newpaypass.
        return UserApi.updatePayPassword(newpaypass,oldpaypass,type,context);
    }
    //重置支付密码
    public static String[] payPwdReset(String mobile, String identitycard, String paypassword, String validdata, Context context) {
        // A payment password reset needs the mobile, the identity card and validdata.
        return UserApi.resetPayPassword(mobile,identitycard,paypassword,validdata,context);
    }


}
