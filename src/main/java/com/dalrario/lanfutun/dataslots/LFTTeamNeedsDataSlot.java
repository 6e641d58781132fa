/*
 * Routes team-need commands by name to one of seven server calls, and sends any other command to
 * LFTDataSlot. Every handler runs the same steps. It reads the login token and, if the token is
 * empty, fails through the shared listener with status 0. Otherwise it adds the token to the
 * parameter map under "token", announces the call with beforeExcuting, and sends the HttpClient
 * request. The request's later failure or success goes back to the listener with this slot as the
 * source.
 */
package com.dalrario.lanfutun.dataslots;

import android.text.TextUtils;

import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

import java.util.HashMap;

public class LFTTeamNeedsDataSlot extends LFTDataSlot {
    /**
     * Commands are matched by exact, case-sensitive equals. For the seven known commands, a null
     * map is replaced with a new empty one because each handler writes the token into it. For
     * example, "post_need" with a null param reaches postNeed with an empty map that then holds
     * only the token.
     */
    @Override
    public void excuteCommand(String command, HashMap<String, Object> param) {
        HashMap<String, Object> params = param;
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        if ("get_team_needs".equals(command)) {
            this.getTeamNeeds(command, params);
        } else if ("get_need_detail".equals(command)) {
            this.getNeedDetail(command, params);
        } else if ("ajust_seller".equals(command)) {
            this.ajustNeedSeller(command, params);
        } else if ("set_need_status".equals(command)) {
            this.setNeedStatus(command, params);
        } else if ("post_need".equals(command)) {
            this.postNeed(command, params);
        } else if ("update_need".equals(command)) {
            this.updateNeed(command, params);
        } else if ("get_attachments".equals(command)) {
            this.getAttachments(command, params);
        }
        else {
            // Any other command string goes to LFTDataSlot together with the argument exactly as
            // received.
            super.excuteCommand(command, param);
        }
    }

    /**
     * Each handler adds the token to the caller's map itself, so a map that is reused keeps the
     * "token" entry for later calls.
     */
    private void getAttachments(String command, HashMap<String, Object> param) {
        String token = this.getLoginToken();
        // TextUtils.isEmpty also treats null as empty. On this path only onFail is called, so the
        // listener gets no beforeExcuting and no request is sent.
        if (TextUtils.isEmpty(token)) {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        // The token goes in before beforeExcuting so the listener sees the same map that is sent;
        // an existing "token" key is overwritten.
        param.put("token", token);
        dataSlotListener.beforeExcuting(this, command, param);
        // The request passes through DefaultTransformer and is then subscribed. The method returns
        // at once, and the outcome reaches the listener later through the callbacks below.
        HttpClient.getInstance().getDefault().getAttachments(param)
                .compose(new DefaultTransformer<HashMap<String, Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int status, String message) {
                        // Status and message are passed on from RxObserver unchanged.
                        // LFTTeamNeedsDataSlot.this is needed because a plain this here would be
                        // the anonymous observer.
                        dataSlotListener.onFail(LFTTeamNeedsDataSlot.this, status, message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> map) {
                        dataSlotListener.onSuccess(LFTTeamNeedsDataSlot.this, map);
                    }
                });
    }

    /**
     * Uses the updateNeed endpoint with the same token guard and callback forwarding as
     * getAttachments.
     */
    private void updateNeed(String command, HashMap<String, Object> param) {
        String token = this.getLoginToken();
        if (TextUtils.isEmpty(token)) {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        param.put("token", token);
        dataSlotListener.beforeExcuting(this, command, param);
        HttpClient.getInstance().getDefault().updateNeed(param)
                .compose(new DefaultTransformer<HashMap<String, Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int status, String message) {
                        dataSlotListener.onFail(LFTTeamNeedsDataSlot.this, status, message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> map) {
                        dataSlotListener.onSuccess(LFTTeamNeedsDataSlot.this, map);

                    }
                });
    }

    /**
     * The "post_need" command maps to the postNewNeed endpoint, so the command name and the
     * endpoint name differ; the steps are the same as in the other handlers.
     */
    private void postNeed(String command, HashMap<String, Object> param) {
        String token = this.getLoginToken();
        if (TextUtils.isEmpty(token)) {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        param.put("token", token);
        dataSlotListener.beforeExcuting(this, command, param);
        HttpClient.getInstance().getDefault().postNewNeed(param)
                .compose(new DefaultTransformer<HashMap<String, Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int status, String message) {
                        dataSlotListener.onFail(LFTTeamNeedsDataSlot.this, status, message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> map) {
                        dataSlotListener.onSuccess(LFTTeamNeedsDataSlot.this, map);
                    }
                });
    }

    /**
     * Nothing here checks which keys the caller supplied besides adding the token; the map is sent
     * as it is.
     */
    private void setNeedStatus(String command, HashMap<String, Object> param) {
        String token = this.getLoginToken();
        if (TextUtils.isEmpty(token)) {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        param.put("token", token);
        dataSlotListener.beforeExcuting(this, command, param);
        HttpClient.getInstance().getDefault().setNeedStatus(param)
                .compose(new DefaultTransformer<HashMap<String, Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int status, String message) {
                        dataSlotListener.onFail(LFTTeamNeedsDataSlot.this, status, message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> map) {
                        dataSlotListener.onSuccess(LFTTeamNeedsDataSlot.this, map);

                    }
                });
    }

    /**
     * Dispatch uses equals, so callers must use the exact "ajust_seller" spelling to reach this
     * handler.
     */
    private void ajustNeedSeller(String command, HashMap<String, Object> param) {
        String token = this.getLoginToken();
        if (TextUtils.isEmpty(token)) {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        param.put("token", token);
        dataSlotListener.beforeExcuting(this, command, param);
        HttpClient.getInstance().getDefault().ajustNeedSeller(param)
                .compose(new DefaultTransformer<HashMap<String, Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int status, String message) {
                        dataSlotListener.onFail(LFTTeamNeedsDataSlot.this, status, message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> map) {
                        dataSlotListener.onSuccess(LFTTeamNeedsDataSlot.this, map);

                    }
                });
    }

    private void getNeedDetail(String command, HashMap<String, Object> param) {
        String token = this.getLoginToken();
        if (TextUtils.isEmpty(token)) {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        param.put("token", token);
        dataSlotListener.beforeExcuting(this, command, param);
        HttpClient.getInstance().getDefault().getNeedDetail(param)
                .compose(new DefaultTransformer<HashMap<String, Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int status, String message) {
                        dataSlotListener.onFail(LFTTeamNeedsDataSlot.this, status, message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> map) {
                        dataSlotListener.onSuccess(LFTTeamNeedsDataSlot.this, map);

                    }
                });
    }

    /**
     * On success the raw response map is handed to the listener without any of its keys being read
     * here.
     */
    private void getTeamNeeds(String command, HashMap<String, Object> param) {
        String token = this.getLoginToken();
        if (TextUtils.isEmpty(token)) {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        param.put("token", token);
        dataSlotListener.beforeExcuting(this, command, param);
        HttpClient.getInstance().getDefault().getTeamNeeds(param)
                .compose(new DefaultTransformer<HashMap<String, Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int status, String message) {
                        dataSlotListener.onFail(LFTTeamNeedsDataSlot.this, status, message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> map) {
                        dataSlotListener.onSuccess(LFTTeamNeedsDataSlot.this, map);

                    }
                });
    }
}
