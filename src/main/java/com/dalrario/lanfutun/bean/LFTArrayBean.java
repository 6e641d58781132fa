/*
 * Generic bean wrapping a plain array of T in its public datas field.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTArrayBean<T> extends LFTBean {
    public T[] datas;
}
