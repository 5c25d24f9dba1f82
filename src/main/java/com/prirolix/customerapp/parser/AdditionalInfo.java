package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * A titled extra value of a shipment or an invoice. The value may hold HTML.
 */
public class AdditionalInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
