/*
 * Shows the addresses stored in the "waybill" preferences and lets the user add one. The add
 * button opens AddAddressDialog with this activity as its IAddress, and getAddress posts the new
 * address as request 1. On success, onParsingResult chains request 2 to fetch the user details,
 * stores them through Constants.saveUserDetails and redraws the list from the refreshed cache. The
 * progress dialog stays up across both requests and is dismissed on the second answer, on a failed
 * answer or on a network error. networkCallback and parseJson route each answer by request id to
 * the matching Gson class.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.Address;
import com.prirolix.customerapp.parser.Response;
import com.prirolix.customerapp.parser.UserDetailsResponse;
import com.prirolix.customerapp.utils.BaseActivity;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.IAddress;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the cached profile's addresses and adds new ones through AddAddressDialog. Request ids are
 * 1 for posting a new address and 2 for reloading the user details into the "waybill" cache. Once
 * an address was added the result is RESULT_OK, otherwise RESULT_CANCELED.
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener, IAddress, IJsonParserGUI, INetworkGUI {

    Toolbar toolbar = null;
    ActionBar actionBar = null;
    RecyclerView addressListView = null;
    Button addAddress = null;
    ProgressDialog progressDialog = null;
    /**
     * Holds the latest dialog so dismissDialog and onDestroy can close it; null after
     * dismissDialog.
     */
    AddAddressDialog addAddressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Addresses");

        progressDialog = new ProgressDialog(AddressListActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.progressLoading));
        progressDialog.setCancelable(false);

        addressListView = findViewById(R.id.address_list);
        addressListView.setLayoutManager(new LinearLayoutManager(this));
        addAddress = findViewById(R.id.add_address);
        addAddress.setOnClickListener(this);

        // Nothing changed yet; leaving now reports no change to the caller.
        setResult(RESULT_CANCELED);
        updateUI();
    }

    /**
     * Draws the list from the cached "address" key, a Gson JSON list of Address.
     */
    private void updateUI() {
        SharedPreferences sharedPreferences = getSharedPreferences("waybill", MODE_PRIVATE);
        ArrayList<Address> addresses = new ArrayList<>();
        // An empty or missing key skips parsing and leaves the list empty.
        if (!sharedPreferences.getString("address", "").equalsIgnoreCase("")) {
            Type addressList = new TypeToken<ArrayList<Address>>() {
            }.getType();
            ArrayList<Address> cached = new Gson().fromJson(sharedPreferences.getString("address", ""), addressList);
            // Gson returns null for the JSON text "null"; the check keeps the empty list in that
            // case.
            if (cached != null)
                addresses = cached;
        }
        // A new adapter on each call, so after request 2 the list shows the rewritten cache.
        addressListView.setAdapter(new AddressListAdapter(this, addresses));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_address) {
            // A new dialog per tap; the field keeps only the latest, which is the one
            // dismissDialog closes.
            addAddressDialog = new AddAddressDialog(AddressListActivity.this, this);
            addAddressDialog.show();
        }
    }

    @Override
    public void getAddress(Address address) {
        SharedPreferences sharedPreferences = getSharedPreferences("waybill", MODE_PRIVATE);
        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", sharedPreferences.getString("access_token", ""));
        map.put("name", address.getName());
        map.put("street_name", address.getStreetName());
        map.put("city", address.getCity());
        map.put("state", address.getState());
        map.put("country", address.getCountry());
        map.put("code", address.getCode());
        map.put("phone", address.getPhone());
        // Address stores the flag as an int; any value other than 1 is sent as "0".
        map.put("is_default", address.getIsDefault() == 1 ? "1" : "0");
        // Runs before the dialog's dismissDialog call, so the progress dialog is already showing
        // when AddAddressDialog closes.
        callNetwork(map, false, 1, true);
    }

    @Override
    public void dismissDialog() {
        // With no dialog open, this only clears the field, as in onDestroy when add was never
        // tapped.
        if (addAddressDialog != null && addAddressDialog.isShowing())
            addAddressDialog.dismiss();
        addAddressDialog = null;
    }

    @Override
    public <T> void onParsingResult(T output, int requestCode) {
        // On success the progress dialog is left open for request 2, and callNetwork's guard keeps
        // it from being shown a second time.
        if (requestCode == 1) {
            Response response = (Response) output;
            if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")) {
                // The server holds a new address now, so the caller has to redraw.
                setResult(RESULT_OK);
                SharedPreferences sharedPreferences = getSharedPreferences("waybill", MODE_PRIVATE);
                HashMap<String, String> map = new HashMap<>();
                // The map holds only the token for the user details GET.
                map.put("accessToken", sharedPreferences.getString("access_token", ""));
                callNetwork(map, false, 2, true);
            } else {
                // Closed here because no second request follows a failed add.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showMessage(response != null ? response.getMessage() : null);
            }
        } else if (requestCode == 2) {
            // The last step of the chain, so the dialog closes whatever the details answer holds.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            UserDetailsResponse response = (UserDetailsResponse) output;
            // All four checks are needed because the user sits two levels deep; a missing level
            // shows the message instead of touching the cache.
            if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")
                    && response.getData() != null && response.getData().getUser() != null) {
                // Rewrites every cached user field, the same keys ProfileFragment writes.
                Constants.saveUserDetails(this, response.getData().getUser());
                updateUI();
            } else {
                showMessage(response != null ? response.getMessage() : null);
            }
        }
    }

    @Override
    public void parseJson(String response, int requestCode) {
        // Request 1 expects a plain Response and request 2 the nested UserDetailsResponse; any
        // other id is not parsed.
        if (requestCode == 1)
            JsonParserController.invokeParsing(this, requestCode).parseJson(response, Response.class);
        else if (requestCode == 2)
            JsonParserController.invokeParsing(this, requestCode).parseJson(response, UserDetailsResponse.class);
    }

    @Override
    public void networkCallback(String result, int requestCode, int status) {
        // The HTTP status is ignored; the parsed status decides success.
        parseJson(result, requestCode);
    }

    @Override
    public void networkErrorCallback(String error, int statusCode) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // A failure in either request ends the chain here; the list is not redrawn.
        showNetworkError(statusCode);
    }

    @Override
    public void callNetwork(HashMap<String, String> maps, boolean geturl, int requestCode, boolean show) {
        if (show && !progressDialog.isShowing())
            progressDialog.show();
        if (requestCode == 1) {
            // The message is set per request, so the same dialog shows different text while it
            // fetches the details.
            progressDialog.setMessage(getResources().getString(R.string.progressLoading));
            NetworkController.invokeNetwork(this, requestCode).request(Constants.BASE_URL + Constants.ADDRESS_URL, Request.Method.POST, "addaddress", maps);
        } else if (requestCode == 2) {
            progressDialog.setMessage(getResources().getString(R.string.getting_details));
            // A GET with the token in the map; "userdetails" is the tag handed to
            // NetworkController.
            NetworkController.invokeNetwork(this, requestCode).request(Constants.BASE_URL + Constants.USER_DETAILS_URL, Request.Method.GET, "userdetails", maps);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result was already set: RESULT_OK after an added address, RESULT_CANCELED otherwise.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so none reaches the superclass handler.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Avoids leaking the dialog window when the screen goes away with it open.
        dismissDialog();
        // Dismissing before super.onDestroy keeps the dialog from outliving its window.
        super.onDestroy();
    }
}
