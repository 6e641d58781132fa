/*
 * Page of board users, adding an array of LFTBoardUserBean to LFTPageBean.
 */
package com.dalrario.lanfutun.net.bean;

import com.dalrario.lanfutun.bean.LFTPageBean;

public class LFTBoardUserPageBean extends LFTPageBean{
    public LFTBoardUserBean[] data;
}
