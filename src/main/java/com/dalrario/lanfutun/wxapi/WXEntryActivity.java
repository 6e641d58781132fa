/*
 * Handles requests that WeChat sends to this app through ShareSDK's handler activity. A message
 * request brings up the app's launcher screen, and a show-message request carrying an app-extend
 * object shows its extra info as a short toast.
 */
package com.dalrario.lanfutun.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    /**
     * 处理微信请求
     * @param request
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage request) {
        if (request != null){
            // Uses the launch intent of this same package, so the app opens at its main entry
            // screen.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }
    }

    /**
     * 处理微信显示消息请求
     * @param request
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage request) {
        if (request != null && request.mediaObject != null
                && (request.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject extendObject = (WXAppExtendObject) request.mediaObject;
            Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
