/*
 * Fetches a server-defined list of form fields when opened, builds one input view per field, and
 * on submit collects the typed values and picked file paths and posts them. Requests go through
 * callNetwork with a tag: 1 for the field list and 2 for the submission. Replies come back through
 * networkCallback to parseJson, which picks the response class by tag and hands the result to
 * onParsingResult. Form views are later found by position, so additionalLayoutFields and the
 * container's children must stay in the same order. File fields use their position plus one as the
 * request code for both the permission prompt and the file picker, which is how a chosen path
 * finds its way back to the right field.
 */
package com.prirolix.customerapp.pickuprequest;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.attachfiles.FileSelectionActivity;
import com.prirolix.customerapp.home.RequestDetailsActivity;
import com.prirolix.customerapp.network.INetworkGUI;
import com.prirolix.customerapp.network.NetworkController;
import com.prirolix.customerapp.parser.AddRequestResponse;
import com.prirolix.customerapp.parser.AdditionalFields;
import com.prirolix.customerapp.parser.Response;
import com.prirolix.customerapp.utils.BaseActivity;
import com.prirolix.customerapp.utils.Constants;
import com.prirolix.customerapp.utils.adapter.RequestSpinnerAdapter;
import com.prirolix.customerapp.utils.parser.IJsonParserGUI;
import com.prirolix.customerapp.utils.parser.JsonParserController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as the submit button's click listener, as its own network client through INetworkGUI and as
 * its own parse receiver through IJsonParserGUI, so each request and its reply pass through this
 * one instance.
 */
public class AddPickupRequestActivity extends BaseActivity implements View.OnClickListener, IJsonParserGUI,INetworkGUI {

    Toolbar toolbar=null;
    ActionBar actionBar=null;
    TextView title=null;
    /**
     * Shared by both requests: shown when a request starts, and dismissed when a parse result or a
     * network error arrives.
     */
    ProgressDialog progressDialog=null;
    TextView toolbarText=null;
    TextView createRequest=null;
    /**
     * Holds one child view per form field, in the same order as additionalLayoutFields; submission
     * and file results look children up by that index.
     */
    LinearLayout additionalFieldsLayout=null;
    /**
     * Copy of the server field list that the current views were built from, replaced whenever
     * createFormFields runs.
     */
    ArrayList<AdditionalFields> additionalLayoutFields=null;;
    /**
     * Maps a file field's parameter name to the path shown for it; cleared and refilled on each
     * submit before the upload request reads it.
     */
    HashMap<String,String> uploadAttachmentsMap=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pickup_request);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbarText=findViewById(R.id.toolbar_text);
        createRequest=findViewById(R.id.create_request);
        additionalFieldsLayout=findViewById(R.id.additional_field_layout);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.progressLoading));
        progressDialog.setCancelable(false);
        createRequest.setOnClickListener(this);
        additionalLayoutFields=new ArrayList<>();
        uploadAttachmentsMap=new HashMap<>();
        // The "waybill" preferences supply both the access token and the business type; a missing
        // business type counts as "1" and gives the shipment title.
        SharedPreferences sharedPreferences=getSharedPreferences("waybill", Context.MODE_PRIVATE);

        if ((sharedPreferences.getString("business_type", "1")).equalsIgnoreCase("1")) {
            toolbarText.setText("Book Shipment");
        }
        else
        {
            toolbarText.setText("Create Pre Alert");
        }

        // Loads the form definition right away; tag 1 routes the reply through parseJson and
        // onParsingResult into createFormFields.
        HashMap<String, String> mapaddress = new HashMap<>();
        mapaddress.put("accessToken", sharedPreferences.getString("access_token", ""));
        callNetwork(mapaddress, false, 1, true);

    }

    /**
     * The up arrow asks for confirmation the same way the back key does; true is returned for
     * every item, so no item falls through to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Are you sure you want to exit the pickup request ? ");
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
                break;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Are you sure you want to exit the pickup request ? ");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.create_request)
        {
                HashMap<String,String> parameterMap=new HashMap<>();
                // Cleared first so that paths from an earlier attempt, one that stopped on a
                // missing input, are not sent again.
                uploadAttachmentsMap.clear();
                int index=0;
                for(AdditionalFields additionalFields:additionalLayoutFields)
                {
                    if(additionalFields.getIsRequired().equalsIgnoreCase("yes"))
                    {
                        if(additionalFields.getFieldType().equalsIgnoreCase("text") ||
                                additionalFields.getFieldType().equalsIgnoreCase("date") ||
                                additionalFields.getFieldType().equalsIgnoreCase("number"))
                        {
                            // The view is found by index, not by its tag, so this needs exactly
                            // one child view per field in the same order.
                            View layout=additionalFieldsLayout.getChildAt(index);
                            TextInputLayout textInputLayout=layout.findViewById(R.id.text);
                            if(textInputLayout.getEditText().getText().toString().isEmpty())
                            {
                                textInputLayout.getEditText().setError("Invalid input");
                                return;
                            }

                            parameterMap.put(additionalFields.getFieldParameter(),textInputLayout.getEditText().getText().toString());

                        }
                        else if(additionalFields.getFieldType().equalsIgnoreCase("file"))
                        {
                            View layout=additionalFieldsLayout.getChildAt(index);
                            TextInputLayout textInputLayout=layout.findViewById(R.id.purchaseReciept);
                            if(textInputLayout.getEditText().getText().toString().isEmpty())
                            {
                                textInputLayout.getEditText().setError("Invalid input");
                                return;
                            }
                            uploadAttachmentsMap.put(additionalFields.getFieldParameter(),textInputLayout.getEditText().getText().toString());

                        }
                        else if(additionalFields.getFieldType().equalsIgnoreCase("select"))
                        {
                            View layout=additionalFieldsLayout.getChildAt(index);
                            Spinner spinner=layout.findViewById(R.id.spinner);
                            // The cast holds because createFormFields gives every select field's
                            // spinner a RequestSpinnerAdapter.
                            RequestSpinnerAdapter requestSpinnerAdapter=(RequestSpinnerAdapter) spinner.getAdapter();
                            // Prefixing an empty string turns whatever getSelectedValue returns
                            // into text for the parameter map.
                            parameterMap.put(additionalFields.getFieldParameter(),""+requestSpinnerAdapter.getSelectedValue(spinner.getSelectedItemPosition()));


                        }
                    }
                    else
                    {

                        if(additionalFields.getFieldType().equalsIgnoreCase("text") ||
                                additionalFields.getFieldType().equalsIgnoreCase("date") ||
                                additionalFields.getFieldType().equalsIgnoreCase("number"))
                        {
                            View layout=additionalFieldsLayout.getChildAt(index);
                            TextInputLayout textInputLayout=layout.findViewById(R.id.text);
                            parameterMap.put(additionalFields.getFieldParameter(),textInputLayout.getEditText().getText().toString());

                        }
                        else if(additionalFields.getFieldType().equalsIgnoreCase("file"))
                        {
                            View layout=additionalFieldsLayout.getChildAt(index);
                            TextInputLayout textInputLayout=layout.findViewById(R.id.purchaseReciept);
                            uploadAttachmentsMap.put(additionalFields.getFieldParameter(),textInputLayout.getEditText().getText().toString());

                        }
                        else if(additionalFields.getFieldType().equalsIgnoreCase("select"))
                        {
                            View layout=additionalFieldsLayout.getChildAt(index);
                            Spinner spinner=layout.findViewById(R.id.spinner);
                            RequestSpinnerAdapter requestSpinnerAdapter=(RequestSpinnerAdapter) spinner.getAdapter();
                            parameterMap.put(additionalFields.getFieldParameter(),""+requestSpinnerAdapter.getSelectedValue(spinner.getSelectedItemPosition()));


                        }
                    }
                    // Counts every field, headers included, because headers also add a child view
                    // and later lookups would shift without them.
                    index=index+1;
                }

                SharedPreferences sharedPreferences=getSharedPreferences("waybill", Context.MODE_PRIVATE);
                // Put in after the field values, so a field whose parameter is also named
                // accessToken is overwritten by the stored token.
                parameterMap.put("accessToken", sharedPreferences.getString("access_token", ""));
                callNetwork(parameterMap,false,2,true);

        }
    }

    /**
     * Replaces both the stored field list and the container's views, then adds one view per field
     * of a known type. Text and number fields share one layout, and date, select, file and header
     * fields each get their own. Each input view is tagged with its parameter name and shows the
     * field name as its hint. Headers only show their name as a label.
     */
    private void createFormFields(ArrayList<AdditionalFields> additionalFields)
    {
        additionalLayoutFields.clear();
        additionalLayoutFields.addAll(additionalFields);
        additionalFieldsLayout.removeAllViews();
        // Starts at 1 and rises for every field, so for the field at position p it equals p + 1.
        // With a header at 0 and a file at 1, the file's request code is 2, and its result maps
        // back to child 1.
        int fileIndex=1;
        for(AdditionalFields additionalField:additionalFields){
            if(additionalField.getFieldType().equalsIgnoreCase("text"))
            {

                View view = LayoutInflater.from(this).inflate(R.layout.request_text_layout, null, false);
                // The tag records the parameter name, but lookups in this class go by position
                // instead.
                view.setTag(additionalField.getFieldParameter());
                  final TextInputLayout textInputLayout = view.findViewById(R.id.text);
                  textInputLayout.getEditText().setHint(additionalField.getFieldName());

                additionalFieldsLayout.addView(view);


            }
            else if(additionalField.getFieldType().equalsIgnoreCase("date"))
            {
                View view = LayoutInflater.from(this).inflate(R.layout.request_date_layout, null, false);
                view.setTag(additionalField.getFieldParameter());
                  final TextInputLayout textInputLayout = view.findViewById(R.id.text);
                textInputLayout.getEditText().setHint(additionalField.getFieldName());
                Calendar calendar=Calendar.getInstance();
                // The picker opens on today's date. Months arrive zero-based, so month 0 and day 5
                // are written as "-01-05" after the year.
                final DatePickerDialog datePickerDialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        textInputLayout.getEditText().setText(year + "-" + pad(month + 1) + "-" + pad(dayOfMonth));
                    }
                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                ImageView imageView=view.findViewById(R.id.date);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datePickerDialog.show();
                    }
                });

                additionalFieldsLayout.addView(view);


            }
            else if(additionalField.getFieldType().equalsIgnoreCase("select"))
            {
                View view = LayoutInflater.from(this).inflate(R.layout.request_spinner_layout, null, false);
                view.setTag(additionalField.getFieldParameter());
                  // The text box above the spinner only mirrors the choice: tapping it opens the
                  // spinner, and each selection writes the adapter's item text into it.
                  final TextInputLayout spinnerText = view.findViewById(R.id.spinnerText);
                RequestSpinnerAdapter spinnerAdapter=new RequestSpinnerAdapter(this,R.layout.spinnerlayout,additionalField.getSpinnerOptions());

                final Spinner spinner=view.findViewById(R.id.spinner);
                spinner.setAdapter(spinnerAdapter);
                spinnerText.getEditText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        spinner.performClick();
                    }
                });
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        spinnerText.getEditText().setText(spinnerAdapter.getSelectedItem(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                additionalFieldsLayout.addView(view);


            }

            else if(additionalField.getFieldType().equalsIgnoreCase("file"))
            {
                View view = LayoutInflater.from(this).inflate(R.layout.request_file_layout, null, false);
                view.setTag(additionalField.getFieldParameter());
                  final TextInputLayout textInputLayout = view.findViewById(R.id.purchaseReciept);
                ImageView file=view.findViewById(R.id.file);
                textInputLayout.getEditText().setHint(additionalField.getFieldName());
                // Copied into a final local because the click listener cannot capture the loop
                // counter, which keeps changing; each icon keeps its own field's code.
                final int requestCode=fileIndex;
                file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // When permission is missing, the prompt is shown and nothing launches
                       // here; onRequestPermissionsResult clicks this icon again once access is
                       // granted.
                       if(verifyStoragePermissions(AddPickupRequestActivity.this, Constants.PERMISSIONS_LIST,requestCode)) {
                           Intent intent = new Intent(AddPickupRequestActivity.this, FileSelectionActivity.class);
                           startActivityForResult(intent, requestCode);
                       }
                    }
                });

                additionalFieldsLayout.addView(view);


            }
            else if(additionalField.getFieldType().equalsIgnoreCase("header"))
            {
                View view = LayoutInflater.from(this).inflate(R.layout.request_header_layout, null, false);
                TextView header=view.findViewById(R.id.header_text);
                header.setText(additionalField.getFieldName());
                additionalFieldsLayout.addView(view);


            }
            else if(additionalField.getFieldType().equalsIgnoreCase("number"))
            {
                View view = LayoutInflater.from(this).inflate(R.layout.request_text_layout, null, false);
                view.setTag(additionalField.getFieldParameter());
                  final TextInputLayout textInputLayout = view.findViewById(R.id.text);
                // Shows a numeric keypad with a decimal point; the value is still sent as the
                // typed text.
                textInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                textInputLayout.getEditText().setHint(additionalField.getFieldName());

                additionalFieldsLayout.addView(view);

            }
            // Sits outside the type branches so it advances for every field, matching the index
            // used in onClick.
            fileIndex=fileIndex+1;
        }
    }

    /**
     * Only the first permission in the array decides the result, though all of them are requested
     * when it is missing. Returns false when a prompt was shown, so the caller must wait for
     * onRequestPermissionsResult rather than go ahead.
     */
    public boolean verifyStoragePermissions(Activity activity, String[] permissions, int request_code) {

        // Check if we have read or write permission
        int permission = ActivityCompat.checkSelfPermission(activity, permissions[0]);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    permissions,
                    request_code
            );
            return false;
        }

        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
        {
            int position=requestCode-1;
            if(additionalLayoutFields==null || additionalLayoutFields.size() < position)
                return;
            View view=additionalFieldsLayout.getChildAt(position);
            if(view.findViewById(R.id.file)!=null)
                view.findViewById(R.id.file).performClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null || data.getExtras()==null || data.getExtras().getString("SelectedPath")==null)
            return;
        String paths=""+data.getExtras().getString("SelectedPath");
        int position=requestCode-1;
        if(additionalLayoutFields==null || additionalLayoutFields.size() < position)
            return;
        View view=additionalFieldsLayout.getChildAt(position);
        TextInputLayout textInputLayout=view.findViewById(R.id.purchaseReciept);
        textInputLayout.getEditText().setText(paths);
    }

    /**
     * Left-pads date parts to two digits: pad(7) gives "07" and pad(12) gives "12".
     */
    public String pad(int src) {
        if (src >= 10)
            return String.valueOf(src);
        else
            return "0" + String.valueOf(src);
    }

    @Override
    public <T extends Object> void onParsingResult(T object, int tag) {
        if (tag == 1) {
            Response response = (Response) object;
            if (response == null || !response.getStatus().equalsIgnoreCase("success")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                if (response != null && response.getMessage() != null)
                    alertDialog.setMessage(response.getMessage());
                else
                    alertDialog.setMessage(getResources().getString(R.string.apierror));
                alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();

            } else {
                // A missing or empty field list leaves the form as it was, with no message shown.
                if (response.getAdditionalFields() != null && response.getAdditionalFields().size() > 0)
                    createFormFields(response.getAdditionalFields());
            }


        } else if (tag ==2) {
            // Declared final so the dialog's listener can still read the shipment id after this
            // method returns.
            final AddRequestResponse response = (AddRequestResponse) object;
            if (response != null && response.getStatus().equalsIgnoreCase("success")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                    alertDialog.setMessage(getResources().getString(R.string.request_created_successfully));
                alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirming success, opens the details screen for the new shipment
                        // with its id as text under "shipment_id", then closes this form so back
                        // does not return to it.
                        Bundle bundle=new Bundle();
                        Intent intent=new Intent(AddPickupRequestActivity.this, RequestDetailsActivity.class);
                        bundle.putString("shipment_id",""+response.getShipmentId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();

            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                if (response != null && response.getMessage() != null)
                    alertDialog.setMessage(response.getMessage());
                else
                    alertDialog.setMessage(getResources().getString(R.string.apierror));
                alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();

            }
        }
        // Runs after either tag's branch, so the dialog closes on success and on failure alike.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void parseJson(String json, int tag) {
        if (tag == 1) {
            // An empty body is not parsed; it gets a null result, as an unreadable body does.
            if (!json.equals("")) {
                JsonParserController.invokeParsing(this, tag).parseJson(json, Response.class);

            } else {
                onParsingResult(null, tag);
            }

        }
        else if (tag == 2) {
            if (!json.equals("")) {
                JsonParserController.invokeParsing(this, tag).parseJson(json, AddRequestResponse.class);

            } else {
                onParsingResult(null, tag);
            }
        }
    }

    @Override
    public void networkCallback(String json, int tag, int statusCode) {
        // tag carries the request tag (1 or 2), which picks the response class. statusCode is not
        // used here.
        parseJson(json, tag);
    }

    @Override
    public void networkErrorCallback(String errorMsg, int statusCode) {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        showNetworkError(statusCode);
    }

    @Override
    public void callNetwork(HashMap<String, String> params, boolean multipart, int tag, boolean showProgressBar) {

        // Skips show when the dialog is already up; its message is then switched to match the tag.
        if (showProgressBar && !progressDialog.isShowing()) {

            progressDialog.show();
        }

        if (tag == 1) {
            progressDialog.setMessage(getResources().getString(R.string.progressLoading));
            NetworkController.invokeNetwork(this, tag).request(Constants.BASE_URL + Constants.GET_CREATE_REQUEST_FIELDS, Request.Method.GET, "getfields", params);
        }
        else if(tag==2)
        {
            progressDialog.setMessage(getResources().getString(R.string.validating));
            // Posts the form values and the picked file paths together.
            NetworkController.invokeNetwork(this, tag).uploadRequest(Constants.BASE_URL + Constants.CREATE_REQUEST_TYPE_1, Request.Method.POST, "createprealert", params,uploadAttachmentsMap);
        }
    }

    private boolean isInputFieldValid()
    {
        return true;
    }
}
