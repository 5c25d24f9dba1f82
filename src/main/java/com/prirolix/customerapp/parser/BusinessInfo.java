package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * The business the app belongs to. business_type is "1" for shipments and "2" for
 * pre-alerts.
 */
public class BusinessInfo {

    @SerializedName("id")
    private int id;

    @SerializedName("company_logo")
    private String companyLogo;

    @SerializedName("company_name")
    private String companyName;

    @SerializedName("business_type")
    private String businessType;

    @SerializedName("weight_scale")
    private String weightScale;

    @SerializedName("currency")
    private String currency;

    @SerializedName("email")
    private String email;

    public int getId() {
        return id;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getWeightScale() {
        return weightScale;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEmail() {
        return email;
    }
}
