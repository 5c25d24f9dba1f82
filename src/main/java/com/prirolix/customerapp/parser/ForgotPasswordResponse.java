/*
 * Carries the status and message strings of a server answer, filled by Gson from the matching JSON
 * keys; a missing key leaves null.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
