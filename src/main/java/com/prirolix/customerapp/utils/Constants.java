/*
 * Holds app-wide values: the server base address and the endpoint paths added to it, the
 * preference file name, date patterns, page titles and the permission list. It also has helpers to
 * log out, save the signed-in user's profile and accept only image or PDF file names. Logging out
 * clears the same "waybill" file that saveUserDetails fills and ResetPasswordActivity reads its
 * token from.
 */
package com.prirolix.customerapp.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prirolix.customerapp.SplashActivity;
import com.prirolix.customerapp.parser.UserDetailsResponse;

import java.text.SimpleDateFormat;

public class Constants {
    /**
     * Hex colour string in #RRGGBB form.
     */
    public static final String ACCENT_COLOR = "#ff4954";

    public static String fontregular = "fonts/FontsFree-Net-SFProDisplay-Regular.ttf";
    public static String fontBold = "fonts/FontsFree-Net-SFProDisplay-Bold.ttf";
    public static final String BASE_IMAGE_URL  = "https://portal.shipping.example/";

    /**
     * Each endpoint path below is joined directly to this base, for example BASE_URL +
     * RESET_PASSWORD_URL. Paths ending in a slash take whatever the caller adds right after the
     * slash.
     */
    public static final String BASE_URL = "https://portal.shipping.example/api";

    public static final String FORGOT_PASSWORD_URL = "/account/forgotpassword";
    public static final String RESET_PASSWORD_URL = "/account/password/change";
    public static final String ADDRESS_URL = "/account/address/";
    public static final String BUSINESS_DETAILS_URL = "/business";
    public static final String USER_DETAILS_URL = "/account";
    public static final String SEND_EMAIL = "/sendmail";
    public static final String GET_DASHBOARD_CONTENTS = "/account/customer";
    public static final String GET_ALL_SHIPMENTS_URL = "/shipments";
    public static final String CLOSE_ASSIGN_STATUS = "/mark/closed";


    /**
     * Name of the private preference file holding access_token and the saved user details. It is a
     * different file from SharedPreferenceClass.PREF_NAME.
     */
    public static final String SHARED_PREFERENCE_NAME = "waybill";
    public static final String LOGOUT_URL = "/account/logout";

    /**
     * Request code that goes with PERMISSIONS_LIST when asking for storage access.
     */
    public static final int REQUEST_PERMISSION =1;
    public static String[] PERMISSIONS_LIST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };


    /**
     * Check if a service is currently running or not
     */
    private static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        // Asks for up to Integer.MAX_VALUE entries, which means all of them, and matches on the
        // fully qualified class name.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Clears every key in the "waybill" file, including the token and saved user, using commit so
     * the data is gone before SplashActivity starts. The "uztaypref" file is left unchanged.
     */
    public static void doMobileLogout(Context context){

        SharedPreferences pref = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
        Intent intent = new Intent(context, SplashActivity.class);
        // If a SplashActivity is already in the task, CLEAR_TOP removes the activities above it;
        // otherwise a new one is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    /**
     * Stores the signed-in user's details in the "waybill" file under the keys the screens read,
     * the addresses and counts as Gson JSON, with a synchronous commit.
     */
    public static void saveUserDetails(Context context, UserDetailsResponse.User user) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("user_id", user.getId());
        editor.putString("user_title", user.getTitle());
        editor.putString("user_firstname", user.getFirstName());
        editor.putString("user_lastname", user.getLastName());
        editor.putString("user_email", user.getEmail());
        editor.putString("user_phone", user.getPhoneNo());
        editor.putString("user_identity_type", user.getIdentityType());
        editor.putString("user_identity_no", user.getIdentityNo());
        editor.putString("user_avatar", user.getAvatar());
        editor.putString("user_role", user.getRole());
        // Gson writes a null list as the string "null", so readers must handle that value as well
        // as real JSON.
        editor.putString("address", new Gson().toJson(user.getAddresses()));
        editor.putString("runsheets", new Gson().toJson(user.getRunsheets()));
        editor.putString("assigned_shipments", new Gson().toJson(user.getAssignedShipments()));
        editor.putString("shipments", new Gson().toJson(user.getShipments()));
        editor.putString("due", new Gson().toJson(user.getDue()));
        editor.putString("notifications", new Gson().toJson(user.getNotifications()));
        editor.commit();
    }

    public static final String GET_CREATE_REQUEST_FIELDS ="/shipment/fields";
    public static final String POST_RESEND_OTP="/account/otp/resend";
    public static final String POST_OTP_VERIFY="/account/otp/verify";
    public static final String UPDATE_LOCATION="/account/updateLocation";
    public static final String NOTIFICATION_URL="/account/notifications";
    /**
     * CREATE_REQUEST_TYPE_1 uses the same path as GET_ALL_SHIPMENTS_URL.
     */
    public static final String CREATE_REQUEST_TYPE_1="/shipments";
    public static final String CREATE_REQUEST_TYPE_2="/prealerts";
    public static final String PROFILE_UPDATE="/account/update";
    public static final String GET_SHIPMENT_DETAIL="/shipment/id/";
    public static final String GET_SHIPMENT_DETAIL_TRACKING_NO="/shipment/tracking/";

    public static final String  GET_ASSIGNED_SHIPMENTS = "/assigned-shipments";
    public static final String  GET_INVOICES = "/invoices";
    public static final String  GET_INVOICE_DETAILS = "/invoice";
    /**
     * Uses the same pattern as TIMESTAMP_FORMAT.
     */
    public static final SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



    /**
     * Text for the detail pages, kept here so every screen uses the same wording.
     */
    public static final String DETAILS_Status_PAGE ="Timeline";
    public static final String DETAILS_Message_PAGE ="Messages";
    public static final String DETAILS_SENDER_PAGE ="Sender Details";
    public static final String DETAILS_RECEIVER_PAGE ="Receiver Details";
    public static final String DETAILS_PACKAGE_PAGE ="Package Details";
    public static final String DETAILS_PURCHASE_INFO_PAGE ="Purchase Information";
    public static final String DETAILS_DOCUMENTS_PAGE ="Documents";


    /**
     * 12-hour time with a dot between hours and minutes, used by CommonUtils.getMessageTimeStamp
     * for output.
     */
    public static final String MESSAGE_TIME_STAMP_12_HR_FORMAT = "hh.mm aa";
    /**
     * Pattern that CommonUtils uses to parse timestamp strings.
     */
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String TIME_STAMP_12_HR_FORMAT = "dd MMM yyyy hh.mm aa";

    /**
     * Lowercases the name and looks for each extension anywhere in it, not only at the end.
     * "scan.PDF" and "a.jpg.txt" pass, while "photo.gif" fails. A null name throws
     * NullPointerException.
     */
    public static boolean validateFile(String filename) {
        if (filename.toLowerCase().contains(".jpg")) {
            return true;
        } else if (filename.toLowerCase().contains(".png")) {
            return true;
        } else if (filename.toLowerCase().contains(".pdf")) {
            return true;
        } else if (filename.toLowerCase().contains(".jpeg")) {
            return true;
        } else
            return false;
    }

    /**
     * Sign-up and login paths, also joined to BASE_URL.
     */
    public static final String SIGN_UP_URL = "/account/create";
    public static final String LOGIN_URL = "/account/login";




}
