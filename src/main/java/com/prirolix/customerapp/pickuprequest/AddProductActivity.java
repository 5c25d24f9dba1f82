/*
 * Collects a product's name, quantity, weight, price and total from five text fields and posts
 * them, with the stored access token, to the shipment's product endpoint. A tap on save runs
 * validateProduct first, and only when that passes does onClick build the map and call callNetwork
 * with request id 1, which shows the progress dialog and sends the POST. The answer comes back
 * through networkCallback, parseJson turns it into a Response, and onParsingResult closes the
 * dialog and then either finishes with RESULT_OK or shows the server's message. A network failure
 * lands in networkErrorCallback instead.
 */
package com.prirolix.customerapp.pickuprequest;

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
import com.prirolix.customerapp.utils.BaseActivity;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.util.HashMap;

/**
 * Adds one product to the shipment named by the int extra "shipmentId". Request id 1 is the only
 * one; success returns RESULT_OK and closes the screen.
 */
public class AddProductActivity extends BaseActivity implements View.OnClickListener, IJsonParserGUI, INetworkGUI {

    Toolbar toolbar = null;
    ActionBar actionBar = null;
    TextInputLayout description, quantity, weight, value, total;
    Button save = null;
    ProgressDialog progressDialog = null;
    /**
     * Stays 0 until onCreate reads the extra; with 0 the POST goes to /shipment/0/product.
     */
    int shipmentId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Add Product");

        progressDialog = new ProgressDialog(AddProductActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.progressLoading));
        progressDialog.setCancelable(false);

        // PackageDetailsFragment leaves the extra out when it has no shipment; 0 then.
        shipmentId = getIntent().getIntExtra("shipmentId", 0);

        description = findViewById(R.id.description);
        quantity = findViewById(R.id.quantity);
        weight = findViewById(R.id.weight);
        value = findViewById(R.id.value);
        total = findViewById(R.id.total);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            if (validateProduct()) {
                // The token comes from the "waybill" preferences; with none stored, the empty
                // string is sent under accessToken.
                SharedPreferences sharedPreferences = getSharedPreferences("waybill", MODE_PRIVATE);
                HashMap<String, String> map = new HashMap<>();
                map.put("accessToken", sharedPreferences.getString("access_token", ""));
                map.put("name", description.getEditText().getText().toString());
                map.put("quantity", quantity.getEditText().getText().toString());
                map.put("weight", weight.getEditText().getText().toString());
                map.put("price", value.getEditText().getText().toString());
                map.put("total", total.getEditText().getText().toString());
                // geturl is false and show is true, so the progress dialog appears before the
                // request goes out.
                callNetwork(map, false, 1, true);
            }
        }
    }

    /**
     * The checks and messages of PackageDetailsFragment.validateProduct: fields in order, stopping
     * at the first empty one. Every error goes on the field's edit text.
     */
    private boolean validateProduct() {
        // equalsIgnoreCase("") matches only empty text: a field holding just spaces passes here,
        // unlike AddAddressDialog, which trims first.
        if (description.getEditText().getText().toString().equalsIgnoreCase("")) {
            description.getEditText().setError("Enter name");
            return false;
        }
        if (quantity.getEditText().getText().toString().equalsIgnoreCase("")) {
            quantity.getEditText().setError("Enter qunadity");
            return false;
        }
        if (weight.getEditText().getText().toString().equalsIgnoreCase("")) {
            weight.getEditText().setError("Enter weight");
            return false;
        }
        if (value.getEditText().getText().toString().equalsIgnoreCase("")) {
            value.getEditText().setError("Enter price");
            return false;
        }
        if (total.getEditText().getText().toString().equalsIgnoreCase("")) {
            total.getEditText().setError("Enter total");
            return false;
        }
        return true;
    }

    @Override
    public <T> void onParsingResult(T output, int requestCode) {
        // Dismissed first so the dialog closes whatever the answer turns out to be.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (requestCode == 1) {
            Response response = (Response) output;
            if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")) {
                setResult(RESULT_OK);
                finish();
            } else {
                // A null Response still reaches showMessage, with null as the text.
                showMessage(response != null ? response.getMessage() : null);
            }
        }
    }

    @Override
    public void parseJson(String response, int requestCode) {
        if (requestCode == 1)
            JsonParserController.invokeParsing(this, requestCode).parseJson(response, Response.class);
    }

    @Override
    public void networkCallback(String result, int requestCode, int status) {
        // The HTTP status is not used: every answer goes to parsing, and the Response's own status
        // decides success.
        parseJson(result, requestCode);
    }

    @Override
    public void networkErrorCallback(String error, int statusCode) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // Only the status code reaches showNetworkError; the error text is dropped.
        showNetworkError(statusCode);
    }

    @Override
    public void callNetwork(HashMap<String, String> maps, boolean geturl, int requestCode, boolean show) {
        // The guard keeps a second call from showing an already visible dialog again.
        if (show && !progressDialog.isShowing())
            progressDialog.show();
        if (requestCode == 1) {
            // shipmentId goes into the path, so id 42 gives BASE_URL + "/shipment/42/product";
            // "addproduct" is the tag handed to NetworkController.
            NetworkController.invokeNetwork(this, requestCode).request(Constants.BASE_URL + "/shipment/" + shipmentId + "/product", Request.Method.POST, "addproduct", maps);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }
}
