/*
 * Holds the logged-in user as one database row keyed by id, which has a getter but no setter. Six
 * fields (email, image, imPass, oauthid, type, sex) have only setters, so they are written but
 * cannot be read back through this class; uid, userName, passWord and token have both.
 */
package com.dalrario.lanfutun.bean;

/**
 * The logged-in user as the legacy layer stores it in the local database (FinalDb, key id).
 */
public class UserBean {
    private int id;
    /**
     * A String here, unlike the int uid of the profile beans.
     */
    private String uid;
    private String userName;
    private String passWord;
    private String email;
    private String token;
    private String image;
    private String imPass;
    private String oauthid;
    private String type;
    private String sex;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImPass(String imPass) {
        this.imPass = imPass;
    }

    public void setOauthid(String oauthid) {
        this.oauthid = oauthid;
    }

    // One of weibo, qq or weixinweb for a third-party login.
    public void setType(String type) {
        this.type = type;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
