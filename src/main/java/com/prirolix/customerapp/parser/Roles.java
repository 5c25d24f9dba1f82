package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * Which roles may use the app: 1 allows the role.
 */
public class Roles {

    @SerializedName("customer")
    private int customer;

    @SerializedName("driver")
    private int driver;

    public int getCustomer() {
        return customer;
    }

    public int getDriver() {
        return driver;
    }
}
