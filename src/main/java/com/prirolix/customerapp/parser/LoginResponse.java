package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of login and of the OTP calls. Status is "success", "error" or, for an account
 * not verified yet, "otp" with the user_id to verify.
 */
public class LoginResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("user_id")
    private int userId;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getUserId() {
        return userId;
    }
}
