/*
 * Holds four strings that Gson reads from a pre_alert object, which Shipments keeps as its
 * preAlert field. There are no setters, so the values change only through Gson, and any key the
 * server leaves out reads as null.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * Purchase information of a pre-alert shipment.
 */
public class PreAlert {

    @SerializedName("vendor_name")
    private String vendorName;

    @SerializedName("courier_name")
    private String courierName;

    @SerializedName("courier_tracking_no")
    private String courierTrackingNo;

    @SerializedName("purchase_date")
    private String purchaseDate;

    public String getVendorName() {
        return vendorName;
    }

    public String getCourierName() {
        return courierName;
    }

    public String getCourierTrackingNo() {
        return courierTrackingNo;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }
}
