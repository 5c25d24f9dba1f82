package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * A notification of the user. createdDate is "yyyy-MM-dd HH:mm:ss".
 */
public class Notifications {

    @SerializedName("message")
    private String message;

    @SerializedName("created_at")
    private String createdDate;

    public String getMessage() {
        return message;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
