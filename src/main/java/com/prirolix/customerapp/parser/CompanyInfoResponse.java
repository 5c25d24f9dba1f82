package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /business: status and the company information under "data".
 */
public class CompanyInfoResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private CompanyInfo companyInfo;

    public String getStatus() {
        return status;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }
}
