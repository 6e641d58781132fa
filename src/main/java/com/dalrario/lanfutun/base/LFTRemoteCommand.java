/*
 * Parses a command message with org.json into a command name, success and fail callback names and
 * an optional params object, then builds JavaScript call strings that pass an escaped,
 * single-quoted argument to the chosen callback. params stays an org.json JSONObject rather than a
 * map. The create methods read the callback names that parse fills in, so a command must come from
 * parse to yield callbacks.
 */
package com.dalrario.lanfutun.base;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LFTRemoteCommand {
    public String name;

    protected String successCallback;

    protected String failCallback;

    public JSONObject jsonParamsObject;

    /**
     * Logs and returns null for null or empty input or for text org.json cannot parse; optString
     * turns a missing key into an empty string, so after a successful parse the callback names are
     * never null.
     */
    public static LFTRemoteCommand parse(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            Log.e("lanfutun", "JsonString is empty");
            return null;
        }
        try {
            LFTRemoteCommand command = new LFTRemoteCommand();
            JSONObject jsonObject = new JSONObject(jsonString);

            command.name = jsonObject.optString("name");
            command.successCallback = jsonObject.optString("success");
            command.failCallback = jsonObject.optString("fail");

            // params is read back as text and reparsed; the check skips a missing key, which gives
            // an empty string, and a JSON null, which optString renders as null, leaving
            // jsonParamsObject null in both cases.
            String paramsText = jsonObject.optString("params");
            if (!TextUtils.isEmpty(paramsText) && !"null".equals(paramsText)) {
                // A params value that is not an object, such as an array or the number 5, makes
                // this constructor throw, so the whole parse returns null.
                command.jsonParamsObject = new JSONObject(paramsText);
            }

            return command;
        } catch (JSONException e) {
            Log.e("lanfutun", e.getMessage().toString());
        }
        return null;
    }

    public String createSuccessCallbackString(Serializable serializable) {
        if (this.successCallback == null || this.successCallback.isEmpty()) {
            Log.e("lanfutun", "success is empty");
            return null;
        }
        else{
            // Null map values are kept and null strings written as empty before escaping, so the
            // callback receives a single-quoted JSON text.
            return this.successCallback + "('" + escapeJsString(JSON.toJSONString(serializable, new SerializerFeature[]{SerializerFeature.WriteMapNullValue, SerializerFeature.WriteNullStringAsEmpty})) + "')";
        }
    }

    /**
     * Escapes the given text directly, without serialization.
     */
    public String createSuccessCallbackString(String responseText){
        if (this.successCallback == null || this.successCallback.isEmpty()) {
            Log.e("lanfutun", "success is empty");
            return null;
        }
        else{
            return this.successCallback + "('" + escapeJsString(responseText) + "')";
        }
    }

    /**
     * Logs and returns null when the message had no fail name.
     */
    public String createFailCallbackString(String responseText){
        if (this.failCallback == null || this.failCallback.isEmpty()) {
            Log.e("lanfutun", "fail is empty");
            return null;
        }
        else{
            return this.failCallback + "('" + escapeJsString(responseText) + "')";
        }
    }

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
