package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * A file of a shipment. fullURL is relative to Constants.BASE_IMAGE_URL.
 */
public class Attachments {

    @SerializedName("file_name")
    private String fileName;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("full_url")
    private String fullURL;

    public String getFileName() {
        return fileName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFullURL() {
        return fullURL;
    }
}
