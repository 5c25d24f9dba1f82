/*
 * Shows a loading image, then does one of two things: opens a detail screen named by a link in the
 * launch extras, or fetches company information and routes the user. The fetch passes through
 * callNetwork, networkCallback, parseJson and onParsingResult, all keyed by source 1. A successful
 * response is written to the "waybill" preferences. Only after that are the stored user_id and
 * user_role checked to choose the home screen, the login screen or an error dialog. An offline
 * start or a failed request shows a dialog that either retries or closes the splash.
 */
package com.prirolix.customerapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prirolix.customerapp.account.LoginActivity;
import com.prirolix.customerapp.home.HomeActivity;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.invoices.InvoiceDetailsActivity;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.CompanyInfoResponse;
import com.prirolix.customerapp.parser.Variables;
import com.prirolix.customerapp.utils.BaseActivity;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity extends BaseActivity implements IJsonParserGUI, INetworkGUI {
    /**
     * Holds the loading image shown while the splash waits for a link redirect or the company-info
     * reply.
     */
    ImageView loadingView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        loadingView = findViewById(R.id.city_image);
        // Glide ties this image load to the activity's lifecycle, so the load stops when the
        // splash is finished.
        Glide.with(this).load(R.drawable.loading).into(loadingView);

        // A non-blank "link_type" extra means the app was opened from a link. It goes straight to
        // the matching detail screen and skips the company-info request below; a type with no
        // screen of its own starts as a plain launch does.
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().getString("link_type") != null
        && !getIntent().getExtras().getString("link_type").trim().isEmpty()){
            String link_type = getIntent().getExtras().getString("link_type");
            String link_id = getIntent().getExtras().getString("link_id");
            Intent intent = null;
            // Types are matched ignoring case, so "Shipment" and "SHIPMENT" both open the shipment
            // details screen.
            if(link_type.equalsIgnoreCase("shipment")){
                intent = new Intent(getApplicationContext(), RequestDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("shipment_id", ""+link_id);
                intent.putExtras(bundle);
            }else if(link_type.equalsIgnoreCase("invoice")){
                intent = new Intent(getApplicationContext(), InvoiceDetailsActivity.class);
                Bundle bundle = new Bundle();
                if(link_id!=null && !link_id.isEmpty()){
                    try {
                        // A numeric id such as "42" is stored as the int 42. A non-numeric id
                        // throws, is caught and logged, and leaves no invoiceid extra, yet the
                        // invoice screen still opens.
                        int invoiceId = Integer.parseInt(link_id);
                        bundle.putInt("invoiceid", invoiceId);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                intent.putExtras(bundle);
            }else if(link_type.equalsIgnoreCase("comment")){
                intent = new Intent(getApplicationContext(), RequestDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("shipment_id", ""+link_id);
                // Opens the same screen as a shipment link, with an extra flag asking it to move
                // to the comments.
                bundle.putBoolean("move_to_comments", true);
                intent.putExtras(bundle);
            }else {
                CallSplashAPI();
                // The return keeps this branch from reaching startActivity with a null intent.
                return;
            }
            startActivity(intent);
            // Finishing the splash keeps Back from returning to the loading screen.
            finish();
        }else {
            CallSplashAPI();
        }
    }

    public void CallSplashAPI() {
        if (isOnline()) {
            // Source 1 tags the company-info call. Its response returns through networkCallback,
            // then parseJson, then onParsingResult with the same source.
            callNetwork(new HashMap<>(), false, 1, false);
        } else {
            // The dialog cannot be dismissed by Back or an outside touch, so the user must pick
            // Retry or Cancel.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage("Network error !! ");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Retry runs the whole online check again, so each further offline attempt
                    // opens a new copy of this dialog.
                    CallSplashAPI();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Cancel closes the splash with no other screen started.
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public <T> void onParsingResult(T result, int sourceType) {
        if (sourceType == 1) {
            CompanyInfoResponse companyInfoResponse = (CompanyInfoResponse)result;
            // Only a non-null response whose status equals "success", in any case, is handled. Any
            // other result leaves the splash on screen with nothing started.
            if (companyInfoResponse != null && companyInfoResponse.getStatus().equalsIgnoreCase("success")) {
                SharedPreferences sharedPreferences = getSharedPreferences("waybill", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("companyImage", companyInfoResponse.getCompanyInfo().getBusinessInfo().getCompanyLogo());
                editor.putInt("companyId", companyInfoResponse.getCompanyInfo().getBusinessInfo().getId());
                editor.putString("companyName", companyInfoResponse.getCompanyInfo().getBusinessInfo().getCompanyName());
                editor.putString("business_type", companyInfoResponse.getCompanyInfo().getBusinessInfo().getBusinessType());
                editor.putString("weight_scale", companyInfoResponse.getCompanyInfo().getBusinessInfo().getWeightScale());
                editor.putString("business_currency", companyInfoResponse.getCompanyInfo().getBusinessInfo().getCurrency());

                String str = new Gson().toJson(companyInfoResponse.getCompanyInfo().getBranchesList());
                // The branch list is wrapped in an object, so an array [{...}] is stored as
                // {"branchList":[{...}]}.
                editor.putString("branches", "{\"branchList\":" + str + "}");
                // Appending an empty string stores the role flag as text, which the routing below
                // compares with "1".
                editor.putString("isCustomerAllowed", companyInfoResponse.getCompanyInfo().getCompanyRoles().getCustomer()+"");
                editor.putString("businessEmail", companyInfoResponse.getCompanyInfo().getBusinessInfo().getEmail()+"");
                editor.putString("isDriverAllowed", companyInfoResponse.getCompanyInfo().getCompanyRoles().getDriver()+"");
                editor.putString("mapboxtoken", companyInfoResponse.getCompanyInfo().getMapboxToken()+"");
                // Groups variable names by type: entries (unit, kg) and (unit, lb) give unit ->
                // [kg, lb].
                HashMap<String, ArrayList<String>> variablesMap = new HashMap<>();
                for (Variables variables : companyInfoResponse.getCompanyInfo().getVariableList()) {
                    if (variablesMap.containsKey(variables.getType())) {
                        ArrayList<String> vars = variablesMap.get(variables.getType());
                        vars.add(variables.getName());
                        variablesMap.put(variables.getType(), vars);
                    } else {
                        ArrayList<String> vars = new ArrayList<>();
                        vars.add(variables.getName());
                        variablesMap.put(variables.getType(), vars);
                    }
                }
                for (String key : variablesMap.keySet()) {
                    str = new Gson().toJson(variablesMap.get(key));
                    // Each group is saved under its own type as the key, for example
                    // {"unit":["kg","lb"]}, so the keys written depend on the types the server
                    // sends.
                    editor.putString(key, "{\"" + key + "\":" + str + "}");
                }

                try {
                    // Reads the installed versionName, so 1.3 is saved as "V 1.3". On failure the
                    // error is only logged and any earlier appVersion value stays.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String version = pInfo.versionName;
                    editor.putString("appVersion", "V " + version);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // commit writes synchronously, so every value is saved before the checks below
                // read isCustomerAllowed back from the same preferences.
                editor.commit();

                // A stored user_id above 0 marks an earlier login. A missing id or 0 sends the
                // user to the login screen.
                if(sharedPreferences.getInt("user_id", 0) > 0){
                    if(sharedPreferences.getString("user_role", "").equalsIgnoreCase("customer")){

                        // Uses "1" if the key is missing, though it was just written above from
                        // the server's customer flag.
                        if(sharedPreferences.getString("isCustomerAllowed", "1").equalsIgnoreCase("1")){
                            Intent login = new Intent(this, HomeActivity.class);
                            startActivity(login);
                            finish();
                        }else {
                            // Dismissing this dialog leaves the splash open with no further
                            // navigation.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setCancelable(false);
                            builder.setMessage("Authentication not successful!");
                            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }else if(sharedPreferences.getString("user_role", "").equalsIgnoreCase("driver")){
                        // Driver logins are refused in the same way. A role other than customer or
                        // driver gets neither a dialog nor a new screen.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        builder.setMessage("Authentication not successful!");
                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }else {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                    finish();
                }
            }
        }
    }

    @Override
    public void parseJson(String result, int source) {
        // An empty body is never parsed, so nothing reaches onParsingResult and the splash stays
        // on screen.
        if (source == 1 && !result.equals("")) {
            JsonParserController.invokeParsing(this, source).parseJson(result, CompanyInfoResponse.class);
        }
    }

    @Override
    public void networkCallback(String result, int source, int statusCode) {
        // The status code is not checked; every response delivered here is parsed.
        parseJson(result, source);
    }

    @Override
    public void networkErrorCallback(String error, int statusCode) {
        // A failed request shows the generic API error text, and tapping ok closes the splash.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.apierror));
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void callNetwork(HashMap<String, String> params, boolean iProgress, int source, boolean showProgress) {
        if (source == 1) {
            // The params and both progress flags are ignored. The request is a GET with an empty
            // parameter map, tagged companyInformation.
            NetworkController.invokeNetwork(this, source).request(Constants.BASE_URL + Constants.BUSINESS_DETAILS_URL, Request.Method.GET, "companyInformation", new HashMap<>());
        }
    }
}
