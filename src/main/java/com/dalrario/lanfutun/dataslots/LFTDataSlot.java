/*
 * Base for command-driven data sources. Subclasses override excuteCommand, match the command name,
 * and report through dataSlotListener, calling beforeExcuting before starting a request and then
 * onSuccess or onFail. Unmatched commands reach the base version, which logs an error naming the
 * slot and the command.
 */
package com.dalrario.lanfutun.dataslots;

import android.util.Log;

import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.util.HashMap;

public class LFTDataSlot {
    /**
     * Subclasses call it without a null check, so it must be set before excuteCommand runs.
     */
    public DataSlotListener dataSlotListener;
    private HashMap<String,Object> initParams;

    public HashMap<String, Object> getInitParams() {
        return initParams;
    }

    public void setInitParams(HashMap<String, Object> initParams) {
        this.initParams = initParams;
    }

    private String slotName;

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public static interface DataSlotListener {
        public void beforeExcuting(LFTDataSlot dataSlot, String command,HashMap<String,Object> params);
        public void onSuccess(LFTDataSlot dataSlot,HashMap<String,Object> result);
        public void onFail(LFTDataSlot dataSlot, int errorCode, String message);
    }

    public String getLoginToken(){
        String token = LFTUserUtils.getInstance().getToken();
        return token;
    }

    public void excuteCommand(String command, HashMap<String,Object> params){
        Log.e("lanfutun",getSlotName() + "中未实现" + command + "命令");
    }
}
