/*
 * Gson builds one shipment from a JSON object by matching each @SerializedName key to its field,
 * and the getters return those values unchanged. Besides the flat sender and receiver address
 * strings, it nests lists of ShipmentStatus, AdditionalInfo, ShipmentLinks, Comments, Attachments
 * and Products, plus one PreAlert object, each filled from its own JSON array or object. Invoices
 * holds its shipments as a list of this type. Keys the server leaves out stay at the Java
 * defaults: 0 for id, and null for each string, each list and the pre-alert, so readers must check
 * for null before use.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A shipment. trackingNo stays null until one is assigned. Weight and freight are kept as the
 * text the server sends. Plain fields only, so Gson can also write it back out.
 */
public class Shipments {

    /**
     * The only int field; a shipment JSON without id reads as 0.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("vendor_name")
    private String vendorname;

    @SerializedName("courier_name")
    private String couriername;

    @SerializedName("reference_no")
    private String referenceNo;

    @SerializedName("tracking_no")
    private String trackingNo;

    @SerializedName("status")
    private String status;

    @SerializedName("expected_delivery")
    private String expectedDelivery;

    @SerializedName("currency")
    private String currency;

    /**
     * A JSON number such as 2.5 is read into the string "2.5", so callers must parse it themselves
     * before any arithmetic and pair it with weightScale for the unit.
     */
    @SerializedName("weight")
    private String weight;

    @SerializedName("weight_scale")
    private String weightScale;

    /**
     * Also text, to be read with currency; an absent freight is null, not "0".
     */
    @SerializedName("freight")
    private String freight;

    @SerializedName("sender_name")
    private String senderName;

    @SerializedName("sender_phone")
    private String senderPhone;

    @SerializedName("sender_email")
    private String senderEmail;

    @SerializedName("sender_street_address")
    private String senderStreetAddress;

    @SerializedName("sender_city")
    private String senderCity;

    @SerializedName("sender_state")
    private String senderState;

    @SerializedName("sender_country")
    private String senderCountry;

    @SerializedName("sender_code")
    private String senderCode;

    @SerializedName("receiver_name")
    private String receiverName;

    @SerializedName("receiver_phone")
    private String receiverPhone;

    @SerializedName("receiver_email")
    private String receiverEmail;

    @SerializedName("receiver_street_address")
    private String receiverStreetAddress;

    @SerializedName("receiver_city")
    private String receiverCity;

    @SerializedName("receiver_state")
    private String receiverState;

    @SerializedName("receiver_country")
    private String receiverCountry;

    @SerializedName("receiver_code")
    private String receiverCode;

    /**
     * One entry per timeline step, kept in the order of the JSON array.
     */
    @SerializedName("statuses")
    private ArrayList<ShipmentStatus> shipmentStatuses;

    @SerializedName("additional_info")
    private ArrayList<AdditionalInfo> additionalInfos;

    /**
     * Name and link pairs; null when the shipment has no links key.
     */
    @SerializedName("links")
    private ArrayList<ShipmentLinks> shipmentLinks;

    @SerializedName("comments")
    private ArrayList<Comments> comments;

    @SerializedName("files")
    private ArrayList<Attachments> files;

    /**
     * Each product's numbers arrive as text too, so weight times quantity needs parsing first.
     */
    @SerializedName("products")
    private ArrayList<Products> products;

    /**
     * A single object, not a list; null when the shipment JSON has no pre_alert.
     */
    @SerializedName("pre_alert")
    private PreAlert preAlert;

    public int getId() {
        return id;
    }

    public String getVendorname() {
        return vendorname;
    }

    public String getCouriername() {
        return couriername;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public String getStatus() {
        return status;
    }

    public String getExpectedDelivery() {
        return expectedDelivery;
    }

    public String getCurrency() {
        return currency;
    }

    public String getWeight() {
        return weight;
    }

    public String getWeightScale() {
        return weightScale;
    }

    public String getFreight() {
        return freight;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public String getSenderStreetAddress() {
        return senderStreetAddress;
    }

    public String getSenderCity() {
        return senderCity;
    }

    public String getSenderState() {
        return senderState;
    }

    public String getSenderCountry() {
        return senderCountry;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getReceiverEmail() {
        return receiverEmail;
    }

    public String getReceiverStreetAddress() {
        return receiverStreetAddress;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public String getReceiverState() {
        return receiverState;
    }

    public String getReceiverCountry() {
        return receiverCountry;
    }

    public String getReceiverCode() {
        return receiverCode;
    }

    /**
     * Returns the stored list itself, so edits by a caller change this shipment.
     */
    public ArrayList<ShipmentStatus> getShipmentStatuses() {
        return shipmentStatuses;
    }

    public ArrayList<AdditionalInfo> getAdditionalInfos() {
        return additionalInfos;
    }

    public ArrayList<ShipmentLinks> getShipmentLinks() {
        return shipmentLinks;
    }

    public ArrayList<Comments> getComments() {
        return comments;
    }

    public ArrayList<Attachments> getFiles() {
        return files;
    }

    public ArrayList<Products> getProducts() {
        return products;
    }

    public PreAlert getPreAlert() {
        return preAlert;
    }
}
