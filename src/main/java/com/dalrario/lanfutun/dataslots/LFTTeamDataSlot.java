/*
 * Routes team-level commands, chosen by an op string, to handlers that each send one request
 * through the shared HttpClient and report back through the inherited dataSlotListener. Every
 * handler runs the same steps in order: read the login token, fail with code 0 and return if it is
 * empty, copy the token into the params map, call beforeExcuting, then subscribe to the request.
 * The subscription forwards failure or success to the listener with this slot as the source. Team
 * creation differs by sending the params as a multipart form that may include an image file. The
 * current-team lookup differs by adding a team id taken from the slot's init params. Ops it does
 * not recognise are passed to the parent class.
 */
package com.dalrario.lanfutun.dataslots;

import android.text.TextUtils;

import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LFTTeamDataSlot extends LFTDataSlot
{
    /**
     * Op names compared against the op argument in excuteCommand; the other ops are matched
     * against string literals there instead. Changing these values changes which op strings
     * callers must send.
     */
    private String request_myteam_page_data = "request_myteam_page_data";
    private String get_current_team = "get_current_team";

    public LFTTeamDataSlot()
    {

    }

    /**
     * Matching uses equals on the known name, so a null op does not throw and falls through to the
     * parent. A null params is replaced with an empty map before dispatch, and the parent receives
     * that same new map for unknown ops, so every handler gets a map it can write into.
     */
    @Override
    public void excuteCommand(String op, HashMap<String, Object> params)
    {
        if(params == null)
        {
            params = new HashMap<>();
        }

        if(request_myteam_page_data.equals(op))
        {
            onRequestMyTeamPageDataCommand(op,params);
        }
        else if(get_current_team.equals(op))
        {
            getCurrentTeamCommand(op,params);
        }
        else if("update_introduce".equals(op))
        {
            updateTeamIntroduce(op,params);
        }
        else if("transfer_team".equals(op))
        {
            transferTeamToUser(op,params);
        }
        else if("find_team".equals(op))
        {
            findTeamsCommand(op,params);
        }
        else if("create_team".equals(op))
        {
            buildTeam(op,params);
        }
        else if("get_managers_with_need_rights".equals(op))
        {
            getManagersWithNeedRights(op,params);
        }
        else
        {
            super.excuteCommand(op,params);
        }
    }

    /**
     * This handler reads the token through the inherited getLoginToken, whereas the other handlers
     * in this class read it from LFTUserUtils directly.
     */
    private void getManagersWithNeedRights(String op, HashMap<String, Object> params)
    {
        String token = getLoginToken();
        // The not-logged-in failure is reported before beforeExcuting and no request is made, so a
        // listener can receive onFail without a matching beforeExcuting call.
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        // When the caller passed a non-null map, put writes into the caller's own map and replaces
        // any token entry it already held, so the caller sees the token after the call.
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this, op, params);

        //请求
        HttpClient.getInstance().getDefault().getTeamNeedManagers(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>()
                {
                    @Override
                    public void onFail(int code, String message)
                    {
                        dataSlotListener.onFail(LFTTeamDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value)
                    {
                        dataSlotListener.onSuccess(LFTTeamDataSlot.this,value);
                    }
                });
    }

    /**
     * Sends team creation as a multipart form rather than passing the map, because the request may
     * carry a licence image file. The token is put into params before the loop, so it goes out as
     * an ordinary form field alongside the other entries.
     */
    private void buildTeam(String op, HashMap<String, Object> params)
    {
        String token = LFTUserUtils.getInstance().getToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }

        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this, op, params);

        //创建上传Body的Builder
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM gives the body the multipart/form-data content type used for form uploads with
        // files.
        builder.setType(MultipartBody.FORM);
        //为Builder增加参数
        Set<String> paramsKey = params.keySet();
        // Parts are added in HashMap iteration order, which is not insertion order, so the order
        // of parts in the body is not fixed.
        Iterator<String> paramsIterator = paramsKey.iterator();
        while(paramsIterator.hasNext())
        {
            //参数key
            String key = paramsIterator.next();
            //参数value
            String value = params.get(key) == null ? "" : params.get(key)+"";
            //跳过空的参数
            if(TextUtils.isEmpty(value))
            {
                // Only a missing value or an empty string is skipped here. Values are turned into
                // text first, so for example the number 0 becomes "0" and is still sent.
                continue;
            }

            // The teamlicense value is treated as a local file path. For a value such as
            // /sdcard/a.png, the part is named teamlicense with file name a.png and type image/jpg
            // whatever the extension. OkHttp reads the file when the body is written, not at this
            // point.
            if("teamlicense".equals(key))
            {
                File file = new File(value);
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                builder.addFormDataPart("teamlicense", file.getName(), fileBody);
            }
            else
            {
                builder.addFormDataPart(key,value);
            }
        }

        //创建该上传的Body
        MultipartBody body = builder.build();

        //上传请求
        HttpClient.getInstance().getDefault().buildTeam(body)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>()
                {
                    @Override
                    public void onFail(int code, String message)
                    {
                        dataSlotListener.onFail(LFTTeamDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value)
                    {
                        dataSlotListener.onSuccess(LFTTeamDataSlot.this,value);
                    }
                });
    }

    /**
     * Searches with the caller's params plus the token; the filter keys are passed through without
     * any checking here.
     */
    private void findTeamsCommand(String op, HashMap<String, Object> params)
    {
        String token = LFTUserUtils.getInstance().getToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }

        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this, op, params);

        HttpClient.getInstance().getDefault().findTeams(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>()
                {
                    @Override
                    public void onFail(int code, String message)
                    {
                        dataSlotListener.onFail(LFTTeamDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value)
                    {
                        dataSlotListener.onSuccess(LFTTeamDataSlot.this,value);
                    }
                });
    }

    /**
     * Sends the caller's params plus the token unchanged, so which team and which user are
     * involved is decided entirely by the keys the caller supplies.
     */
    private void transferTeamToUser(String op, HashMap<String, Object> params)
    {
        String token = LFTUserUtils.getInstance().getToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }

        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this, op, params);

        HttpClient.getInstance().getDefault().transferTeam(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>()
                {
                    @Override
                    public void onFail(int code, String message)
                    {
                        dataSlotListener.onFail(LFTTeamDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value)
                    {
                        dataSlotListener.onSuccess(LFTTeamDataSlot.this,value);
                    }
                });
    }

    private void getCurrentTeamCommand(String op, HashMap<String, Object> params) {
        String token = LFTUserUtils.getInstance().getToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        params.put("token",token);
        // The teamid from the slot's init params overrides any teamid the caller passed, and it is
        // always sent as a string. An init value 12 becomes "12" and a missing key becomes "". A
        // key mapped to null becomes "null", because getOrDefault uses the default only when the
        // key is absent. When getInitParams returns null, the caller's own teamid, if any, is left
        // as it is.
        HashMap<String,Object> allParams = getInitParams();
        if(allParams != null)
        {
            params.put("teamid", "" + allParams.getOrDefault("teamid",""));
        }

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);

        //请求
        HttpClient.getInstance().getDefault().getTeamAndMemberInfoOfUser(params)
            .compose(new DefaultTransformer<HashMap<String,Object>>())
            .subscribe(new RxObserver<HashMap<String, Object>>() {
                @Override
                public void onFail(int code, String message)
                {
                    dataSlotListener.onFail(LFTTeamDataSlot.this,code,message);
                }

                @Override
                public void onSuccess(HashMap<String, Object> value)
                {
                    dataSlotListener.onSuccess(LFTTeamDataSlot.this,value);
                }
            });
    }

    /**
     * Follows the shared handler flow, with no parameters added beyond the token.
     */
    private void onRequestMyTeamPageDataCommand(String op, HashMap<String, Object> params) {
        String token = LFTUserUtils.getInstance().getToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this,op,params);

        //请求
        HttpClient.getInstance().getDefault().getMyTeamPageDataMap(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message)
                    {
                        dataSlotListener.onFail(LFTTeamDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value)
                    {
                        dataSlotListener.onSuccess(LFTTeamDataSlot.this,value);
                    }
                });
    }

    private void updateTeamIntroduce(String op, HashMap<String, Object> params)
    {
        String token = LFTUserUtils.getInstance().getToken();
        if(TextUtils.isEmpty(token))
        {
            dataSlotListener.onFail(this, 0, "您未登录");
            return;
        }
        params.put("token",token);

        //回调before请求
        dataSlotListener.beforeExcuting(this, op, params);

        //请求
        HttpClient.getInstance().getDefault().updateTeamIntroduce(params)
                .compose(new DefaultTransformer<HashMap<String,Object>>())
                .subscribe(new RxObserver<HashMap<String, Object>>()
                {
                    @Override
                    public void onFail(int code, String message)
                    {
                        dataSlotListener.onFail(LFTTeamDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> value)
                    {
                        dataSlotListener.onSuccess(LFTTeamDataSlot.this,value);
                    }
                });
    }

}
