package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a shipment. createdAt is "yyyy-MM-dd HH:mm:ss".
 */
public class Comments {

    @SerializedName("user_id")
    private int userId;

    @SerializedName("comment")
    private String comment;

    @SerializedName("created_at")
    private String createdAt;

    public int getUserId() {
        return userId;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
