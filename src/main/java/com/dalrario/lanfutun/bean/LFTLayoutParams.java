/*
 * Bean passing one layout value, the status bar height, as an int.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTLayoutParams extends LFTBean {
        public int statusbarheight;// 状态栏高度
}
