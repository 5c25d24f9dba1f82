/*
 * Lets the signed-in user edit title, names, email, phone and identity details, prefilled from the
 * "waybill" preferences. A tap on save runs validate and then callNetwork with request 1. The
 * answer comes back through networkCallback to parseJson, which picks the response class by
 * request id, and onParsingResult then chains request 2 on success. One progressDialog spans both
 * requests: callNetwork shows it, and it is closed when the chain ends or fails, or when
 * networkErrorCallback reports a failed request. The request ids must agree across callNetwork,
 * parseJson and onParsingResult, which act only on 1 and 2.
 */
package com.prirolix.customerapp.profile;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.Response;
import com.prirolix.customerapp.parser.UserDetailsResponse;
import com.prirolix.customerapp.utils.BaseActivity;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.util.HashMap;

/**
 * Edits the signed-in user's profile fields. Request ids are 1 for the profile update and 2 for
 * reloading the user details into the "waybill" cache afterwards. RESULT_OK is returned once the
 * cache holds the saved profile, so the caller redraws from it.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener, IJsonParserGUI, INetworkGUI {

    Toolbar toolbar = null;
    ActionBar actionBar = null;
    TextInputLayout title, firstName, lastName, email, phone, identityType, identityNo;
    Button save = null;
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Edit Profile");

        progressDialog = new ProgressDialog(EditProfileActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.progressLoading));
        // The dialog cannot be cancelled by the user, so it stays up until code dismisses it after
        // an answer or an error.
        progressDialog.setCancelable(false);

        title = findViewById(R.id.title);
        firstName = findViewById(R.id.firstname);
        lastName = findViewById(R.id.lastname);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        identityType = findViewById(R.id.identity_type);
        identityNo = findViewById(R.id.identity_no);
        save = findViewById(R.id.save);
        // The activity is the listener, and onClick tells the save button apart by its id.
        save.setOnClickListener(this);

        // Prefilled from the cached profile; a missing key shows as an empty field.
        SharedPreferences sharedPreferences = getSharedPreferences("waybill", MODE_PRIVATE);
        title.getEditText().setText(sharedPreferences.getString("user_title", ""));
        firstName.getEditText().setText(sharedPreferences.getString("user_firstname", ""));
        lastName.getEditText().setText(sharedPreferences.getString("user_lastname", ""));
        email.getEditText().setText(sharedPreferences.getString("user_email", ""));
        phone.getEditText().setText(sharedPreferences.getString("user_phone", ""));
        identityType.getEditText().setText(sharedPreferences.getString("user_identity_type", ""));
        identityNo.getEditText().setText(sharedPreferences.getString("user_identity_no", ""));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            // Nothing is sent unless first name, last name and a valid email are filled.
            if (validate()) {
                SharedPreferences sharedPreferences = getSharedPreferences("waybill", MODE_PRIVATE);
                HashMap<String, String> map = new HashMap<>();
                // The token comes from the cached session; with no stored token the default "" is
                // sent.
                map.put("accessToken", sharedPreferences.getString("access_token", ""));
                // Every field is sent, so empty optional fields (title, phone, identity) go to the
                // server as blank strings.
                map.put("title", title.getEditText().getText().toString());
                map.put("firstname", firstName.getEditText().getText().toString());
                map.put("lastname", lastName.getEditText().getText().toString());
                map.put("email", email.getEditText().getText().toString());
                map.put("phone", phone.getEditText().getText().toString());
                map.put("identity_type", identityType.getEditText().getText().toString());
                map.put("identity_no", identityNo.getEditText().getText().toString());
                // Request id 1 with show true, so callNetwork opens the progress dialog before the
                // POST.
                callNetwork(map, false, 1, true);
            }
        }
    }

    /**
     * Checks the fields in order and flags only the first problem, so at most one error shows at a
     * time. Returns true only when every check passes.
     */
    private boolean validate() {
        // The email text is read once and then used by both email checks.
        String mail = email.getEditText().getText().toString();
        // Only a fully empty field fails this check; a field holding a single space passes.
        if (firstName.getEditText().getText().toString().equalsIgnoreCase(""))
            firstName.getEditText().setError("Enter first name");
        else if (lastName.getEditText().getText().toString().equalsIgnoreCase(""))
            lastName.getEditText().setError("Enter last name");
        else if (mail.equalsIgnoreCase(""))
            email.getEditText().setError("Enter Email id");
        else if (!(mail.contains("@") && mail.contains(".")))
            email.getEditText().setError("Enter a valid mail id");
        else
            return true;

        // Reached after any of the four setError branches.
        return false;
    }

    @Override
    public <T> void onParsingResult(T output, int requestCode) {
        if (requestCode == 1) {
            // parseJson parsed request 1 as Response, so this cast matches; output is null when
            // the body could not be parsed.
            Response response = (Response) output;
            // The status is compared case-insensitively, so "Success" also passes; a null response
            // or status takes the else branch.
            if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")) {
                // The profile is saved; reload the user details so the cache matches the server.
                // The progress dialog stays up for the second request.
                SharedPreferences sharedPreferences = getSharedPreferences("waybill", MODE_PRIVATE);
                HashMap<String, String> map = new HashMap<>();
                map.put("accessToken", sharedPreferences.getString("access_token", ""));
                callNetwork(map, false, 2, true);
            } else {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // A null message makes showMessage fall back to the generic API error text.
                showMessage(response != null ? response.getMessage() : null);
            }
        } else if (requestCode == 2) {
            // Dismissed before the check, so the dialog closes on both success and failure of the
            // reload.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            UserDetailsResponse response = (UserDetailsResponse) output;
            if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")
                    && response.getData() != null && response.getData().getUser() != null) {
                // Rewrites every cached user field, the same keys ProfileFragment writes.
                Constants.saveUserDetails(this, response.getData().getUser());
                // The result is set before finish, so the caller receives RESULT_OK along with a
                // cache that was just refreshed.
                setResult(RESULT_OK);
                finish();
            } else {
                // The update itself succeeded, so the caller should still redraw; only the cache
                // reload failed.
                setResult(RESULT_OK);
                // The activity is not finished here. The error dialog shows over the edit screen,
                // and the result already set is delivered whenever the user leaves.
                showMessage(response != null ? response.getMessage() : null);
            }
        }
    }

    @Override
    public void parseJson(String response, int requestCode) {
        // The request id selects the class to parse into, and JsonParserController passes the same
        // id back to onParsingResult.
        if (requestCode == 1)
            JsonParserController.invokeParsing(this, requestCode).parseJson(response, Response.class);
        else if (requestCode == 2)
            JsonParserController.invokeParsing(this, requestCode).parseJson(response, UserDetailsResponse.class);
    }

    @Override
    public void networkCallback(String result, int requestCode, int status) {
        // The status is not checked here. Every delivered body goes to parsing, and a bad one
        // shows up in onParsingResult as a null or non-success result.
        parseJson(result, requestCode);
    }

    @Override
    public void networkErrorCallback(String error, int statusCode) {
        // The dialog closes whichever request failed; a 403 then shows the session-out dialog
        // through showNetworkError.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        showNetworkError(statusCode);
    }

    @Override
    public void callNetwork(HashMap<String, String> maps, boolean geturl, int requestCode, boolean show) {
        // The dialog is not shown again when it is already visible. When request 1 succeeds and
        // starts request 2, the same dialog stays up and only its message changes.
        if (show && !progressDialog.isShowing())
            progressDialog.show();
        if (requestCode == 1) {
            progressDialog.setMessage(getResources().getString(R.string.validating));
            // Plain form POST; the "updateProfileImage" tag would turn it into a multipart upload.
            NetworkController.invokeNetwork(this, requestCode).request(Constants.BASE_URL + Constants.PROFILE_UPDATE, Request.Method.POST, "updateprofile", maps);
        } else if (requestCode == 2) {
            progressDialog.setMessage(getResources().getString(R.string.getting_details));
            // For this GET the map holds only the access token.
            NetworkController.invokeNetwork(this, requestCode).request(Constants.BASE_URL + Constants.USER_DETAILS_URL, Request.Method.GET, "userdetails", maps);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing through the up arrow saves nothing and sets no result, so the caller gets
            // the default RESULT_CANCELED.
            finish();
        }
        // Returns true for every item, which marks each one as handled.
        return true;
    }
}
