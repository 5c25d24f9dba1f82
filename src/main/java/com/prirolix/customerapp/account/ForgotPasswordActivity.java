/*
 * Lets a user ask for a password reset by email. Tapping reset runs validate, then callNetwork
 * posts the email under source 1 behind a progress dialog. A reply passes through networkCallback
 * and parseJson to onParsingResult, and a failure reaches networkErrorCallback. Both paths dismiss
 * the progress dialog before showing a message that cannot be cancelled. Only a success status
 * closes the screen; every other outcome keeps it open, so the email can be corrected and sent
 * again.
 */
package com.prirolix.customerapp.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.ForgotPasswordResponse;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.util.HashMap;

public class ForgotPasswordActivity extends AppCompatActivity implements IJsonParserGUI, INetworkGUI {
    Toolbar toolbar = null;
    ActionBar mActionBar = null;
    TextInputLayout email = null;
    TextView reset = null;
    /**
     * Created in onCreate. callNetwork shows it, and both result callbacks dismiss it.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        // Shows the up arrow, which onOptionsItemSelected handles through android.R.id.home.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle("");

        email = findViewById(R.id.email);
        reset = findViewById(R.id.reset);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Verifying your email...");
        progressDialog.setCancelable(false);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    HashMap<String, String> map = new HashMap<>();
                    // The address is sent exactly as typed, with no trimming.
                    map.put("email", email.getEditText().getText().toString());
                    callNetwork(map, false, 1, true);
                }
            }
        });
    }

    private boolean validate() {
        // Empty text stops here with a prompt. Text made only of spaces is not empty, so it falls
        // through to the format check.
        if (email.getEditText().getText().toString().equalsIgnoreCase("")) {
            email.getEditText().setError("Enter Email id");
            return false;
        }
        if (email.getEditText().getText().toString().contains("@") &&  email.getEditText().getText().toString().contains(".")) {
            return true;
        }
        email.getEditText().setError("Enter a valid mail id");
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, marking it handled, though only home does anything.
        return true;
    }

    @Override
    public <T> void onParsingResult(T result, int sourceType) {
        if (sourceType == 1) {
            // The spinner is closed before either result dialog appears.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ForgotPasswordResponse forgotPasswordResponse = (ForgotPasswordResponse) result;
            // Success needs a non-null status equal to "success" in any case. A null response or
            // null status falls to the error branch.
            if (forgotPasswordResponse != null && forgotPasswordResponse.getStatus() != null && forgotPasswordResponse.getStatus().equalsIgnoreCase("success")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(forgotPasswordResponse.getMessage());
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On success, ok closes this screen.
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                // The server's message is shown when present; the generic API error text is used
                // only when none came back.
                if (forgotPasswordResponse != null && forgotPasswordResponse.getMessage() != null) {
                    builder.setMessage(forgotPasswordResponse.getMessage());
                } else {
                    builder.setMessage(getResources().getString(R.string.apierror));
                }
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Here ok only dismisses the dialog, so the user stays on the screen to
                        // try again.
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    @Override
    public void parseJson(String result, int source) {
        // An empty body parses to null, as an unreadable one does, and gets the error message.
        if (source == 1) {
            JsonParserController.invokeParsing(ForgotPasswordActivity.this, source).parseJson(result, ForgotPasswordResponse.class);
        }
    }

    @Override
    public void networkCallback(String result, int source, int statusCode) {
        parseJson(result, source);
    }

    @Override
    public void networkErrorCallback(String error, int statusCode) {
        // The spinner cannot be cancelled by the user, so it must be closed here too or it would
        // stay over the screen.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.apierror));
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void callNetwork(HashMap<String, String> params, boolean flag, int source, boolean showProgress) {
        // Shows the spinner only when asked and not already visible. The flag argument is not
        // used.
        if (showProgress && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Posts params to the reset URL tagged ResetPassword, passing source through so the reply
        // returns as source 1.
        NetworkController.invokeNetwork(ForgotPasswordActivity.this, source).request(Constants.BASE_URL + Constants.FORGOT_PASSWORD_URL, Request.Method.POST, "ResetPassword", params);
    }
}
