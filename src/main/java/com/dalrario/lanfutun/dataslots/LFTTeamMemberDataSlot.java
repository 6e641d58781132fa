/*
 * Routes team-membership commands, chosen by an op string, to handlers that each send one request
 * through the shared HttpClient and pass the outcome to the inherited dataSlotListener. Each
 * handler gets the token from the inherited getLoginToken, stops with a code 0 failure if it is
 * empty, adds the token to the params map and calls beforeExcuting. It then subscribes, forwarding
 * onFail and onSuccess with this slot as the source. The handlers differ only in which request
 * method they call, so the content of each request comes entirely from the keys the caller puts in
 * params. Unrecognised ops go to the parent class.
 */
package com.dalrario.lanfutun.dataslots;

import android.text.TextUtils;

import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

import java.util.HashMap;

public class LFTTeamMemberDataSlot extends LFTDataSlot
{
    /**
     * Two op names are kept as fields and the remaining seven are literals in excuteCommand.
     * Matching is exact, so callers must use the spellings as written, including set_mamager_role.
     */
    private String get_team_members = "get_team_members";
    private String kick_from_team = "kick_from_team";

    public LFTTeamMemberDataSlot() {
    }

    /**
     * Each recognised op reaches exactly one handler. A null params is swapped for a fresh empty
     * map before those handlers run, because each of them writes the token into it.
     */
    @Override
    public void excuteCommand(String op, HashMap<String, Object> params) {
        // the fallback to the parent receives the original (possibly null) params
        HashMap<String, Object> commandParams = params;
        if(commandParams == null)
        {
            commandParams = new HashMap<>();
        }

        if(get_team_members.equals(op))
        {
            getTeamMembersCommand(op,commandParams);
        }
        else if(kick_from_team.equals(op))
        {
            kickUserFromTeamCommand(op,commandParams);
        }
        else if("response_applying".equals(op))
        {
            responseMemberApplying(op,commandParams);
        }
        else if("response_inviting".equals(op))
        {
            responseMemberInviting(op,commandParams);
        }
        else if("set_mamager_role".equals(op))
        {
            setUserManagerRoleInTeam(op,commandParams);
        }
        else if("set_rights_need".equals(op))
        {
            setUserNeedRightInTeam(op,commandParams);
        }
        else if("set_working_state_in_team".equals(op))
        {
            setMyWorkingStateInTeam(op,commandParams);
        }
        else if("invite_user_join_team".equals(op))
        {
            inviteUserJoinTeam(op,commandParams);
        }
        else if("apply_join_team".equals(op))
        {
            applyJoinTeam(op,commandParams);
        }
        else
        {
            super.excuteCommand(op,params);
        }
    }

    /**
     * The empty-token failure is reported without any beforeExcuting call and no request starts,
     * so a listener that pairs the two callbacks must handle onFail arriving alone.
     */
    private void applyJoinTeam(String op, HashMap<String, Object> params)
    {
        String token = getLoginToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        // put overwrites any token the caller placed in params. When the caller's map was
        // non-null, the token also stays in that map after the call.
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);

        //请求
        HttpClient.getInstance().getDefault().applyToJoinTeam(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message) {
                        dataSlotListener.onFail(LFTTeamMemberDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value) {
                        dataSlotListener.onSuccess(LFTTeamMemberDataSlot.this,value);
                    }
                });
    }

    /**
     * Private like applyJoinTeam, so it is reached only through the invite_user_join_team op,
     * which guarantees that params is non-null.
     */
    private void inviteUserJoinTeam(String op, HashMap<String, Object> params)
    {
        String token = getLoginToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);

        //发出请求
        HttpClient.getInstance().getDefault().inviteUserJoinTeam(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message) {
                        dataSlotListener.onFail(LFTTeamMemberDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value) {
                        dataSlotListener.onSuccess(LFTTeamMemberDataSlot.this,value);
                    }
                });
    }

    /**
     * Public, so it can be called without going through excuteCommand. A direct caller must pass a
     * non-null map, because the null replacement happens only in excuteCommand and params.put
     * would otherwise throw NullPointerException.
     */
    public void setUserNeedRightInTeam(String op, HashMap<String, Object> params)
    {
        String token = getLoginToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);

        //发出请求
        HttpClient.getInstance().getDefault().setUserTeamNeedRights(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message) {
                        dataSlotListener.onFail(LFTTeamMemberDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value) {
                        dataSlotListener.onSuccess(LFTTeamMemberDataSlot.this,value);
                    }
                });
    }

    /**
     * Has the same non-null params requirement as the other public handlers; the role to set
     * travels only in the caller's keys.
     */
    public void setUserManagerRoleInTeam(String op, HashMap<String, Object> params)
    {
        String token = getLoginToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);

        //发出请求
        HttpClient.getInstance().getDefault().setUserTeamManagerRole(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message) {
                        dataSlotListener.onFail(LFTTeamMemberDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value) {
                        dataSlotListener.onSuccess(LFTTeamMemberDataSlot.this,value);
                    }
                });
    }

    public void responseMemberApplying(String op, HashMap<String, Object> params)
    {
        String token = getLoginToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);

        //发出请求
        HttpClient.getInstance().getDefault().responseTeamApplying(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message) {
                        dataSlotListener.onFail(LFTTeamMemberDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value) {
                        dataSlotListener.onSuccess(LFTTeamMemberDataSlot.this,value);
                    }
                });
    }

    /**
     * Reached through the response_inviting op; it differs from responseMemberApplying only in
     * calling responseTeamInviting.
     */
    public void responseMemberInviting(String op, HashMap<String, Object> params)
    {
        String token = getLoginToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);

        //发出请求
        HttpClient.getInstance().getDefault().responseTeamInviting(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message) {
                        dataSlotListener.onFail(LFTTeamMemberDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value) {
                        dataSlotListener.onSuccess(LFTTeamMemberDataSlot.this,value);
                    }
                });
    }

    /**
     * beforeExcuting receives the same map object that is then handed to kickFromTeam, so any
     * change the listener makes to it alters the request that is sent.
     */
    public void kickUserFromTeamCommand(String op, HashMap<String, Object> params)
    {
        String token = getLoginToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);

        //请求
        HttpClient.getInstance().getDefault().kickFromTeam(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message) {
                        dataSlotListener.onFail(LFTTeamMemberDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value) {
                        dataSlotListener.onSuccess(LFTTeamMemberDataSlot.this,value);
                    }
                });
    }

    /**
     * The result map from getTeamMembers goes to onSuccess unchanged; this slot neither inspects
     * nor keeps it.
     */
    public void getTeamMembersCommand(String op, HashMap<String, Object> params)
    {
        String token = getLoginToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);
        
        //请求
        HttpClient.getInstance().getDefault().getTeamMembers(params)
            .compose(new DefaultTransformer<HashMap<String,Object>>())
            .subscribe(new RxObserver<HashMap<String, Object>>() {
                @Override
                public void onFail(int code, String message) {
                    dataSlotListener.onFail(LFTTeamMemberDataSlot.this,code,message);
                }

                @Override
                public void onSuccess(HashMap<String, Object> value) {
                    dataSlotListener.onSuccess(LFTTeamMemberDataSlot.this,value);
                }
            });
    }

    /**
     * Has the same non-null params requirement as the other public handlers; the state to set
     * comes only from the caller's keys.
     */
    public void setMyWorkingStateInTeam(String op, HashMap<String, Object> params)
    {
        String token = getLoginToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您需要重新登录");
            return;
        }
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);

        //请求
        HttpClient.getInstance().getDefault().setWorkingStateInTeam(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message) {
                        dataSlotListener.onFail(LFTTeamMemberDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value) {
                        dataSlotListener.onSuccess(LFTTeamMemberDataSlot.this,value);
                    }
                });
    }
}
