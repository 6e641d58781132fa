/*
 * Holds the comment details of an employ order: a type and two reviews, each with scores, text and
 * author info.
 */
package com.dalrario.lanfutun.net.bean;

import com.google.gson.annotations.SerializedName;

public class EmployCommentDetailBean extends LFTBean {

    public int type;
    /**
     * Gson reads this field from key comment1 or, alternatively, comment_to_me.
     */
    @SerializedName(alternate = "comment_to_me", value = "comment1")
    public CommentToHeEntity comment1;
    /**
     * Gson reads this field from key comment2 or, alternatively, comment_to_he.
     */
    @SerializedName(alternate = "comment_to_he", value = "comment2")
    public CommentToHeEntity comment2;

    public static class CommentToHeEntity extends LFTBean{

        public int id;
        public int employ_id;
        public int from_uid;
        public int to_uid;
        public int quality_score;
        public int speed_score;
        public int attitude_score;
        public String comment;
        public int comment_by;
        public String created_at;
        public int type;
        public String avatar;
        public String username;
    }
}
