package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

import java.util.ArrayList;

/**
 * Prices of a listing location at a price level; the buy screen sends the chosen one's index as
 * priceindex.
 */
public class PriceBean extends LFTBean {
    /**
     * Keep the order as received, because the chosen entry is sent back by its index.
     */
    public ArrayList<PriceItem> prices;

    public static class PriceItem extends LFTBean {
        public String title;
        public double price;
    }
}
