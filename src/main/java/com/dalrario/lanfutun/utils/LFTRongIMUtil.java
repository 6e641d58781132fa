/*
 * Tracks IM login state and the unread message count, announcing each change as an
 * LFTBaseEventParams posted on the default EventBus. loginStatus encodes the state: 0 logged out,
 * 1 to 9 busy, 10 logged in, -1 failed. requestImInfo exchanges the app token for IM info through
 * HttpClient. onEvent resets the state when a USER_DISCONNECTED event arrives.
 */
package com.dalrario.lanfutun.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalrario.lanfutun.bean.LFTBaseEventParams;
import com.dalrario.lanfutun.bean.LFTIMInfoBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Objects;

public class LFTRongIMUtil {
    private static LFTRongIMUtil mInstance;
    /**
     * Written by the mark methods, login and onEvent; read through isBusy and isLoggedIn.
     */
    private Integer loginStatus = 0;
    private Integer unreadMessageCount = 0;

    String imtoken;
    String token;

    private LFTRongIMUtil() {

    }

    public void setLoginStatus(Integer loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        // 数量没有变化时不发送事件
        if (Objects.equals(unreadMessageCount, this.unreadMessageCount)) {
            return;
        }

        this.unreadMessageCount = unreadMessageCount;

        LFTBaseEventParams params = new LFTBaseEventParams();
        // The event carries no count; listeners read it through getUnreadMessageCount.
        params.eventName = "IM_UNREAD_MESSAGE_UPDATED";
        params.status = LFTBaseEventParams.STATUS_OK;

        EventBus.getDefault().post(params);
    }

    public void markLoginFailed(String msg) {
        // 将登录状态设置为错误
        loginStatus = -1;

        LFTBaseEventParams params = new LFTBaseEventParams();
        // The failure reason travels to listeners in message.
        params.message = msg;
        params.eventName = "EVENT_IM_LOGIN";
        params.status = LFTBaseEventParams.STATUS_FAILED;

        EventBus.getDefault().post(params);
    }

    public void markLoginSuccessed() {
        // 将登录状态设置为已连接
        loginStatus = 10;

        LFTBaseEventParams params = new LFTBaseEventParams();
        params.eventName = "EVENT_IM_LOGIN";
        params.status = LFTBaseEventParams.STATUS_OK;

        EventBus.getDefault().post(params);
    }

    public void markLogout(String msg) {
        loginStatus = 0;

        LFTBaseEventParams params = new LFTBaseEventParams();
        params.eventName = "IM_DISCONNECTED";
        params.status = LFTBaseEventParams.STATUS_OK;

        EventBus.getDefault().post(params);

        // Listeners get IM_DISCONNECTED first, then IM_UNREAD_MESSAGE_UPDATED only if the count
        // was not already 0.
        setUnreadMessageCount(0);
    }

    private boolean isBusy() {
        // Failed (-1) and logged out (0) are not busy, so login may start again from either state.
        return loginStatus >0 && loginStatus < 10;
    }

    public boolean isLoggedIn() {
        return loginStatus == 10;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokens(String token, String imtoken) {
        setToken(token);
        setImtoken(imtoken);
    }

    public void requestImInfo() {
        // Without an app token no request is sent; a failed request is silently ignored.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        HttpClient.getInstance().getDefault()
            .getIMInfo(token)
            .compose(new DefaultTransformer<>())
            .subscribe(new RxObserver<LFTIMInfoBean>() {
                @Override
                public void onSuccess(LFTIMInfoBean res) {
                    setImtoken(res.token);
                }

                @Override
                public void onFail(int errno, String errmsg) {

                }
            });
    }

    public void login() {
        // login needs the IM token, so that token must be set before this call.
        if (TextUtils.isEmpty(imtoken)) {
            Log.e("lanfutun", "IM token is null!");
            return;
        }

        // 正在登录时不用重复登录
        if (isBusy()) {
            return;
        }

        // Marks the attempt as busy; it stays so until a mark method or a USER_DISCONNECTED event
        // changes it.
        loginStatus = 1;
    }

    public void init(Context context) {
    }

    public void logout() {

    }

    public void setImtoken(String imtoken){

    }

    public void updateUnreadMessageCount(){

    }

    private class LFTIMConnectionStatusListener {
    }


    /**
     * Only receives events while this instance is registered with EventBus, and reacts only to
     * USER_DISCONNECTED.
     */
    @Subscribe
    public void onEvent(LFTBaseEventParams params) {
        if ("USER_DISCONNECTED".equals(params.eventName)) {
            // logout runs first, then the state is forced to logged out.
            logout();

            // 设置为未登录状态
            loginStatus = 0;
        }
    }
}
