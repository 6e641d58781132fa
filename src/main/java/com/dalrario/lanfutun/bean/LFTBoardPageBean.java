/*
 * Paging bean whose data field holds one page of LFTBoardBean entries beside the inherited paging
 * counters.
 */
package com.dalrario.lanfutun.bean;

public class LFTBoardPageBean extends LFTPageBean {
    public LFTBoardBean[] data;
}
