package com.dalrario.lanfutun.bean;

/**
 * A city or district row of the local database (FinalDb, key id); cid is the server's id and upid
 * its parent's.
 */
public class CityBean {
    private int id;
    /**
     * upid holds the parent's cid, not its local id, so a parent is found by cid.
     */
    private int upid;
    private int cid;
    private String name;

    public int getUpid() {
        return upid;
    }

    public void setUpid(int upid) {
        this.upid = upid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
