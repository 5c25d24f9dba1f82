/*
 * Gson reads the account answer in three layers: the outer status and message, a data object, and
 * the user inside it. A caller must step through getData() and then getUser(), checking each for
 * null, as AddressListActivity does before caching the profile. The User layer carries identity,
 * contact and role strings, a list of Address records, several counters and a due amount. Nothing
 * here can be set from code; every value comes from Gson.
 */
package com.prirolix.customerapp.parser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of /account: the signed-in user sits under data.user.
 */
public class UserDetailsResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    /**
     * Null when the answer carries no data object, so getData() must be checked before getUser().
     */
    @SerializedName("data")
    private UserData data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UserData getData() {
        return data;
    }

    /**
     * The "data" object, holding "user".
     */
    public static class UserData {

        @SerializedName("user")
        private User user;

        public User getUser() {
            return user;
        }
    }

    /**
     * The user's profile. avatar is a URL or "". role is "customer" or "driver". The counts are
     * whole numbers and due is an amount.
     */
    public static class User {

        @SerializedName("id")
        private int id;

        @SerializedName("title")
        private String title;

        @SerializedName("first_name")
        private String firstName;

        @SerializedName("last_name")
        private String lastName;

        @SerializedName("email")
        private String email;

        @SerializedName("phone_no")
        private String phoneNo;

        @SerializedName("identity_type")
        private String identityType;

        @SerializedName("identity_no")
        private String identityNo;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("role")
        private String role;

        /**
         * Gson turns the addresses array into Address objects, the same type that AddAddressDialog
         * builds and AddressListActivity lists.
         */
        @SerializedName("addresses")
        private ArrayList<Address> addresses;

        /**
         * Declared as int, so the counts must arrive as whole JSON numbers; a value such as 2.5
         * makes Gson fail to parse the whole answer.
         */
        @SerializedName("runsheets")
        private int runsheets;

        @SerializedName("assigned_shipments")
        private int assignedShipments;

        @SerializedName("shipments")
        private int shipments;

        @SerializedName("notifications")
        private int notifications;

        /**
         * A double, so an amount like 15.75 keeps its fraction; an absent due reads as 0.0.
         */
        @SerializedName("due")
        private double due;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getIdentityType() {
            return identityType;
        }

        public String getIdentityNo() {
            return identityNo;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRole() {
            return role;
        }

        public ArrayList<Address> getAddresses() {
            return addresses;
        }

        public int getRunsheets() {
            return runsheets;
        }

        public int getAssignedShipments() {
            return assignedShipments;
        }

        public int getShipments() {
            return shipments;
        }

        public int getNotifications() {
            return notifications;
        }

        public double getDue() {
            return due;
        }
    }
}
