/*
 * Bean for a board entry with int id, type, isjoined and usercount, title and content, creator id,
 * names and avatar, and begin, end and creation times kept as strings.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTBean;

public class LFTBoardBean extends LFTBean {
    public int id;
    public int type;
    public String title;
    public String content;
    public int isjoined;
    public String realname;
    public int usercount;
    public String end_at;
    public String nickname;
    public String avatar;
    public int created_by;
    public String created_at;
    public String begin_at;
}
