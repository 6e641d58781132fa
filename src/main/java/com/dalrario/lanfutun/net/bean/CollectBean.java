/*
 * Holds one collect record linking a user id to a shop id.
 */
package com.dalrario.lanfutun.net.bean;

public class CollectBean extends LFTBean{

    public int id;
    public int uid;
    public String shop_id;
    public String created_at;


}
