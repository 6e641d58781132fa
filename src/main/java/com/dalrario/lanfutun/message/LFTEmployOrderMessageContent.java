/*
 * Decodes a UTF-8 JSON message payload into an order id, title, employer id and comment. The
 * no-argument constructor leaves every field at its Java default.
 */
package com.dalrario.lanfutun.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class LFTEmployOrderMessageContent{

    public int orderid;
    public String title;
    public int employerid;
    public String comment;

    public LFTEmployOrderMessageContent(){}

    /**
     * Each key is copied only when present, so absent keys keep their defaults (0 or null). Any
     * exception while decoding or reading is swallowed, which can leave the object partly filled.
     */
    public LFTEmployOrderMessageContent(byte[] data) {
        try {
            JSONObject jsonObject = JSON.parseObject(new String(data, "UTF-8"));
            if (jsonObject.containsKey("title")){
                title = jsonObject.getString("title");
            }
            if (jsonObject.containsKey("employerid")){
                employerid = jsonObject.getIntValue("employerid");
            }
            if (jsonObject.containsKey("orderid")){
                orderid = jsonObject.getIntValue("orderid");
            }
            if (jsonObject.containsKey("comment")){
                comment = jsonObject.getString("comment");
            }
        }catch (Exception ignored){
        }
    }
}
