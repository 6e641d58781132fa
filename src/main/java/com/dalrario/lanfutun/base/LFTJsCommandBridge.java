/*
 * Turns a JSON command string into an object holding a command name, parameters and the names of
 * success and fail callback functions, and builds JavaScript call strings that invoke those
 * callbacks. parse turns nested JSON objects into HashMaps, so params arrives as plain maps. The
 * create methods wrap their payload in single quotes after escapeJsString has escaped it.
 */
package com.dalrario.lanfutun.base;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.Serializable;
import java.util.HashMap;

public class LFTJsCommandBridge {
    public String success;
    public String fail;
    public String name;
    public Object params;

    /**
     * Returns null when fastjson yields no map; a missing success, fail or name becomes an empty
     * string and a missing params becomes null, while a non-string value under those three keys
     * makes the cast throw.
     */
    public static LFTJsCommandBridge parse(String jsonString) {
        HashMap<String, Object> hashMap = JSON.parseObject(jsonString, new TypeReference<HashMap<String, Object>>() {
        });
        if (hashMap == null) return null;
        deepParse(hashMap);
        LFTJsCommandBridge bridge = new LFTJsCommandBridge();
        bridge.success = (String) hashMap.getOrDefault("success", "");
        bridge.fail = (String) hashMap.getOrDefault("fail", "");
        bridge.name = (String) hashMap.getOrDefault("name", "");
        bridge.params = hashMap.getOrDefault("params", null);
        return bridge;
    }

    /**
     * Replaces each JSONObject value with a HashMap built from its JSON text, recursing first so
     * objects at any depth become maps; arrays are left as they are.
     */
    private static void deepParse(HashMap<String, Object> hashMap) {
        if (hashMap == null) return;
        for (String key : hashMap.keySet()) {
            Object o = hashMap.getOrDefault(key, null);
            if (o != null && o instanceof JSONObject) {
                HashMap<String, Object> temp = JSON.parseObject(((JSONObject) o).toJSONString(), new TypeReference<HashMap<String, Object>>() {
                });
                deepParse(temp);
                // Overwriting the value of an existing key during the key loop is not a structural
                // change, so the iteration is not disturbed.
                hashMap.put(key, temp);
            }
        }
    }

    public String createSuccessCallbackString(Serializable serializable) {
        if (this.success == null || this.success.isEmpty()) {
            Log.e("lanfutun", "success is empty");
            return null;
        }
        else{
            // Keeps null map values and writes null strings as empty before escaping; for example,
            // success cb and an object {a:1} give cb('{\"a\":1}').
            return this.success + "('" + escapeJsString(JSON.toJSONString(serializable, new SerializerFeature[]{SerializerFeature.WriteMapNullValue, SerializerFeature.WriteNullStringAsEmpty})) + "')";
        }
    }

    /**
     * Same as the overload above, but the text is escaped as given, with no serialization.
     */
    public String createSuccessCallbackString(String responseText){
        if (this.success == null || this.success.isEmpty()) {
            Log.e("lanfutun", "success is empty");
            return null;
        }
        else{
            return this.success + "('" + escapeJsString(responseText) + "')";
        }
    }

    /**
     * Logs and returns null when no fail callback name was supplied.
     */
    public String createFailCallbackString(String responseText){
        if (this.fail == null || this.fail.isEmpty()) {
            Log.e("lanfutun", "fail is empty");
            return null;
        }
        else{
            return this.fail + "('" + escapeJsString(responseText) + "')";
        }
    }

    /**
     * Escapes text for a single-quoted JavaScript literal; null becomes the bare word null, so a
     * caller produces cb('null').
     */
    private static String escapeJsString(String text) {
        if (text == null) return "null";
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Angle brackets become hex escapes, so the literal can never contain a closing
                // script tag when embedded in HTML.
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
