package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a new shipment or pre-alert: the id of the shipment created.
 */
public class AddRequestResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("shipment_id")
    private int shipmentId;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getShipmentId() {
        return shipmentId;
    }
}
