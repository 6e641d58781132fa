/*
 * Data slot that handles only the "upload_attachment" command. It sends the login token, a group
 * name and one file as a multipart form through HttpClient, then relays the response map or the
 * failure to the listener. Any other command falls back to the base class, which only logs it.
 */
package com.dalrario.lanfutun.dataslots;

import android.text.TextUtils;

import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LFTAttachmentDataSlot extends LFTDataSlot {
    @Override
    public void excuteCommand(String command, HashMap<String, Object> params) {
        // A null params becomes an empty map, so the getOrDefault calls below never run on null.
        if(params == null){
            params = new HashMap<>();
        }
        if("upload_attachment".equals(command)){
            uploadAttachement(command,params);
        }else{
            super.excuteCommand(command, params);
        }
    }

    private void uploadAttachement(String command,HashMap<String,Object> params){
        String token = getLoginToken();
        // Without a token, the listener gets onFail with code 0 and no beforeExcuting call first.
        if(TextUtils.isEmpty(token)){
            dataSlotListener.onFail(this,0,"您未登录");
            return;
        }
        dataSlotListener.beforeExcuting(this,command,params);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("token",token);
        // A missing group defaults to "user"; a value that is not a String throws
        // ClassCastException at this cast.
        String group = (String) params.getOrDefault("group","user");
        builder.addFormDataPart("group",group);
        String filePath = (String) params.getOrDefault("file","");
        File file = new File(filePath);
        // The media type is image/jpg for every file, whatever its real format.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpg"),file);
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file",file.getName(),body);

        MultipartBody multipartBody = builder.build();
        HttpClient.getInstance().getDefault().uploadAttachmentEx(multipartBody).compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message) {
                        dataSlotListener.onFail(LFTAttachmentDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> result) {
                        dataSlotListener.onSuccess(LFTAttachmentDataSlot.this,result);
                    }
                });
    }
}
