package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * A named value of the business, grouped with the others of the same type.
 */
public class Variables {

    @SerializedName("type")
    private String type;

    @SerializedName("name")
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
