package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One field of the booking form. fieldType is text, number, date, select, file or header, and
 * isRequired is "yes" or "no". A select field lists its choices in options.
 */
public class AdditionalFields {

    @SerializedName("field_name")
    private String fieldName;

    @SerializedName("field_parameter")
    private String fieldParameter;

    @SerializedName("field_type")
    private String fieldType;

    @SerializedName("is_required")
    private String isRequired;

    @SerializedName("options")
    private ArrayList<SpinnerOptions> spinnerOptions;

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldParameter() {
        return fieldParameter;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public ArrayList<SpinnerOptions> getSpinnerOptions() {
        return spinnerOptions;
    }

    /**
     * One choice of a select field: the label shown and the value sent.
     */
    public static class SpinnerOptions {

        @SerializedName("label")
        private String label;

        @SerializedName("value")
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}
