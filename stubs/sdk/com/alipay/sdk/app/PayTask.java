// Stand-in for the Alipay SDK PayTask, a billing stand-in: no Alipay here, so pay answers
// resultStatus 6001 (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
