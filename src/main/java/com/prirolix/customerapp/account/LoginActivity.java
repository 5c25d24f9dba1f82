package com.prirolix.customerapp.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.home.HomeActivity;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.LoginResponse;
import com.prirolix.customerapp.parser.UserDetailsResponse;
import com.prirolix.customerapp.utils.BaseActivity;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.util.HashMap;

/**
 * Sign-in screen. It logs in (1), then loads and stores the profile (2) before opening Home, as
 * OTPActivity does. An account not yet verified ("otp") goes on to OTPActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, IJsonParserGUI, INetworkGUI {

    TextInputLayout email = null;
    TextInputLayout password = null;
    Button login = null;
    TextView forgotPassword = null;

    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        forgotPassword = findViewById(R.id.forgot_password);

        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.progressLoading));
        progressDialog.setCancelable(false);

        login.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            if (validate()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("email", email.getEditText().getText().toString());
                params.put("password", password.getEditText().getText().toString());
                params.put("device_type", "android");
                // Volley refuses null parameter values, so a missing token is sent empty.
                String deviceToken = FirebaseInstanceId.getInstance().getToken();
                params.put("device_token", deviceToken != null ? deviceToken : "");
                callNetwork(params, false, 1, true);
            }
        } else if (v.getId() == R.id.forgot_password) {
            Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Same wording as ForgotPasswordActivity. The first failing check stops the request.
     */
    private boolean validate() {
        String emailText = email.getEditText().getText().toString();
        if (emailText.equalsIgnoreCase("")) {
            email.getEditText().setError("Enter Email id");
            return false;
        }
        if (!(emailText.contains("@") && emailText.contains("."))) {
            email.getEditText().setError("Enter a valid mail id");
            return false;
        }
        if (password.getEditText().getText().toString().equalsIgnoreCase("")) {
            password.getEditText().setError("Enter password");
            return false;
        }
        return true;
    }

    @Override
    public void networkCallback(String responseBody, int requestFor, int responseCode) {
        parseJson(responseBody, requestFor);
    }

    @Override
    public void networkErrorCallback(String errorMsg, int statusCode) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showMessage(getResources().getString(R.string.apierror));
    }

    @Override
    public void callNetwork(HashMap<String, String> params, boolean isPostExecute, int requestFor, boolean showDialog) {
        if (showDialog) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        if (requestFor == 1) {
            progressDialog.setMessage(getResources().getString(R.string.validating));
            NetworkController.invokeNetwork(LoginActivity.this, requestFor)
                    .request(Constants.BASE_URL + Constants.LOGIN_URL, Request.Method.POST, "login", params);
        } else if (requestFor == 2) {
            progressDialog.setMessage(getResources().getString(R.string.getting_details));
            NetworkController.invokeNetwork(LoginActivity.this, requestFor)
                    .request(Constants.BASE_URL + Constants.USER_DETAILS_URL, Request.Method.GET, "userdetails", params);
        }
    }

    @Override
    public <T> void onParsingResult(T result, int requestFor) {
        // Dismissed before dispatching; the follow-up request (1 then 2) shows it again.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (requestFor == 1) {
            LoginResponse loginResponse = (LoginResponse) result;
            validateLoginResponse(loginResponse);
        } else if (requestFor == 2) {
            UserDetailsResponse userDetailsResponse = (UserDetailsResponse) result;
            validateUserDetailResponse(userDetailsResponse);
        }
    }

    private void validateLoginResponse(LoginResponse response) {
        if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")) {
            // commit() writes synchronously, so the token is saved before the user-details request.
            SharedPreferences.Editor sp = getSharedPreferences("waybill", MODE_PRIVATE).edit();
            sp.putString("access_token", response.getAccessToken());
            sp.commit();
            HashMap<String, String> params = new HashMap<>();
            params.put("accessToken", response.getAccessToken());
            callNetwork(params, false, 2, true);
        } else if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("otp")) {
            // The account is not verified yet: OTPActivity verifies the mailed code and logs in
            // again with the same email and password.
            Intent intent = new Intent(LoginActivity.this, OTPActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("email_id", email.getEditText().getText().toString());
            bundle.putInt("user_id", response.getUserId());
            bundle.putString("password", password.getEditText().getText().toString());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            if (response != null && response.getMessage() != null && !response.getMessage().equalsIgnoreCase("")) {
                showMessage(response.getMessage());
            } else {
                showMessage(getResources().getString(R.string.invalidcredentials));
            }
        }
    }

    private void validateUserDetailResponse(UserDetailsResponse userDetailsResponse) {
        if (userDetailsResponse != null && userDetailsResponse.getStatus() != null && userDetailsResponse.getStatus().equalsIgnoreCase("success")) {
            Constants.saveUserDetails(this, userDetailsResponse.getData().getUser());

            // Only a customer gets in, and only while the business allows customers.
            if (userDetailsResponse.getData().getUser().getRole().equalsIgnoreCase("customer")
                    && getSharedPreferences("waybill", MODE_PRIVATE).getString("isCustomerAllowed", "1").equalsIgnoreCase("1")) {
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                showMessage("Authentication not successful!");
            }
        } else {
            if (userDetailsResponse != null && userDetailsResponse.getMessage() != null && !userDetailsResponse.getMessage().equalsIgnoreCase("")) {
                showMessage(userDetailsResponse.getMessage());
            } else {
                showMessage(getResources().getString(R.string.invalidcredentials));
            }
        }
    }

    @Override
    public void parseJson(String jsonToParse, int requestFor) {
        if (requestFor == 1) {
            if (!jsonToParse.equals("")) {
                JsonParserController.invokeParsing(LoginActivity.this, requestFor)
                        .parseJson(jsonToParse, LoginResponse.class);
            } else {
                onParsingResult(null, requestFor);
            }
        } else if (requestFor == 2) {
            if (!jsonToParse.equals("")) {
                JsonParserController.invokeParsing(LoginActivity.this, requestFor)
                        .parseJson(jsonToParse, UserDetailsResponse.class);
            } else {
                onParsingResult(null, requestFor);
            }
        }
    }
}
