/*
 * Decodes a UTF-8 JSON price-enquiry message into an LFTEnquiryPriceBean. Seller, goods and
 * request identifiers, names, detail text and a price are copied key by key onto the bean through
 * its setters.
 */
package com.dalrario.lanfutun.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrario.lanfutun.bean.LFTEnquiryPriceBean;

public class LFTEnquiryPriceMessageContent {
    /**
     * Created eagerly, so callers get a non-null bean even from the no-argument constructor or
     * after a failed parse.
     */
    public LFTEnquiryPriceBean dataBean = new LFTEnquiryPriceBean();

    public LFTEnquiryPriceMessageContent() {
    }

    /**
     * Each setter runs only if its key exists, leaving other bean values untouched. Any exception
     * stops parsing at that point and is ignored, so keys before the failure stay set and later
     * ones do not.
     */
    public LFTEnquiryPriceMessageContent(byte[] data) {
        try {
            JSONObject jsonObject = JSON.parseObject(new String(data, "UTF-8"));

            if (jsonObject.containsKey("sellerid")){
                dataBean.setSellerid(jsonObject.getIntValue("sellerid"));
            }
            if (jsonObject.containsKey("sellername")){
                dataBean.setSellername(jsonObject.getString("sellername"));
            }
            if (jsonObject.containsKey("price")){
                // Read with fastjson's getFloat, which returns a boxed Float rather than a
                // primitive.
                dataBean.setPrice(jsonObject.getFloat("price"));
            }
            if (jsonObject.containsKey("goodsid")){
                dataBean.setGoodsid(jsonObject.getIntValue("goodsid"));
            }
            if (jsonObject.containsKey("goodsname")){
                dataBean.setGoodsname(jsonObject.getString("goodsname"));
            }
            if (jsonObject.containsKey("goodsdetail")){
                dataBean.setGoodsdetail(jsonObject.getString("goodsdetail"));
            }
            if (jsonObject.containsKey("requestid")){
                dataBean.setRequestid(jsonObject.getIntValue("requestid"));
            }
        } catch (Exception e) {
        }
    }
}
