/*
 * Gson wrapper that maps the JSON key identityTypeList to a list; its getter and setter are named
 * as an array but read and write that list field.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IdentityTypesArray {

    @SerializedName("identityTypeList")
    private ArrayList<IdentityTypes> identityTypeList;

    public ArrayList<IdentityTypes> getIdentityTypeArray() {
        return identityTypeList;
    }

    public void setIdentityTypeArray(ArrayList<IdentityTypes> identityTypeList) {
        this.identityTypeList = identityTypeList;
    }
}
