/*
 * Gson model for a company configuration JSON object: each field is filled from the key named in
 * its @SerializedName, and the getters and setters only read and replace those field references.
 * Keys absent from the JSON leave their fields null, so callers should check before use.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CompanyInfo {

    @SerializedName("mapbox_token")
    private String mapboxToken;

    @SerializedName("roles")
    private Roles companyRoles;

    @SerializedName("business")
    private BusinessInfo businessInfo;

    /**
     * Each list holds the array elements in JSON order; an empty array gives an empty list, while
     * a missing or null key leaves the field null.
     */
    @SerializedName("branches")
    private ArrayList<Branches> branchesList;

    @SerializedName("identity_types")
    private ArrayList<IdentityTypes> identityTypesList;

    @SerializedName("variables")
    private ArrayList<Variables> variableList;

    public String getMapboxToken() {
        return mapboxToken;
    }

    public void setMapboxToken(String mapboxToken) {
        this.mapboxToken = mapboxToken;
    }

    public Roles getCompanyRoles() {
        return companyRoles;
    }

    public void setCompanyRoles(Roles companyRoles) {
        this.companyRoles = companyRoles;
    }

    public BusinessInfo getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(BusinessInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's state.
     */
    public ArrayList<Branches> getBranchesList() {
        return branchesList;
    }

    public void setBranchesList(ArrayList<Branches> branchesList) {
        this.branchesList = branchesList;
    }

    public ArrayList<IdentityTypes> getIdentityTypesList() {
        return identityTypesList;
    }

    public void setIdentityTypesList(ArrayList<IdentityTypes> identityTypesList) {
        this.identityTypesList = identityTypesList;
    }

    public ArrayList<Variables> getVariableList() {
        return variableList;
    }

    public void setVariableList(ArrayList<Variables> variableList) {
        this.variableList = variableList;
    }
}
