/*
 * Shows a single invoice fetched from the server and lets the user email it or open a payment
 * screen. Each request goes through callNetwork with a type code: 1 fetches the invoice and 2 asks
 * for it to be emailed. networkCallback hands the body and that type to parseJson, and
 * onParsingResult then fills the views or shows a dialog for the same code. One progress dialog is
 * shown before each request and dismissed on a parsed result or a network error. The payment URL
 * from the last good fetch is kept in a field for the pay button, and coming back from the payment
 * screen fetches the invoice again.
 */
package com.prirolix.customerapp.invoices;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.AdditionalInfo;
import com.prirolix.customerapp.parser.Response;
import com.prirolix.customerapp.parser.Shipments;
import com.prirolix.customerapp.payment.PaymentActivity;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity serves as its own click listener, network callback target and parser callback
 * target, so every request and its result pass through the methods below.
 */
public class InvoiceDetailsActivity extends AppCompatActivity implements View.OnClickListener, IJsonParserGUI, INetworkGUI {
    Toolbar toolbar;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    TextView invoiceTitle, invoiceNo;
    TextView amount, status;
    TextView billTo;
    TextView invoiceDetails, sendToMail;
    TextView payNow;
    ImageView sendToMailArrow;
    LinearLayout itemsLayout;
    LinearLayout additionalLayout;
    /**
     * Stays 0 unless the launching intent carries a positive "invoiceid" extra, and is used in the
     * toolbar title and in both request URLs.
     */
    int invoiceId;
    /**
     * Set only by a successful fetch whose payment URL is non-empty. A later fetch without one
     * hides the pay button but leaves this value unchanged.
     */
    String paymentURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.progressLoading));
        progressDialog.setCancelable(false);
        // getInt returns 0 for a missing key, so the check against 0 covers both a missing extra
        // and a non-positive one.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getInt("invoiceid") > 0) {
            invoiceId = getIntent().getExtras().getInt("invoiceid");
        }
        invoiceTitle = findViewById(R.id.title);
        invoiceNo = findViewById(R.id.invoice_no);
        amount = findViewById(R.id.amount);
        status = findViewById(R.id.status);
        billTo = findViewById(R.id.billto);
        invoiceDetails = findViewById(R.id.invoice_details);
        sendToMail = findViewById(R.id.send_email);
        sendToMailArrow = findViewById(R.id.email_right_arrow);
        payNow = findViewById(R.id.paynow);
        itemsLayout = findViewById(R.id.items_layout);
        additionalLayout = findViewById(R.id.additionallayout);
        // The title uses the id from the intent, while invoiceNo is filled later with the number
        // the server returns.
        invoiceTitle.setText("Invoice #" + invoiceId);
        // This preferences file supplies the access token for every request, and also the user
        // name, phone and email used for the bill-to text.
        sharedPreferences = getSharedPreferences("waybill", MODE_PRIVATE);
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", sharedPreferences.getString("access_token", ""));
        // Type 1 is the invoice fetch, with the progress dialog shown.
        callNetwork(params, false, 1, true);
        sendToMail.setOnClickListener(this);
        payNow.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_email) {
            // The message is set before the request because callNetwork sets its own message only
            // for type 1, so "Sending..." stays on screen for the email request.
            progressDialog.setMessage("Sending...");
            HashMap<String, String> params = new HashMap<>();
            params.put("accessToken", sharedPreferences.getString("access_token", ""));
            callNetwork(params, false, 2, true);
        } else if (v.getId() == R.id.paynow) {
            // The field is empty until a fetch supplies a URL, and the button is visible only in
            // that case.
            if (paymentURL != null && !paymentURL.isEmpty()) {
                Intent intent= new Intent(this, PaymentActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("PaymentURL",paymentURL);
                bundle.putString("invoice","Invoice #"+invoiceId);
                intent.putExtras(bundle);
                // Request code 1 is what onActivityResult checks before fetching again.
                startActivityForResult(intent,1);
            }
        }
    }

    @Override
    public void networkCallback(String jsonstring, int type, int responsecode) {
        // The HTTP response code is not used here. Routing depends only on the type, which is
        // passed on to parseJson.
        parseJson(jsonstring, type);
    }

    @Override
    public void networkErrorCallback(String message, int code) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A 403 is handled as an expired session: the user is logged out and the screen closes.
        // Any other error code shows a generic message and then closes the screen too.
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.session_out));
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Constants.doMobileLogout(InvoiceDetailsActivity.this);
                    finish();
                }
            });

            builder.create().show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.apierror));
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });

            builder.create().show();
        }

    }

    @Override
    public void callNetwork(HashMap<String, String> params, boolean isLoadmore, int type, boolean showprogress) {
        // Checking isShowing first avoids calling show on a dialog that is already visible when
        // requests overlap.
        if (showprogress) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        if (type == 1) {
            progressDialog.setMessage(getResources().getString(R.string.fetching_invoices));
            // With an invoiceId of 42, the URL is BASE_URL + GET_INVOICE_DETAILS + "/42". The
            // email request in the next branch appends SEND_EMAIL after that id.
            String url = Constants.BASE_URL + Constants.GET_INVOICE_DETAILS + "/" + this.invoiceId;

            NetworkController.invokeNetwork(this, type).request(url, Request.Method.GET, "invoices", params);
        } else if (type == 2) {
            String url = Constants.BASE_URL + Constants.GET_INVOICE_DETAILS + "/" + this.invoiceId + Constants.SEND_EMAIL;
            NetworkController.invokeNetwork(this, type).request(url, Request.Method.GET, "sendemail", params);
        }
    }

    @Override
    public <T> void onParsingResult(T obj, int typeid) {
        // The dialog is dismissed for both types before the result is handled.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (typeid == 1) {
            Response response = (Response) obj;
            // The invoice is rendered only when the response exists, its status reads "success" in
            // any letter case, and it carries an invoice. Anything else, including the null
            // produced for an empty body, closes the screen.
            if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success") && response.getInvoice() != null) {
                invoiceNo.setText("Invoice #" + response.getInvoice().getInvoiceNo());
                amount.setText(response.getInvoice().getAmount() + " " + response.getInvoice().getCurrency());
                // A status above 0 counts as paid. A status of 0 or below counts as due, and then
                // only the due date is shown.
                if (response.getInvoice().getStatus() > 0) {
                    status.setText("Paid");
                    status.setTextColor(getResources().getColor(R.color.green));
                    // The shipping-mode line is added only when the mode is non-null. Payment
                    // details and payment mode are always printed.
                    if (response.getInvoice().getMode() != null) {
                        invoiceDetails.setText("Payment Details : " + response.getInvoice().getPaymentDetails() + "\nPayment Mode : " + response.getInvoice().getPaymentMode() + "\nShipping Mode : " + response.getInvoice().getMode());
                    } else {
                        invoiceDetails.setText("Payment Details : " + response.getInvoice().getPaymentDetails() + "\nPayment Mode : " + response.getInvoice().getPaymentMode());
                    }

                } else {
                    status.setText("Due");
                    status.setTextColor(getResources().getColor(R.color.orange));
                    invoiceDetails.setText("Due date : " + response.getInvoice().getDueDate());
                }
                // The pay button and the email arrow are shown in turn, never together: a
                // non-empty payment URL shows the button and hides the arrow.
                if (response.getInvoice().getPaymentURL() != null && !response.getInvoice().getPaymentURL().isEmpty()) {
                    paymentURL = response.getInvoice().getPaymentURL();
                    payNow.setVisibility(View.VISIBLE);
                    sendToMailArrow.setVisibility(View.GONE);
                } else {
                    payNow.setVisibility(View.GONE);
                    sendToMailArrow.setVisibility(View.VISIBLE);
                }
                String firstname = sharedPreferences.getString("user_firstname", "");
                String lastname = sharedPreferences.getString("user_lastname", "");
                String mobile = sharedPreferences.getString("user_phone", "");
                String email = sharedPreferences.getString("user_email", "");
                // The text is built from whichever preference values are non-empty. A first name F
                // with last name L, phone P and no email gives "F L\nP". If the first name is
                // empty, the text starts with a newline before the phone.
                String billToText = "";
                if (!firstname.isEmpty()) {
                    billToText = billToText + firstname + " " + lastname;
                }
                if (!mobile.isEmpty()) {
                    billToText = billToText + "\n" + mobile;
                }
                if (!email.isEmpty()) {
                    billToText = billToText + "\n" + email;
                }

                billTo.setText(billToText);
                // Shipment rows are built first, then the additional-info rows, each in its own
                // container.
                createShipmentLayout(response.getInvoice().getShipmentList());
                createAdditionalInfoLayout(response.getInvoice().getAdditionalInfo());

            } else {
                finish();
            }

        } else if (typeid == 2) {
            Response response = (Response) obj;
            // On success the server's message is preferred, and a fixed text is used when it is
            // null or empty.
            if (response != null && response.getStatus() != null && response.getStatus().equalsIgnoreCase("success")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                    builder.setMessage(response.getMessage());
                } else {
                    builder.setMessage("Email sent successfully!");
                }
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                // The response can be null here, because an empty body reaches this method as
                // null, so it is checked before its message is read.
                if (response != null && response.getMessage() != null && !response.getMessage().isEmpty()) {
                    builder.setMessage(response.getMessage());
                } else {
                    builder.setMessage("Please try after sometime !");
                }
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }


    private void createAdditionalInfoLayout(ArrayList<AdditionalInfo> addInfoList) {
        // The container is cleared first so that a fetch again after payment replaces the rows
        // instead of adding duplicates.
        additionalLayout.removeAllViews();
        for (AdditionalInfo additionalInfo : addInfoList) {
            // Each row is inflated without a parent and then added to the container by addView.
            View additionalInfoSingle = LayoutInflater.from(this).inflate(R.layout.item_additional_info, null, false);
            TextView titleText = additionalInfoSingle.findViewById(R.id.title);
            titleText.setText(additionalInfo.getTitle());
            TextView valueText = additionalInfoSingle.findViewById(R.id.value);
            // On API 24 and above, fromHtml takes a mode flag. Older releases only offer the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                valueText.setText(Html.fromHtml(additionalInfo.getValue(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                valueText.setText(Html.fromHtml(additionalInfo.getValue()));
            }
            // Without a movement method, links in the HTML value would be displayed but could not
            // be tapped.
            valueText.setMovementMethod(LinkMovementMethod.getInstance());
            additionalLayout.addView(additionalInfoSingle);
        }
    }

    private void createShipmentLayout(ArrayList<Shipments> shipmentList) {
        // The container is cleared for the same reason as the additional-info list, so repeated
        // fetches do not stack rows.
        itemsLayout.removeAllViews();
        // The header row reuses the shipment item layout, with column titles in place of values
        // and the text set to black.
        View firstRow = LayoutInflater.from(this).inflate(R.layout.item_shipments, null, false);
        ((TextView) firstRow.findViewById(R.id.shipment_id)).setText("Tracking No");
        ((TextView) firstRow.findViewById(R.id.shipment_id)).setTextColor(getResources().getColor(R.color.black));
        ((TextView) firstRow.findViewById(R.id.status)).setText("Detail");
        ((TextView) firstRow.findViewById(R.id.status)).setTextColor(getResources().getColor(R.color.black));
        ((TextView) firstRow.findViewById(R.id.amount)).setText("Amount");
        ((TextView) firstRow.findViewById(R.id.amount)).setTextColor(getResources().getColor(R.color.black));
        itemsLayout.addView(firstRow);
        // A null or empty list leaves only the header row.
        if (shipmentList != null && shipmentList.size() > 0) {
            for (Shipments shipments : shipmentList) {
                View row = LayoutInflater.from(this).inflate(R.layout.item_shipments, null, false);
                ((TextView) row.findViewById(R.id.shipment_id)).setText(shipments.getTrackingNo());
                ((TextView) row.findViewById(R.id.status)).setText(shipments.getVendorname() + " \n " + shipments.getCouriername() + " \n " + shipments.getReferenceNo()+" \n Weight: "+shipments.getWeight()+" "+shipments.getWeightScale());
                ((TextView) row.findViewById(R.id.amount)).setText(shipments.getFreight() + " " + shipments.getCurrency());
                itemsLayout.addView(row);
            }

        }
    }

    @Override
    public void parseJson(String jsonstring, int typeid) {
        Log.d("test", "json-------" + jsonstring);

        // Other typeids are ignored, so onParsingResult is never reached for them and any progress
        // dialog stays open.
        if (typeid == 1 || typeid == 2) {
            // An empty body is not parsed; onParsingResult gets null for it, as for an unreadable
            // body. Both typeids parse into Response.
            if (!jsonstring.equals("")) {
                JsonParserController.invokeParsing(this, typeid).parseJson(jsonstring, Response.class);
            } else {
                onParsingResult(null, typeid);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home (up) item closes the screen, but true is returned for every item, marking
        // all of them as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the invoice is fetched again even if the payment
        // screen was cancelled.
        if(requestCode==1){
            // reload the invoice after returning from the payment screen

            HashMap<String, String> params = new HashMap<>();
            params.put("accessToken", sharedPreferences.getString("access_token", ""));
            callNetwork(params, false, 1, true);
        }
    }
}
