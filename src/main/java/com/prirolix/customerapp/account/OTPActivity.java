/*
 * Verifies a one-time code for the account handed over by the launching screen, then logs in with
 * the carried email and password, fetches the user's details and opens HomeActivity. Four numbered
 * requests share one pipeline: callNetwork picks the URL, method and progress text by number,
 * networkCallback hands the body to parseJson, which picks the response class, and onParsingResult
 * sends the result to a validate method by the same number. On success each step starts the next,
 * code check (3), then login (1), then details (2), while request 4 only asks for the code again.
 * One progress dialog serves all requests, and each failure ends in an alert showing the server's
 * message or a fallback string.
 */
package com.prirolix.customerapp.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.firebase.iid.FirebaseInstanceId;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.home.HomeActivity;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.LoginResponse;
import com.prirolix.customerapp.parser.UserDetailsResponse;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.util.HashMap;

/**
 * The activity is its own click listener, network callback and parser callback, so every reply and
 * parse result comes back to the methods below.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener, IJsonParserGUI, INetworkGUI {

    TextView sendNow;
    TextView resendCode;

    TextView emailIdText;

    Toolbar toolbar;
    ActionBar actionBar;

    /**
     * Built once in onCreate and not cancelable; callNetwork rewrites its message for each
     * request, so a single dialog covers a whole chain of requests.
     */
    ProgressDialog progressDialog = null;

    EditText otp;

    /**
     * These three values come from the launching intent and are kept only to identify the user in
     * requests 3 and 4 and to replay the login after the code is accepted.
     */
    String emailId;
    String password;
    int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_t_p);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

        // The dialog is created here but shown only by callNetwork, so it does not appear until
        // the first request.
        progressDialog = new ProgressDialog(OTPActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.progressLoading));
        progressDialog.setCancelable(false);

        sendNow = findViewById(R.id.sendnow);
        resendCode = findViewById(R.id.resend_code);

        emailIdText  = findViewById(R.id.email_id);

        otp = findViewById(R.id.otp);

        sendNow.setOnClickListener(this);
        resendCode.setOnClickListener(this);

        // Fields are filled only when email_id is present. Otherwise they keep their defaults of
        // null, null and 0, and requests then send "0" as user_id.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("email_id") != null) {
            emailIdText.setText(getIntent().getExtras().getString("email_id"));
            emailId = getIntent().getExtras().getString("email_id");
            // Bundle.getInt yields 0 when the key is missing, so a missing user_id also becomes
            // "0" in the request parameters.
            userId = getIntent().getExtras().getInt("user_id");
            password = getIntent().getExtras().getString("password");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen. The method returns true for every item,
        // including ones it ignores.
        switch (item.getItemId()) {
            case android.R.id.home :
                finish();
                break;
        }
        return true;
    }

    /**
     * Runs only from validateOTPResponse after the server accepts the code. It resends the carried
     * email and password together with this device's type and Firebase token.
     */
    private void doLogin() {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", emailId);
        params.put("password", password);
        params.put("device_type", "android");
        params.put("device_token", FirebaseInstanceId.getInstance().getToken());
        // Request 1 both selects the login URL and comes back to onParsingResult, which routes the
        // reply to validateLoginResponse.
        callNetwork(params, false, 1, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sendnow) {
            // A blank field stops here with an inline error, and no request is sent.
            if (validateCode()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId+"");
                params.put("otp", otp.getText().toString());
                // The numeric id is turned into text by string concatenation, so userId 42 is sent
                // as "42".
                callNetwork(params, false, 3, true);
                // The code has already been copied into params, so clearing the field does not
                // affect this request. A rejected code must be typed again.
                otp.setText("");
            }
        } else if (v.getId() == R.id.resend_code) {
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", userId+"");
            // Resending needs only the user id, so no field is checked first.
            callNetwork(params, false, 4, true);
        }
    }

    /**
     * Only an empty field is rejected. Whether the code is right is left to the server.
     */
    private boolean validateCode() {
        if (otp.getText().toString().isEmpty()) {
            otp.setError("Enter otp");
            return false;
        }
        return true;
    }

    @Override
    public void networkCallback(String responseBody, int requestFor, int responseCode) {
        // The HTTP response code is not used. The body is parsed under the same request number
        // that was passed back here.
        parseJson(responseBody, requestFor);
    }

    @Override
    public void networkErrorCallback(String errorMsg, int statusCode) {
        // The spinner is closed before the alert appears. The alert's only button just closes it,
        // leaving the screen as it was so the user can retry.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.apierror));
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void callNetwork(HashMap<String, String> params, boolean isPostExecute, int requestFor, boolean showDialog) {
        // The dialog is shown only if it is not already visible, so a request that starts another
        // keeps one dialog instead of stacking them.
        if (showDialog) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        if (requestFor == 1) {
            // The message is set before the request is sent, so the visible dialog always names
            // the step now running.
            progressDialog.setMessage(getResources().getString(R.string.validating));
            NetworkController.invokeNetwork(OTPActivity.this, requestFor)
                    .request(Constants.BASE_URL + Constants.LOGIN_URL, Request.Method.POST, "login", params);
        } else if (requestFor == 2) {
            progressDialog.setMessage(getResources().getString(R.string.getting_details));
            // User details are fetched with GET. The other three requests use POST.
            NetworkController.invokeNetwork(OTPActivity.this, requestFor)
                    .request(Constants.BASE_URL + Constants.USER_DETAILS_URL, Request.Method.GET, "userdetails", params);
        } else if (requestFor == 3) {
            progressDialog.setMessage(getResources().getString(R.string.validating));
            NetworkController.invokeNetwork(OTPActivity.this, requestFor)
                    .request(Constants.BASE_URL + Constants.POST_OTP_VERIFY, Request.Method.POST, "otp", params);
        } else if (requestFor == 4) {
            progressDialog.setMessage(getResources().getString(R.string.otp_sending_again_please_wait));
            NetworkController.invokeNetwork(OTPActivity.this, requestFor)
                    .request(Constants.BASE_URL + Constants.POST_RESEND_OTP, Request.Method.POST, "resend otp", params);
        }
    }

    @Override
    public <T> void onParsingResult(T result, int requestFor) {
        // The dialog is closed before dispatch. A step that starts the next request shows it again
        // through callNetwork with showDialog true.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Each cast matches the class parseJson chose for that number: LoginResponse for 1, 3 and
        // 4, and UserDetailsResponse for 2. The result is null when the body was empty.
        if (requestFor == 1) {
            LoginResponse loginResponse  = (LoginResponse) result;
            validateLoginResponse(loginResponse);
        } else if (requestFor == 2) {
            UserDetailsResponse userDetailsResponse = (UserDetailsResponse) result;
            validateUserDetailResponse(userDetailsResponse);
        } else if (requestFor == 3) {
            LoginResponse loginResponse  = (LoginResponse) result;
            validateOTPResponse(loginResponse);
        } else if (requestFor == 4) {
            LoginResponse loginResponse  = (LoginResponse) result;
            validateResendOTPCode(loginResponse);
        }
    }

    /**
     * An alert appears on both outcomes. On success with no server message the fallback is
     * otp_sent_success. On failure or a null result it is apierror.
     */
    private void validateResendOTPCode(LoginResponse loginResponse) {
        if (loginResponse != null && loginResponse.getStatus().equalsIgnoreCase("success")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this);
            builder.setCancelable(false);
            // The server's message is used only when it is non-null and not empty. Otherwise the
            // string resource below is shown.
            if (loginResponse != null && loginResponse.getMessage() != null && !loginResponse.getMessage().equalsIgnoreCase("")) {
                builder.setMessage(loginResponse.getMessage());
            } else {
                builder.setMessage(getResources().getString(R.string.otp_sent_success));
            }
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this);
            builder.setCancelable(false);
            if (loginResponse != null && loginResponse.getMessage() != null && !loginResponse.getMessage().equalsIgnoreCase("")) {
                builder.setMessage(loginResponse.getMessage());
            } else {
                builder.setMessage(getResources().getString(R.string.apierror));
            }
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * An accepted code goes straight on to login. A rejected code, or a null result from an empty
     * body, shows the server message or invalid_otp.
     */
    private void validateOTPResponse(LoginResponse loginResponse) {
        if (loginResponse != null && loginResponse.getStatus().equalsIgnoreCase("success")) {
            doLogin();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this);
            builder.setCancelable(false);
            if (loginResponse != null && loginResponse.getMessage() != null && !loginResponse.getMessage().equalsIgnoreCase("")) {
                builder.setMessage(loginResponse.getMessage());
            } else {
                builder.setMessage(getResources().getString(R.string.invalid_otp));
            }
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * On success the access token is stored under "waybill" with commit, which writes
     * synchronously. The token is then sent in request 2 for the user details.
     */
    private void validateLoginResponse(LoginResponse response) {
        if (response != null && response.getStatus().equalsIgnoreCase("success")) {

            SharedPreferences.Editor sp = getSharedPreferences("waybill", MODE_PRIVATE).edit();
            sp.putString("access_token", response.getAccessToken());
            sp.commit();
            HashMap<String, String> params = new HashMap<>();
            params.put("accessToken", response.getAccessToken());
            // Chaining here is what moves the flow from login to the details step. Without it a
            // successful login would stop on this screen.
            callNetwork(params, false, 2, true);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this);
            builder.setCancelable(false);
            if (response != null && response.getMessage() != null && !response.getMessage().equalsIgnoreCase("")) {
                builder.setMessage(response.getMessage());
            } else {
                builder.setMessage(getResources().getString(R.string.invalidcredentials));
            }
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * The user is saved before any role check, so the details stay stored even when entry below is
     * refused.
     */
    private void validateUserDetailResponse(UserDetailsResponse userDetailsResponse) {
        if (userDetailsResponse != null && userDetailsResponse.getStatus().equalsIgnoreCase("success")) {
            SharedPreferences appPreference = getSharedPreferences("waybill", MODE_PRIVATE);
            // A synchronous commit, so HomeActivity reads the stored profile once it starts.
            Constants.saveUserDetails(this, userDetailsResponse.getData().getUser());

            // The role is compared ignoring case, so "Customer" passes. Any other role gets the
            // generic refusal alert.
            if (userDetailsResponse.getData().getUser().getRole().equalsIgnoreCase("customer")) {

                // A missing isCustomerAllowed key defaults to "1" and lets the user in. A stored
                // value such as "0" blocks entry even for a customer.
                if (appPreference.getString("isCustomerAllowed", "1").equalsIgnoreCase("1")) {
                    Intent intent = new Intent(OTPActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // The activity finishes after starting home, so Back does not return to the
                    // code screen.
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("Authentication not successful!");
                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } else {
                // The same fixed text is used for non-customer roles as for blocked customers, and
                // the server message is not shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this);
                builder.setCancelable(false);
                builder.setMessage("Authentication not successful!");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(OTPActivity.this);
            builder.setCancelable(false);
            // Failure covers both a null result and a non-success status. The fallback text is
            // invalidcredentials.
            if (userDetailsResponse != null && userDetailsResponse.getMessage() != null && !userDetailsResponse.getMessage().equalsIgnoreCase("")) {
                builder.setMessage(userDetailsResponse.getMessage());
            } else {
                builder.setMessage(getResources().getString(R.string.invalidcredentials));
            }
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void parseJson(String jsonToParse, int requestFor) {
        // Request numbers other than 1 to 4 are dropped here without parsing. When that happens
        // onParsingResult never runs and the progress dialog stays open.
        if (requestFor == 1 || requestFor == 3 ||
                requestFor == 4) {
            // An empty body skips the parser and reports null, so the validate method shows its
            // fallback text. For example, an empty reply to request 3 shows invalid_otp.
            if (!jsonToParse.equals("")) {
                JsonParserController.invokeParsing(OTPActivity .this, requestFor)
                        .parseJson(jsonToParse,LoginResponse.class);
            } else {
                onParsingResult(null, requestFor);
            }
        } else if (requestFor == 2) {
            // The details reply is parsed into UserDetailsResponse, which matches the cast
            // onParsingResult makes for request 2.
            if (!jsonToParse.equals("")) {
                JsonParserController.invokeParsing(OTPActivity .this, requestFor)
                        .parseJson(jsonToParse,UserDetailsResponse.class);
            } else {
                onParsingResult(null, requestFor);
            }
        }
    }
}
