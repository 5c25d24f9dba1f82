/*
 * Gson maps one invoice JSON object onto these private fields through their @SerializedName keys.
 * The getters only hand the values back, so the rest of the app can read an invoice but not change
 * it. The nested shipments and additional_info arrays become lists of Shipments and AdditionalInfo
 * objects. A key missing from the JSON leaves its field at the Java default: null for strings and
 * lists, and 0 for the numbers.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An invoice of the user. A status above 0 means paid. paymentURL is "" when there is none.
 */
public class Invoices {

    @SerializedName("id")
    private int invoiceId;

    @SerializedName("invoice_no")
    private String invoiceNo;

    /**
     * A double, so an amount such as 12.5 reads as a number; a missing amount reads as 0.0 and
     * cannot be told apart from a real zero.
     */
    @SerializedName("amount")
    private double amount;

    @SerializedName("currency")
    private String currency;

    @SerializedName("status")
    private int status;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("due_date")
    private String dueDate;

    @SerializedName("period")
    private String period;

    @SerializedName("mode")
    private String mode;

    @SerializedName("payment_details")
    private String paymentDetails;

    @SerializedName("payment_mode")
    private String paymentMode;

    @SerializedName("payment_url")
    private String paymentURL;

    @SerializedName("shipments")
    private ArrayList<Shipments> shipmentList;

    @SerializedName("additional_info")
    private ArrayList<AdditionalInfo> additionalInfo;

    public int getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getPeriod() {
        return period;
    }

    public String getMode() {
        return mode;
    }

    public String getPaymentDetails() {
        return paymentDetails;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    /**
     * Returns the list Gson built, not a copy, so a caller's changes show up here; null when the
     * key was absent.
     */
    public ArrayList<Shipments> getShipmentList() {
        return shipmentList;
    }

    public ArrayList<AdditionalInfo> getAdditionalInfo() {
        return additionalInfo;
    }
}
