/*
 * Generic bean wrapping an ArrayList of T in data, with no paging fields.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

import java.util.ArrayList;

public class LFTNonpageDataBean<T> extends LFTBean {
    public ArrayList<T> data;
}
