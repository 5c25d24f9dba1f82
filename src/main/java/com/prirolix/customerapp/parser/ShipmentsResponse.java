/*
 * Gson model whose only field takes the top-level shipments array; the field is package-private,
 * and a missing key leaves it null.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShipmentsResponse {
    @SerializedName("shipments")
    ArrayList<Shipments> shipmentsList;

    public ArrayList<Shipments> getShipmentsList() {
        return shipmentsList;
    }

    public void setShipmentsList(ArrayList<Shipments> shipmentsList) {
        this.shipmentsList = shipmentsList;
    }
}
