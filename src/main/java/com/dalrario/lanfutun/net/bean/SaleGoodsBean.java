/*
 * Page of sale goods orders with pagination counters and order entries.
 */
package com.dalrario.lanfutun.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SaleGoodsBean extends LFTBean{

    public int current_page;
    public int from;
    public int last_page;
    public int per_page;
    public int to;
    public int total;
    /**
     * Initialized to an empty list, so it is non-null even when data is absent.
     */
    public ArrayList<DataEntity> data =new ArrayList<>();


    public static class DataEntity extends LFTBean{

        public int id;
        public int employer_uid;
        public String status;
        public String cash;
        public String title;
        public String created_at;
        public String user_name;
        /**
         * Gson fills this from key avatar or, alternatively, img.
         */
        @SerializedName(alternate = "img", value = "avatar")
        public String avatar;

        public int status_num;
        public int employee_num;
        public int employ_type;
        /**
         * Nested user detail object, left null unless the JSON supplies a matching key.
         */
        public EmployUserDetailBean employUserDetailBean;

    }
}
