package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * One kind of identity document. It is only carried along, so it has no accessors.
 */
public class IdentityTypes {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;
}
