package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * One branch of the business. It is only stored, as JSON, so it has no accessors.
 */
public class Branches {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;
}
