// Stand-in for the Alipay SDK PayTask, a billing stand-in: no Alipay here, so pay answers
// resultStatus 6001 (user cancelled) unless a test has called setPaid(true) (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paid;

    /** For tests only: makes the next payments come back paid (true) or cancelled (false). */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
