/*
 * Data slot that answers only "get_quick_services". It requests the quick-type services from
 * HttpClient's default service and passes the response map, or the failure code and message, to
 * the listener. Other commands fall through to the base logger.
 */
package com.dalrario.lanfutun.dataslots;

import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

import java.util.HashMap;

public class LFTServiceDataSlot extends LFTDataSlot {
    @Override
    public void excuteCommand(String command, HashMap<String, Object> params) {
        if(params == null){
            params = new HashMap<>();
        }
        if("get_quick_services".equals(command)){
            getQuickServices(command,params);
        }else{
            super.excuteCommand(command, params);
        }
    }

    private void getQuickServices(String command,HashMap<String,Object> params){
        // Unlike the attachment upload, no login token is checked here, so beforeExcuting is
        // always signalled before the request.
        dataSlotListener.beforeExcuting(this,command,params);
        HttpClient.getInstance().getDefault().getQuictTypeServices().compose(new DefaultTransformer<>())
                .subscribe(new RxObserver<HashMap<String, Object>>() {
                    @Override
                    public void onFail(int code, String message) {
                        dataSlotListener.onFail(LFTServiceDataSlot.this,code,message);
                    }

                    @Override
                    public void onSuccess(HashMap<String, Object> result) {
                        dataSlotListener.onSuccess(LFTServiceDataSlot.this,result);
                    }
                });
    }
}
