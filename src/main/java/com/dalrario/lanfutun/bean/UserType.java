package com.dalrario.lanfutun.bean;

/**
 * The user's chosen role, kept in one row of the local database (FinalDb, key id).
 */
public class UserType {
    private int id;
    /**
     * The role sits in a single row, so change it by updating that row rather than inserting
     * another.
     */
    private int userType;

    public int getId() {
        return id;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
