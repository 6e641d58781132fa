/*
 * Holds an uploaded file's ids, disk, name, type, URL, size, status and creation time.
 */
package com.dalrario.lanfutun.net.bean;

public class UploadFileBean extends LFTBean{

    public int id;
    public int user_id;
    public String disk = "";
    public String name = "";
    public String type = "";
    public String url = "";
    public int size;
    public int status;
    public String created_at = "";
}
