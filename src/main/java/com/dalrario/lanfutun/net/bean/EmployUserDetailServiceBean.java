/*
 * Holds an employ service's title, description and its list of attached files.
 */
package com.dalrario.lanfutun.net.bean;

import java.util.List;

public class EmployUserDetailServiceBean extends LFTBean{

    public String title;
    public String desc;

    public List<EmployAttBean> employ_att;

    /**
     * One attached file: storage disk, name, type, size, uploader id and URL.
     */
    public static class EmployAttBean extends LFTBean{

        public int id;
        public String created_at;
        public int status;
        public String disk;
        public String name;
        public String type;
        public int size;
        public int user_id;
        public String url;

    }
}
