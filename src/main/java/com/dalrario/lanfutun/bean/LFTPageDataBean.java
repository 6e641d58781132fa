/*
 * Generic paging bean adding a data array of T to the inherited page counters.
 */
package com.dalrario.lanfutun.bean;

public class LFTPageDataBean<T> extends LFTPageBean {
    public T[] data;
}
