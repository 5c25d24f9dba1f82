/*
 * Gson model for the object under Response's data key; each field is filled from the key named in
 * its annotation, and missing keys leave fields null.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data {

    @SerializedName("addresses")
    private ArrayList<SimpleAddress> addresses;

    /**
     * Package-private, unlike the other fields; Gson still fills it by reflection, and classes in
     * this package can reach it directly.
     */
    @SerializedName("shipments")
    ArrayList<Shipments> shipmentsList;

    /**
     * Filled from the singular key shipment, separate from shipmentsList; a payload may fill
     * either, both or neither.
     */
    @SerializedName("shipment")
    private Shipments shipments;

    @SerializedName("notifications")
    private ArrayList<Notifications> notificationList;

    public ArrayList<SimpleAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(ArrayList<SimpleAddress> addresses) {
        this.addresses = addresses;
    }

    public ArrayList<Shipments> getShipmentsList() {
        return shipmentsList;
    }

    public void setShipmentsList(ArrayList<Shipments> shipmentsList) {
        this.shipmentsList = shipmentsList;
    }

    public Shipments getShipments() {
        return shipments;
    }

    public void setShipments(Shipments shipments) {
        this.shipments = shipments;
    }

    public ArrayList<Notifications> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(ArrayList<Notifications> notificationList) {
        this.notificationList = notificationList;
    }
}
