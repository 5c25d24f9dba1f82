package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * A named link of a shipment, offered in the details menu.
 */
public class ShipmentLinks {

    @SerializedName("name")
    private String name;

    @SerializedName("link")
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
