/*
 * Handles two user-lookup commands and sends any other command to LFTDataSlot. Each handler needs
 * a non-empty login token and reports status 0 through the shared listener without one. Otherwise
 * it adds the token to the map, announces the call with beforeExcuting, sends the HttpClient
 * request, and forwards the later outcome with this slot as the source.
 */
package com.dalrario.lanfutun.dataslots;

import android.text.TextUtils;

import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

import java.util.HashMap;

public class LFTUserDataSlot extends LFTDataSlot {
    /**
     * A null map becomes an empty one only on the two handled paths, because those handlers write
     * the token into it.
     */
    @Override
    public void excuteCommand(String command, HashMap<String, Object> param) {
        HashMap<String, Object> params = param;
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        if ("get_user_by_mobile".equals(command)) {
            this.getUserByMobile(command, params);
        } else if ("get_mobile_of_user".equals(command)) {
            this.getMobileOfUser(command, params);
        } else {
            super.excuteCommand(command, param);
        }
    }

    private void getMobileOfUser(String command, HashMap<String, Object> param) {
        String token = this.getLoginToken();
        // Fails before beforeExcuting, so listeners receive onFail with no beforeExcuting before
        // it and no request is sent.
        if (TextUtils.isEmpty(token)) {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        param.put("token", token);
        dataSlotListener.beforeExcuting(this, command, param);
        HttpClient.getInstance().getDefault().getMobileOfUser(param)
                .compose(new DefaultTransformer<HashMap<String, Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int status, String message) {
                        // The outer-class reference makes the slot, not the anonymous observer,
                        // the reported source.
                        dataSlotListener.onFail(LFTUserDataSlot.this,status,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> map) {
                        dataSlotListener.onSuccess(LFTUserDataSlot.this,map);
                    }
                });
    }

    private void getUserByMobile(String command, HashMap<String, Object> param) {
        String token = this.getLoginToken();
        if (TextUtils.isEmpty(token)) {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        param.put("token", token);
        dataSlotListener.beforeExcuting(this, command, param);
        // The "get_user_by_mobile" command calls getUserByMobileEx, not an endpoint with the same
        // name.
        HttpClient.getInstance().getDefault().getUserByMobileEx(param)
                .compose(new DefaultTransformer<HashMap<String, Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int status, String message) {
                        dataSlotListener.onFail(LFTUserDataSlot.this,status,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> map) {
                        dataSlotListener.onSuccess(LFTUserDataSlot.this,map);

                    }
                });

    }
}
