/*
 * Holds one board member entry: ids, star count, names, mobile and timestamps.
 */
package com.dalrario.lanfutun.net.bean;

public class LFTBoardUserBean extends LFTBean{

    public int id;
    public int uid;
    public int star;
    public String realname;
    public String nickname;
    public String mobile;
    public String updated_at;
    public String created_at;
    public int boardid;


}
