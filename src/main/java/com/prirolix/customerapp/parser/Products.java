package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * A product of a shipment. The numbers are kept as the text the server sends, so a JSON
 * number or string both read.
 */
public class Products {

    @SerializedName("name")
    private String name;

    @SerializedName("weight")
    private String weight;

    @SerializedName("scale")
    private String scale;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("price")
    private String price;

    public String getName() {
        return name;
    }

    public String getWeight() {
        return weight;
    }

    public String getScale() {
        return scale;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
