package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

/**
 * Price of a listing location at a price level; no screen reads its fields.
 */
public class PriceBean extends LFTBean {
}
