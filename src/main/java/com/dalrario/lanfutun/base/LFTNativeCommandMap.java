package com.dalrario.lanfutun.base;

/**
 * Implementations must accept either payload type and check which one arrived.
 */
public interface LFTNativeCommandMap {
    /**
     * @param params 此参数可能是 HashMap<String, Object> 或者 JSONObject
     */
    void onExcute(Object params);
}
