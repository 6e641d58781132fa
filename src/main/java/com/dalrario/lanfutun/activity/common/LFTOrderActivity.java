/*
 * Adds three public hooks to LFTActivity for employ-order messages: one to send order content to a
 * user id, and two to report a failed or successful send.
 */
package com.dalrario.lanfutun.activity.common;

import com.dalrario.lanfutun.message.LFTEmployOrderMessageContent;

public class LFTOrderActivity extends LFTActivity {

    public void sendOrderMessage(LFTEmployOrderMessageContent orderContent, String userId) {

    }

    public void messageSendFailed() {

    }

    public void messageSendSuccessed() {

    }

}
