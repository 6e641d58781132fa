/*
 * Holds the user record returned by registration, including salt, mobile, codes, status, source
 * and dates.
 */
package com.dalrario.lanfutun.net.bean;

public class RegisterBean extends LFTBean{

    public int id;
    public String name;
    public String salt;
    public String mobile;
    public String alternate_password;
    public String validation_code;
    public int status;
    public String created_at;
    public String updated_at;
    public String source;
    public String overdue_date;

}
