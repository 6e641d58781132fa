/*
 * Holds a submitted work record together with its attached files.
 */
package com.dalrario.lanfutun.net.bean;

import java.util.List;

public class EmployWorkContentBean extends LFTBean{


    public WorkBean work;

    /**
     * Reuses the attachment type from EmployUserDetailServiceBean.
     */
    public List<EmployUserDetailServiceBean.EmployAttBean> work_att;

    public static class WorkBean extends LFTBean{

        public int id;
        public int employ_id;
        public int uid;
        public String type;
        public String desc;
        public int status;
        public String created_at;


    }
}
