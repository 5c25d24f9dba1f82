package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A receiving address of the business. The address text may hold HTML. Serializable so a
 * list of them can travel in a Bundle.
 */
public class SimpleAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String title;

    @SerializedName("address")
    private String address;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
