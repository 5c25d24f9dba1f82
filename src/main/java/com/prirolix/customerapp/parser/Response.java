/*
 * Top-level Gson model for a server reply: status and message arrive as strings, beside nested
 * data and optional invoice and field lists. Each getter and setter only returns or stores its
 * field, and keys absent from a given reply stay null.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Response {

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    private String message;

    /**
     * Status is kept as a String, so callers compare its text rather than a number or boolean.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("invoices")
    private ArrayList<Invoices> invoiceLists;

    /**
     * invoice holds a single object and invoices a list; they map to distinct keys and are filled
     * independently.
     */
    @SerializedName("invoice")
    private Invoices invoice;

    @SerializedName("fields")
    private ArrayList<AdditionalFields> additionalFields;

    public ArrayList<AdditionalFields> getAdditionalFields() {
        return additionalFields;
    }

    public void setAdditionalFields(ArrayList<AdditionalFields> additionalFields) {
        this.additionalFields = additionalFields;
    }

    public Invoices getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoices invoice) {
        this.invoice = invoice;
    }

    public ArrayList<Invoices> getInvoiceLists() {
        return invoiceLists;
    }

    public void setInvoiceLists(ArrayList<Invoices> invoiceLists) {
        this.invoiceLists = invoiceLists;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
