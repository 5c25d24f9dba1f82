/*
 * Gson fills the four strings from one entry of a shipment's statuses array, which Shipments keeps
 * in array order as shipmentStatuses; updateAt comes from the updated_at key.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * One step of a shipment's timeline.
 */
public class ShipmentStatus {

    @SerializedName("updated_at")
    private String updateAt;

    @SerializedName("location")
    private String location;

    @SerializedName("status")
    private String status;

    @SerializedName("remarks")
    private String remarks;

    public String getUpdateAt() {
        return updateAt;
    }

    public String getLocation() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }
}
