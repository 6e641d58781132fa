/*
 * Base for native commands: OnExcute(Object) dispatches on the runtime type of params to the
 * HashMap overload or the org.json JSONObject overload, both empty for subclasses to override; any
 * other type, null included, is ignored.
 */
package com.dalrario.lanfutun.base;

import java.util.HashMap;

import org.json.JSONObject;

public class LFTNativeCommand {
    public void OnExcute(HashMap<String, Object> params) {
    }

    public void onExcute(JSONObject params) {
    }

    public void OnExcute(Object params) {
        if (params instanceof HashMap) {
            this.OnExcute((HashMap<String, Object>) params);
        } else if(params instanceof JSONObject){
            this.onExcute((JSONObject) params);
        }
    }
}
